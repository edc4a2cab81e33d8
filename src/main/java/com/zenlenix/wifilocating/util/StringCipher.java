/*
 * Decrypts hex text with AES in ECB mode with PKCS5 padding into a UTF-8 string, using a key fixed
 * when the cipher is built.
 */
package com.zenlenix.wifilocating.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over hex text.
 */
public class StringCipher {
    private final SecretKeySpec key;

    StringCipher(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    public String decrypt(String hex) throws Exception {
        // Each pair of hex characters makes one byte, so "0aff" gives 10 and -1. An odd last
        // character is dropped, and a pair that is not hex throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // init throws unless the key is 16, 24 or 32 bytes long.
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
