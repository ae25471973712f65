package com.cy.yyjia.sdk.codec;

import android.util.Base64;

/**
 * Base64, for StringCipher's cipher text
 */
public class ByteCodec {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
