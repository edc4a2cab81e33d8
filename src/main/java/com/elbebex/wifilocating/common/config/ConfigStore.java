/*
 * Creates each config object on first request and caches one object per config class.
 */
package com.elbebex.wifilocating.common.config;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds one instance of each config class; each config is built over the context.
 */
public class ConfigStore {
    private final Context context;
    private final HashMap<Class<?>, Object> configs = new HashMap<Class<?>, Object>();

    ConfigStore(Context context) {
        this.context = context;
    }

    /**
     * The first call for a class builds the object through its (Context) constructor, and later
     * calls return the cached one. synchronized keeps two threads from building two objects for
     * the same class. A class with no such constructor throws IllegalArgumentException naming the
     * class, and nothing is cached for it.
     */
    public synchronized <T> T getConfig(Class<T> configClass) {
        Object config = configs.get(configClass);
        if (config == null) {
            try {
                config = configClass.getDeclaredConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(configClass.getName(), e);
            }
            configs.put(configClass, config);
        }
        return configClass.cast(config);
    }
}
