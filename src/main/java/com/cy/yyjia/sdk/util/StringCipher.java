/*
 * Encrypts and decrypts strings with a key and checks the result. encrypt picks a random
 * 4-character seed and derives a keystream key from hashes of the caller's key and that seed. It
 * XORs a padded payload carrying a check value with the keystream, Base64-encodes the bytes and
 * prepends the seed. decrypt reverses these steps and verifies the check. HashUtils.hash supplies
 * every derived key, and subString does all slicing.
 */
package com.cy.yyjia.sdk.util;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Random;

public class StringCipher {

    // 字符串截取方法
    public static String subString(String source, int from, int length) {
        // A non-negative from with a negative length takes the |length| characters ending before
        // from: ("abcdef", 4, -2) gives "cd". When fewer exist, as in ("abcdef", 1, -3), it keeps
        // the first from characters, "a".
        if (from >= 0) {
            if (length < 0) {
                int n = length * -1;
                if (from - n >= 0) {
                    from = from - n; // 截取from之前的n位字符
                    length = n;
                } else {
                    length = from; // 保留前from位字符
                    from = 0;
                }
            }
            if (from > source.length()) {
                return "";
            }
        } else {
            // A negative from shortens a slice taken from the start: ("abcdef", -2, 5) keeps 5 +
            // -2 = 3 characters, "abc".
            if (length < 0) {
                return "";
            } else {
                if (length + from <= 0) {
                    return "";
                }
                length = length + from; // 从开头截取length+from位
                from = 0;
            }
        }

        // Lengths running past the end are clamped: ("abcdef", 4, 10) gives "ef".
        int sl = source.length() - from;
        if (sl < length) {
            length = source.length() - from;
        }
        return source.substring(from, from + length);
    }

    // 字符串截取方法
    public static String substringFrom(String source, int from) {
        int length = source.length();
        // The full length is clamped by subString, so everything from from onward is returned.
        return subString(source, from, length);
    }


    // RC4密钥调度,生成置换表
    private static byte[] initPermutation(byte[] bKey, int radix) {
        int col = 0;
        int col2 = 0;

        byte[] szS = new byte[radix];
        for (col = 0; col < radix; col++) {
            szS[col] = (byte) col;
        }

        for (col = 0; col < radix; col++) {
            // Table entries are made unsigned while key bytes are added as signed values; existing
            // ciphertext decrypts only while this schedule stays unchanged.
            col2 = (col2 + (szS[col] + 256) % 256 + bKey[col % bKey.length]) % radix;
            byte temp = szS[col];
            szS[col] = szS[col2];
            szS[col2] = temp;
        }
        return szS;
    }

    // 生成随机小写字母+数字字符串
    public static String randomString(int length) {
        // 35 symbols: lowercase letters without 'i', then digits.
        char[] ele = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
                'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
                'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9'};

        int len = ele.length;
        String result = "";
        Random random = new SecureRandom();
        for (int col = 0; col < length; col++) {
            int num = random.nextInt(len);
            num = Math.abs(num);
            result += ele[num];
        }

        return result;
    }

    public static String encrypt(String text, String randomKey) {
        return crypt(text, randomKey, CipherMode.Encode);
    }

    public static String decrypt(String text, String randomKey) {
        return crypt(text, randomKey, CipherMode.Decode);
    }

    private static String crypt(String text, String randomKey,
                                CipherMode cipherMode) {
        try {
            String result = "";
            if (text != null && randomKey != null) {
                String hashKey = HashUtils.hash(randomKey);
                // The first 16 characters of the key hash, hashed again, build the keystream key;
                // the next 16, hashed again, salt the check value.
                String hashKey1 = subString(hashKey, 0, 16);
                hashKey1 = HashUtils.hash(hashKey1);
                String hashKey2 = subString(hashKey, 16, 16);
                hashKey2 = HashUtils.hash(hashKey2);
                String seed = "";
                if (cipherMode == CipherMode.Decode) {
                    // 解密模式下中,取出加密字符串中作为种子的前4个字符
                    seed = subString(text, 0, 4);
                } else {
                    // 加密模式下,随机生成4个字符
                    seed = randomString(4);
                }
                // 算法的密钥由密钥1+种子的Hash值组成
                String rcKey = hashKey1 + HashUtils.hash(hashKey1 + seed);
                // 根据加密模式选择加密或解密
                if (cipherMode == CipherMode.Decode) {
                    // After the 4-character seed the text is Base64. Decrypted, it holds 10 filler
                    // characters, a 16-character check at offsets 10 to 25, and the plaintext from
                    // offset 26.
                    byte[] bytes = Base64.decode(substringFrom(text, 4), Base64.DEFAULT);
                    byte[] bytes2 = xorStream(bytes, rcKey);
                    String temp = new String(bytes2);
                    String hashKey3 = HashUtils.hash(substringFrom(temp, 26)
                            + hashKey2);
                    hashKey3 = subString(hashKey3, 0, 16);
                    String hashKey4 = subString(temp, 10, 16);
                    if (hashKey4.equals(hashKey3)) {
                        result = substringFrom(temp, 26);
                    } else {
                        // 校验失败时补齐Base64填充后重试
                        bytes = Base64.decode(substringFrom(text + "=", 4), Base64.DEFAULT);
                        bytes2 = xorStream(bytes, rcKey);
                        temp = new String(bytes2);
                        hashKey3 = HashUtils.hash(substringFrom(temp, 26)
                                + hashKey2);
                        hashKey3 = subString(hashKey3, 0, 16);
                        hashKey4 = subString(temp, 10, 16);
                        if (hashKey4.equals(hashKey3)) {
                            result = substringFrom(temp, 26);
                        } else {
                            // Last retry with two padding characters; if it fails too, the result
                            // is "2", unlike the empty string returned for null input or an
                            // exception.
                            bytes = Base64.decode(substringFrom(text + "==", 4), Base64.DEFAULT);
                            bytes2 = xorStream(bytes, rcKey);
                            temp = new String(bytes2);
                            hashKey3 = HashUtils.hash(substringFrom(temp, 26)
                                    + hashKey2);
                            hashKey3 = subString(hashKey3, 0, 16);
                            hashKey4 = subString(temp, 10, 16);
                            if (hashKey4.equals(hashKey3)) {
                                result = substringFrom(temp, 26);
                            } else {
                                result = "2";
                            }
                        }
                    }
                } else {
                    // The same value the decrypt branch recomputes: the first 16 characters of
                    // hash(plaintext + hashKey2).
                    String checkKey = subString(
                            HashUtils.hash(text + hashKey2), 0, 16);
                    // Ten '0' characters put the check at offset 10 and the plaintext at offset
                    // 26.
                    text = "0000000000" + checkKey + text;
                    byte[] bytes = text.getBytes("UTF-8");
                    bytes = xorStream(bytes, rcKey);
                    // NO_WRAP keeps the output on one line, and the seed stays unencoded so
                    // decrypt reads it back as the first 4 characters.
                    String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    result = seed + encoded;
                }
            }
            return result;
        } catch (Exception ex) {
            Logger.logDebug("----e---" + ex.toString());
            return "";
        }
    }

    /**
     * Returns null if either argument is null. Each call builds a fresh table, so the same key
     * yields the same keystream and XORing twice restores the input bytes.
     */
    private static byte[] xorStream(byte[] bytes, String key) {
        byte[] result = null;
        if (bytes != null && key != null) {
            result = new byte[bytes.length];
            byte[] szS = initPermutation(key.getBytes(), 256);
            int col = 0;
            int col2 = 0;
            for (int i = 0; i < bytes.length; i++) {
                col = (col + 1) % szS.length;
                col2 = (col2 + toUnsigned(szS[col])) % szS.length;
                byte bTemp = szS[col];
                szS[col] = szS[col2];
                szS[col2] = bTemp;
                byte bt = szS[(toUnsigned(szS[col]) + toUnsigned(szS[col2]))
                        % szS.length];
                byte bRet = (byte) (bytes[i] ^ toUnsigned(bt));
                result[i] = bRet;
            }
        }
        return result;
    }

    public static int toUnsigned(byte b) {
        // Maps a signed byte to 0..255: -1 becomes 255 and 5 stays 5.
        return (b + 256) % 256;
    }

    public enum CipherMode {
        Encode, Decode
    }

}
