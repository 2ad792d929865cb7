/*
 * A background thread that fetches a URL into a target file, writing to a sibling ".tmp" file and
 * renaming it on success. run calls download up to retry + 1 times and stops at the first success.
 * Failures are only logged, so callers learn the result only by the target file appearing.
 */
package com.welrivel.os.qx_os_sdk.download;

import android.content.Context;

import com.welrivel.os.qx_os_sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on its own thread, trying again up to retry more times. The data
 * goes to a ".tmp" file first, so the target exists only when complete.
 */
public class DownloadJob extends Thread {

    private final String url;
    private final File target;
    private final int retry;

    public DownloadJob(Context context, String url, File target, int retry) {
        super("welrivel-download");
        this.url = url;
        this.target = target;
        this.retry = retry;
    }

    @Override
    public void run() {
        // retry counts the extra attempts: a retry of 2 gives at most three downloads.
        for (int i = 0; i <= retry; i++) {
            try {
                download();
                return;
            } catch (Exception e) {
                Logger.d("download " + url + " failed: " + e);
            }
        }
    }

    private void download() throws Exception {
        target.getParentFile().mkdirs();
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            // Any code other than 200 counts as a failed attempt and uses up one try.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // FileOutputStream truncates the file, so a partial .tmp left by an earlier attempt is
            // overwritten.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        // The rename is the step that makes the target appear, and it happens only after the whole
        // body has been written.
        if (!tmp.renameTo(target)) {
            throw new Exception("cannot write " + target);
        }
    }
}
