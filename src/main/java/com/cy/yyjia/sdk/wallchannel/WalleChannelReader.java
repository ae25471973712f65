/*
 * Reads a channel from JSON stored in the APK's signing block, returning null when there is none
 * or on any error. readBlock finds the ZIP end record near the file's end, takes the central
 * directory offset from it, checks the 24-byte footer just before that offset, then walks the
 * block's length-prefixed id/value pairs. read returns little-endian buffers of exact file slices.
 */
package com.cy.yyjia.sdk.wallchannel;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取 Walle 写在 APK Signing Block 中的渠道信息
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String getChannel(Context context) {
        // sourceDir is the installed APK's path; HelpersTest points it at a temp file.
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk, CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk, int blockId) throws Exception {
        // 中央目录的偏移在 End of Central Directory 中, 签名块紧挨在中央目录之前
        int tailSize = (int) Math.min(apk.length(), 22 + 0xFFFF);
        ByteBuffer tail = read(apk, apk.length() - tailSize, tailSize);
        long centralDirOffset = -1;
        // Scans backward from the last spot a 22-byte record fits; the match nearest the end wins.
        for (int i = tailSize - 22; i >= 0 && centralDirOffset < 0; i--) {
            if (tail.getInt(i) == EOCD_MAGIC) {
                // Unsigned 32-bit field at +16; the mask keeps large offsets positive.
                centralDirOffset = tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        // -1 means no end record; below 24 there is no room for the footer.
        if (centralDirOffset < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // Size excludes its own leading 8 bytes, so pairs start at offset minus size and span size
        // minus 24; e.g. size 56 gives 32 bytes.
        ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            int id = pairs.getInt();
            // Length counts the 4-byte id, so the value is length minus 4 bytes.
            byte[] value = new byte[(int) (length - 4)];
            pairs.get(value);
            if (id == blockId) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
