/*
 * Builds random ten-character user names and passwords from a SecureRandom over 24 letters and the
 * digits 2 to 9, and returns the context's package name.
 */
package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Misc helpers.
 */
public class Utils {

    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Ten random lower-case letters and digits, starting with a letter (one-tap registration).
     */
    public static String getRandomUserNameOrPassword() {
        StringBuilder sb = new StringBuilder();
        // nextInt(24) reaches only the 24 letters at the head of CHARS, so the first character is
        // never a digit.
        sb.append(CHARS.charAt(random.nextInt(24)));
        for (int i = 1; i < 10; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
