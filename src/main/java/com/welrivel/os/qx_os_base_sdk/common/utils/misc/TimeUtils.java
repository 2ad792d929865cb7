package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * True while now lies inside the maintenance window [startTime, endTime], both given as
     * "yyyy-MM-dd HH:mm:ss" in local time. A missing or unreadable bound means no window.
     */
    public static boolean checkDownTime(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
        try {
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            long now = System.currentTimeMillis();
            return now >= start.getTime() && now <= end.getTime();
        } catch (ParseException e) {
            FLogger.e("naf_sdk", "checkDownTime: " + e.getMessage());
            return false;
        }
    }
}
