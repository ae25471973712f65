package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cy.yyjia.sdk.util.SdkUtils;
import com.cy.yyjia.sdk.util.StringCipher;
import com.cy.yyjia.sdk.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void cipherRoundTripsAndAWrongKeyGivesNoText() {
        String text = "uid=10001&name=测试";
        String cipher = StringCipher.encrypt(text, "key-1");
        assertNotEquals(text, cipher);
        assertEquals(text, StringCipher.decrypt(cipher, "key-1"));
        // A wrong key must give the empty string, not throw.
        assertEquals("", StringCipher.decrypt(cipher, "key-2"));
    }

    @Test
    public void channelComesFromTheWalleBlockElseAMetaInfEntryElseZero() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // Points the app's source dir at the temp file, the path the channel readers open.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        Files.write(apk.toPath(), zip("classes.dex"));
        // Precedence under test: a signing-block channel beats a META-INF entry whose name extends
        // the given prefix; with neither the result is "0".
        assertEquals("0", SdkUtils.getChannel(RuntimeEnvironment.getApplication(), "META-INF/channel"));
        Files.write(apk.toPath(), zip("META-INF/channel_huawei"));
        assertEquals("huawei", SdkUtils.getChannel(RuntimeEnvironment.getApplication(), "META-INF/channel"));
        Files.write(apk.toPath(), withSigningBlock(zip("META-INF/channel_huawei"), "{\"channel\":\"xiaomi\"}"));
        assertEquals("xiaomi", SdkUtils.getChannel(RuntimeEnvironment.getApplication(), "META-INF/channel"));
    }

    @Test
    public void numberAndRepeatedBase64Helpers() {
        // Surrounding spaces are tolerated; a trailing letter gives 0 rather than an exception.
        assertEquals(12, SdkUtils.toInt(" 12 "));
        assertEquals(0, SdkUtils.toInt("12a"));
        assertEquals("渠道", SdkUtils.base64DecodeRepeated(SdkUtils.base64EncodeRepeated("渠道")));
        assertEquals("1", SdkUtils.getVersionCode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void toastFromTheApplicationContext() {
        ToastUtils.showShortToast(RuntimeEnvironment.getApplication(), "msg");
        // Idled first, so a toast the helper posts to the main looper is shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("msg", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            // One one-byte entry and no archive comment, so the end record is the last 22 bytes,
            // as withSigningBlock assumes.
            zip.write(1);
        }
        return bytes.toByteArray();
    }

    /** Puts an APK Signing Block with the Walle channel pair before the central directory, as Walle writes it. */
    private static byte[] withSigningBlock(byte[] zip, String channelJson) {
        int eocd = zip.length - 22;
        int centralDir = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        // Size field, one pair (8-byte length, 4-byte id, value), size again, 16-byte magic; e.g.
        // a 20-byte value gives capacity 64 and size 56, since size excludes its leading 8 bytes.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(block.capacity() - 8).putLong(value.length + 4).putInt(0x71777777).put(value)
                .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Splices the block between the entries and the central directory.
        apk.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // The end record moved by the block's size, so its central directory offset at +16 is
        // rewritten to the new position.
        apk.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        return apk.array();
    }
}
