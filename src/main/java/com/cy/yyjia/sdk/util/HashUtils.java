/*
 * Hashes a string's UTF-8 bytes and renders the 16-byte digest as hex text.
 */
package com.cy.yyjia.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    // MD5, 32位小写十六进制
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and treats negative bytes as unsigned, e.g. 0x0a
                // gives "0a" and -1 gives "ff".
                result.append(String.format("%02x", b));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
