package com.welrivel.os.qx_os_base_sdk.common.utils.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block (APK Signature Scheme v2) that sits right before the ZIP Central
 * Directory:
 * <pre>
 * uint64 size of the block minus this field
 * repeated: uint64 pair length, uint32 id, value (pair length - 4 bytes)
 * uint64 size (same as the first field)
 * 16 bytes magic "APK Sig Block 42"
 * </pre>
 * All numbers are little-endian. The ZIP End of Central Directory gives the directory's offset.
 */
public final class ApkUtil {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH = 20;
    private static final int MAX_COMMENT_LENGTH = 0xFFFF;

    private static final byte[] BLOCK_MAGIC = {'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ',
            'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};
    /** size field and magic at the end of the block */
    private static final int BLOCK_FOOTER_SIZE = 8 + 16;

    private ApkUtil() {
    }

    /**
     * Returns the whole signing block (array-backed, little-endian, header and footer included)
     * and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel)
            throws IOException, SignatureNotFoundException {
        long cdOffset = findCentralDirectoryOffset(channel);
        if (cdOffset < BLOCK_FOOTER_SIZE + 8) {
            throw new SignatureNotFoundException("no room for an APK Signing Block");
        }
        ByteBuffer footer = read(channel, cdOffset - BLOCK_FOOTER_SIZE, BLOCK_FOOTER_SIZE);
        for (int i = 0; i < BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != BLOCK_MAGIC[i]) {
                throw new SignatureNotFoundException("no APK Signing Block before the Central Directory");
            }
        }
        long size = footer.getLong(0);
        long blockOffset = cdOffset - size - 8;
        if (size < BLOCK_FOOTER_SIZE || size > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Splits a signing block into its id-value pairs. Each value is an array-backed view of the
     * block's bytes.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        ByteBuffer pairs = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int end = pairs.limit() - BLOCK_FOOTER_SIZE;
        if (end < 8) {
            throw new SignatureNotFoundException("APK Signing Block too small");
        }
        pairs.limit(end);
        pairs.position(8);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("truncated id-value pair");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("id-value pair length out of range: " + length);
            }
            int id = pairs.getInt();
            int valueStart = pairs.position();
            int valueEnd = valueStart + (int) length - 4;
            ByteBuffer value = pairs.duplicate();
            value.limit(valueEnd);
            value.position(valueStart);
            idValues.put(id, value.slice());
            pairs.position(valueEnd);
        }
        return idValues;
    }

    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a ZIP file");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_LENGTH);
        long tailOffset = fileSize - tailSize;
        ByteBuffer tail = read(channel, tailOffset, tailSize);
        // The EOCD is the record whose comment runs exactly to the end of the file.
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE
                    && (tail.getShort(i + EOCD_COMMENT_LENGTH) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - i) {
                long cdOffset = tail.getInt(i + EOCD_CD_OFFSET) & 0xFFFFFFFFL;
                if (cdOffset > tailOffset + i) {
                    throw new SignatureNotFoundException("Central Directory offset out of range");
                }
                return cdOffset;
            }
        }
        throw new SignatureNotFoundException("no ZIP End of Central Directory");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
