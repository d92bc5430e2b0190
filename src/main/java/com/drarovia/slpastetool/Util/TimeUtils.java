package com.drarovia.slpastetool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        // A new formatter each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** A unique id (used as a file name): the time to the millisecond plus four random digits. */
    public static String createID() {
        // Locale.US keeps the digits ASCII; 17 time digits plus 4 random digits give 21
        // characters.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + RandomUtil.getRandomNum(1000, 9999);
    }
}
