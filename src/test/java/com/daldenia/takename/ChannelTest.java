/*
 * Tests ApkChannelUtils against APKs built on the fly. apk() zips one entry, splices a signing
 * block of id/value pairs in front of the central directory and patches the end record's offset,
 * so the block sits where a signed APK keeps it. The first test checks channel lookup by pair id
 * and magic, and getChannelId reading the json through the app's sourceDir. The second checks
 * query parsing of links.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;

import app.apk.channel.ApkChannelUtils;
import app.apk.channel.ValueStore;

import com.daldenia.takename.entrance.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The APK channel from the signing block, and query parsing of links. */
public class ChannelTest extends AppTest {

    /** A small zip with an APK Signing Block (the given id/value pairs) before its central directory. */
    static File apk(boolean rightMagic, Object... idValues) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[300]);
        }
        ByteBuffer zip = ByteBuffer.wrap(zipBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is the last 22 bytes, as there is no zip comment;
        // its field at offset 16 holds the central directory's start.
        int eocd = zip.capacity() - 22, cd = zip.getInt(eocd + 16);
        ByteBuffer pairs = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < idValues.length; i += 2) {
            byte[] value = ((String) idValues[i + 1]).getBytes(StandardCharsets.UTF_8);
            // Each pair is a uint64 length covering the 4-byte id plus the value, then the id,
            // then the value; e.g. a 10-byte value gets length 14.
            pairs.putLong(4 + value.length).putInt((Integer) idValues[i]).put(value);
        }
        // The size counts the pairs, the trailing size field (8) and the 16-byte magic but not the
        // leading size field, so the buffer is 8 bytes larger.
        long blockSize = pairs.position() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).put(pairs.array(), 0, pairs.position()).putLong(blockSize)
                .putLong(rightMagic ? 0x20676953204b5041L : 1L).putLong(0x3234206b636f6c42L);
        ByteBuffer out = ByteBuffer.allocate(zip.capacity() + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the entries up to cd, then the block, then the central directory and end record,
        // all shifted by the block's length.
        out.put(zip.array(), 0, cd).put(block.array()).put(zip.array(), cd, zip.capacity() - cd);
        // The end record moved by the block length, so its central directory offset is patched to
        // cd plus that length.
        out.putInt(block.capacity() + eocd + 16, cd + block.capacity());
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), out.array());
        return file;
    }

    @Test
    public void channelComesFromTheSigningBlockPair() throws Exception {
        String json = "{\"channel\":\"huawei\",\"campaign\":\"spring\"}";
        File signed = apk(true, 0x7109871a, "v2 signature bytes", 0x71777777, json);
        // Only the pair with the channel id yields a value; a block without it, or with a wrong
        // magic, gives null.
        assertEquals(json, ApkChannelUtils.readApkChannelData(signed));
        assertNull(ApkChannelUtils.readApkChannelData(apk(true, 0x7109871a, "no channel")));
        assertNull(ApkChannelUtils.readApkChannelData(apk(false, 0x71777777, json)));

        // getChannelId reads the APK at the application's sourceDir, so the path is swapped here
        // and restored in finally for later tests.
        ApplicationInfo info = MyApplication.instance.getApplicationInfo();
        String sourceDir = info.sourceDir;
        try {
            info.sourceDir = signed.getPath();
            assertEquals("huawei", ApkChannelUtils.getChannelId(MyApplication.instance));
            info.sourceDir = apk(true, 0x71777777, "not json").getPath();
            // A channel value that is not json gives "0".
            assertEquals("0", ApkChannelUtils.getChannelId(MyApplication.instance));
        } finally {
            info.sourceDir = sourceDir;
        }
    }

    @Test
    public void linkQueriesAreDecodedUpToTheFragment() {
        ValueStore params = ApkChannelUtils.parseUrlParams(
                "qiming://web?url=https%3A%2F%2Fh.example%2Fp%3Fk%3Dv&name=%E9%9A%90%E7%A7%81+%E6%94%BF%E7%AD%96&url=second&flag&raw=a=b#name=frag");
        // Percent escapes are decoded. getValue returns the first of repeated keys, while values
        // keeps both.
        assertEquals("https://h.example/p?k=v", params.getValue("url"));
        assertEquals(2, params.values.get("url").size());
        // "+" decodes to a space, and "#name=frag" is cut off, so name keeps its query value.
        assertEquals("隐私 政策", params.getValue("name"));
        // Only the first "=" splits the key from the value.
        assertEquals("a=b", params.getValue("raw"));
        // A key without "=" maps to an empty string.
        assertEquals("", params.getValue("flag"));
        // Without "?" there is no query, so nothing is parsed.
        assertEquals(0, ApkChannelUtils.parseUrlParams("qiming://web/url=x").values.size());
    }
}
