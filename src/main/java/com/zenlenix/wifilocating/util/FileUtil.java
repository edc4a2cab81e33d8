/*
 * Runs the system chmod command on a path and blocks until it exits. The exit status is not read
 * and every exception is caught.
 */
package com.zenlenix.wifilocating.util;

public class FileUtil {

    public static void chmod(String mode, String path) {
        try {
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (Exception e) {
        }
    }
}
