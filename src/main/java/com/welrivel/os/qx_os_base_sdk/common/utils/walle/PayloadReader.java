/*
 * Reads one id-keyed value stored in an APK file. getAll opens the file read-only, gets the
 * signing block from ApkUtil, turns it into an id-to-buffer map, and then closes both the channel
 * and the file. get picks one id's buffer and copies out its bytes. getString decodes those bytes
 * as UTF-8. A null at any stage means there is no value.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 用于获取缓存在V2签名中的的payload字段数据 通过设置的渠道字段区分不同渠道
 */

public class PayloadReader {

    private PayloadReader() {
    }

    /**
     * Returns null when get finds no bytes. UTF-8 is a charset every Java platform must support,
     * so the catch branch is not expected to run.
     */
    public static String getString(File apk, int id) {
        byte[] byteArray = get(apk, id);
        String value = null;
        if (null == byteArray) return value;
        try {
            value = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Each call opens and scans the whole file again, so reading several ids costs one file pass
     * per id.
     */
    public static byte[] get(File apk, int id) {
        Map<Integer, ByteBuffer> map = getAll(apk);
        if (null == map) return null;

        byte[] value = null;

        ByteBuffer data = map.get(id);
        if (null == data) return value;
        value = getBytes( data);
        return value;
    }

    private static byte[] getBytes( ByteBuffer buffer ) {
        byte[] array = buffer.array();
        // Both bounds add arrayOffset, so only the buffer's position-to-limit window is copied.
        // For example, arrayOffset 8, position 4 and limit 10 copy array[12..18), which is 6
        // bytes.
        int begin = buffer.arrayOffset() + buffer.position();
        int end = buffer.arrayOffset() + buffer.limit();
        return Arrays.copyOfRange(array, begin, end);
    }


    private static Map<Integer, ByteBuffer> getAll(File apk) {
        Map<Integer, ByteBuffer> map = null;
        RandomAccessFile file = null;
        FileChannel fc = null;

        try {
            file = new RandomAccessFile(apk, "r");
            fc = file.getChannel();
            Pair<ByteBuffer, Long> signingBlockAndOffset =
                    ApkUtil.findApkSigningBlock(fc);

            ByteBuffer blocks = signingBlockAndOffset.getFirst();

            map = ApkUtil.findIdValues(blocks);
        } catch (IOException ioe) {
            // unreadable file: no payload
        } catch (SignatureNotFoundException snfe) {
            // no APK signing block: no payload
        } finally {
            // The channel is closed before the file. Each close swallows its own IOException, so a
            // failed close neither skips the other close nor replaces the map being returned.
            if (null != fc) {
                try {
                    fc.close();
                } catch (IOException e) {
                }
            }
            if (null != file) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }

        return map;
    }


}
