package com.bilibili.game.sdk.gscloudstorage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text shown on the cloud-save screen.
 */
public class TextUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Milliseconds since the epoch as local time, e.g. "2023-11-14 22:13".
     */
    public static String dateToText(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * e.g. 512 gives "512B", 1536 gives "1.50KB", 10485760 gives "10.00MB".
     */
    public static String bytesSizeToText(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * Lowercase hex, two digits per byte.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
