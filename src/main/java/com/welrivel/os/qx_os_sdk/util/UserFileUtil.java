/*
 * Keeps saved accounts in a properties file, one entry per user name holding the save time in
 * milliseconds, a comma and the password. No account data is held in memory: every call loads the
 * whole file, reads or changes it and writes it back. getInstance hands out one instance per path,
 * so the synchronized methods serialize those read-modify-write cycles within the process.
 * getUsers orders accounts by their stored time, newest first, and deleteUser also drops the name
 * from UserDataBase.
 */
package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

import com.welrivel.os.qx_os_sdk.db.UserDataBase;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The properties file of saved accounts: one entry per user name, valued
 * "<last save time>,<password>".
 */
public class UserFileUtil {

    /**
     * Cache of one instance per path string; it is only touched inside the synchronized
     * getInstance.
     */
    private static final Map<String, UserFileUtil> instances = new HashMap<>();

    private final File file;

    private UserFileUtil(String path) {
        file = new File(path);
    }

    public static synchronized UserFileUtil getInstance(String path) {
        UserFileUtil u = instances.get(path);
        if (u == null) {
            u = new UserFileUtil(path);
            instances.put(path, u);
        }
        return u;
    }

    /**
     * A missing or unreadable file gives an empty Properties, so callers see no accounts instead
     * of an error.
     */
    private Properties load() {
        Properties p = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (Exception e) {
                Logger.d("read " + file + " failed: " + e);
            }
        }
        return p;
    }

    private void store(Properties p) {
        // The folder may not exist yet on the first save; without mkdirs the FileOutputStream
        // would fail and the save would only be logged.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (Exception e) {
            Logger.d("write " + file + " failed: " + e);
        }
    }

    /** Saves (or moves to the top) the account. */
    public synchronized void saveUser(UserInfo user) {
        Properties p = load();
        // Setting an existing name replaces its entry, so saving again refreshes the time and
        // moves the account to the front; e.g. "ann" saved at 5000 with "pw" is stored as
        // ann=5000,pw.
        p.setProperty(user.getUserName(), System.currentTimeMillis() + "," + user.getUserPassword());
        store(p);
    }

    /** The saved accounts, the last saved first. */
    public synchronized List<UserInfo> getUsers() {
        final Properties p = load();
        List<String> names = new ArrayList<>(p.stringPropertyNames());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The arguments are swapped (b before a) to sort in descending order: times 9000
                // and 5000 put the 9000 entry first, and an entry whose time can't be read counts
                // as 0 and goes last.
                return Long.compare(time(p.getProperty(b)), time(p.getProperty(a)));
            }
        });
        List<UserInfo> users = new ArrayList<>();
        for (String name : names) {
            String v = p.getProperty(name);
            // The password is everything after the first comma, so "5000,a,b" gives "a,b"; with no
            // comma indexOf returns -1 and the whole value becomes the password.
            users.add(new UserInfo(name, v.substring(v.indexOf(',') + 1)));
        }
        return users;
    }

    private static long time(String value) {
        try {
            // substring(0, -1) throws when there is no comma, and non-digits make parseLong throw;
            // both cases end as 0.
            return Long.parseLong(value.substring(0, value.indexOf(',')));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Removes the account from the file and its saved session from the database. */
    public synchronized void deleteUser(UserInfo user, Context context) {
        Properties p = load();
        p.remove(user.getUserName());
        store(p);
        // The file entry is written before the database row is deleted, with this instance's
        // monitor held throughout.
        UserDataBase.getInstance(context).delete(user.getUserName());
    }
}
