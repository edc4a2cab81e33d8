/*
 * Hands out a StringCipher for a numeric type. Only type 0, the account cipher, exists, and each
 * call builds a new instance.
 */
package com.zenlenix.wifilocating.util;

import java.nio.charset.StandardCharsets;

public class StringCipherFactory {
    /**
     * The key the account server encrypts ChinaNet accounts with.
     */
    private static final byte[] ACCOUNT_KEY = "zenlenixcnet928!".getBytes(StandardCharsets.UTF_8);

    public static StringCipher getCipher(int type) {
        if (type == 0) {
            return new StringCipher(ACCOUNT_KEY);
        }
        // Any other type throws rather than returning null.
        throw new IllegalArgumentException("cipher type " + type);
    }
}
