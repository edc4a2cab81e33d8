/*
 * Builds one registry from whichever register classes are on the classpath. Each class is looked
 * up by name, and any that is absent is skipped without notice. Each class found is built through
 * its public no-argument constructor, cast to RegisterHook and given this registry through
 * register(this), in list order. init creates the instance once and also stores it in the
 * inherited registry field. getInstance returns null until init runs.
 */
package com.elbebex.coop.registry;

import com.elbebex.coop.utils.RegisterHook;
import com.elbebex.coop.utils.RegistryBase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public final class AdRegistry extends RegistryBase {

    private AdRegistry() {

        ArrayList<Class<?>> plist = new ArrayList<Class<?>>();

        try {
            // The empty catch lets a build without this class go on; the class is just not
            // registered.
            plist.add(Class.forName("com.elbebex.coop.ad.chukong.Register"));
        } catch (ClassNotFoundException e) {
        }

       try {
            plist.add(Class.forName("com.elbebex.coop.a.a.h"));
        } catch (ClassNotFoundException e1) {
        }

        try {
            plist.add(Class.forName("com.elbebex.coop.ad.baidumob.Register"));
        } catch (ClassNotFoundException e2) {
        }

        try {
            plist.add(Class.forName("com.elbebex.coop.ad.easoumads.Register"));
        } catch (ClassNotFoundException e3) {
        }

        try {
            plist.add(Class.forName("com.elbebex.coop.ad.goapkfeiwo.Register"));
        } catch (ClassNotFoundException e4) {
        }

        try {
            plist.add(Class.forName("com.elbebex.coop.ad.wifimob.Register"));
        } catch (ClassNotFoundException e5) {
        }

        try {
            plist.add(Class.forName("com.elbebex.coop.ad.iflytekmob.Register"));
        } catch (ClassNotFoundException e6) {
        }

        // Any failure in one class is printed, and the loop goes on to the next class. Such
        // failures include no public no-argument constructor, a class that is not a RegisterHook,
        // or an exception thrown inside register.
        for (Class<?> clazz : plist) {
            try {
                Constructor<?> con = clazz.getConstructor();
                RegisterHook hk = (RegisterHook) con.newInstance();
                hk.register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static AdRegistry instance;

    public static void init() {
        // Later calls keep the first instance, so the hooks register only once.
        if (instance == null) {
            instance = new AdRegistry();
            registry = instance;
        }
    }

    public static AdRegistry getInstance() {
        return instance;
    }

    /**
     * quit only copies instance into a local variable, so both instance and registry stay set
     * after it returns.
     */
    public static void quit() {
        @SuppressWarnings("unused")
        AdRegistry ref = instance;
    }
}
