package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;
import android.os.Environment;

import com.welrivel.os.qx_os_sdk.entry.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * Files of the channel SDK: the last init reply, the saved accounts and the float-menu icons.
 */
public class FileUtil {

    private static final String INIT_DATA = "welrivel_init_data.json";

    /** The user file, "<external storage>/<package>/welrivel_user_info.properties". */
    public static String getUserFilePath(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + context.getPackageName()
                + File.separator + "welrivel_user_info.properties";
    }

    /** The account saved last, or null. */
    public static UserInfo getUserInfo(Context context) {
        List<UserInfo> users = UserFileUtil.getInstance(getUserFilePath(context)).getUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    public static void saveUserInfo(Context context, UserInfo user) {
        UserFileUtil.getInstance(getUserFilePath(context)).saveUser(user);
    }

    public static void saveInitData(Context context, String data) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), INIT_DATA))) {
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.d("saveInitData failed: " + e);
        }
    }

    /** The saved init reply, or null. */
    public static String getInitData(Context context) {
        File f = new File(context.getFilesDir(), INIT_DATA);
        if (!f.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.d("getInitData failed: " + e);
            return null;
        }
    }

    /**
     * Where the icon of url is kept: index 0 is the menu ad image, 1..n the menus. The name
     * follows the URL, so a changed icon is fetched anew.
     */
    public static File getIconSavedFile(int index, String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "welrivel" + File.separator + "icons");
        return new File(dir, index + "_" + md5(String.valueOf(url)) + ".png");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
