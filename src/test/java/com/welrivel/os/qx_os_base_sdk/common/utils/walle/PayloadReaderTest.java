/*
 * Tests PayloadReader against APKs built in memory. A small zip is made, an APK Signing Block
 * holding id/value pairs is spliced in before its central directory, and the bytes are written to
 * a temporary file. Reading by id returns the stored bytes or string. An unknown id, or a file
 * without a block, gives null.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PayloadReaderTest {

    private static final int CHANNEL_ID = 0x71777777;
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsThePayloadStoredUnderAnId() throws Exception {
        // The same zip, written without the block, gives the unsigned case.
        byte[] zip = zip();
        File apk = write("signed.apk", withSigningBlock(zip,
                V2_SIGNATURE_ID, new byte[]{1, 2, 3, 4, 5},
                CHANNEL_ID, "google_play".getBytes(StandardCharsets.UTF_8)));
        File unsigned = write("unsigned.apk", zip);

        assertEquals("google_play", PayloadReader.getString(apk, CHANNEL_ID));
        assertEquals(5, PayloadReader.get(apk, V2_SIGNATURE_ID).length);
        assertNull(PayloadReader.getString(apk, 0x12345678));
        assertNull(PayloadReader.getString(unsigned, CHANNEL_ID));
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            zos.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zos.write("<manifest/>".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        return out.toByteArray();
    }

    /** Puts an APK Signing Block with the given id/value pairs before the central directory. */
    private static byte[] withSigningBlock(byte[] zip, Object... idValues) {
        // Each pair takes an 8-byte length, a 4-byte id and the value, so the 5-byte and 11-byte
        // values used here take 17 + 23 = 40 bytes.
        int pairsSize = 0;
        for (int i = 1; i < idValues.length; i += 2) {
            pairsSize += 12 + ((byte[]) idValues[i]).length;
        }
        // The size field counts the pairs plus the trailing size copy (8) and the magic (16), but
        // not the leading size field. That is why the buffer gets 8 more bytes: 40 + 24 = 64, in a
        // 72-byte buffer.
        long size = pairsSize + 24;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (int i = 0; i < idValues.length; i += 2) {
            byte[] value = (byte[]) idValues[i + 1];
            // A pair's length field covers the id and the value, hence value.length + 4.
            block.putLong(value.length + 4).putInt((Integer) idValues[i]).put(value);
        }
        block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // This assumes the zip has no archive comment, so the end-of-central-directory record is
        // the last 22 bytes and its central-directory offset sits 16 bytes into it.
        int eocd = zip.length - 22;
        int cdOffset = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the local entries and the central directory. The stored offset is
        // then moved on by the block's length, so a reader can still find the central directory
        // and the block just before it.
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        return out.array();
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
