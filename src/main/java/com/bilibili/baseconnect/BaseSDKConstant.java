package com.bilibili.baseconnect;

/**
 * Preference keys of the tracking settings.
 */
public class BaseSDKConstant {
    public static final String TRACKOPEN = "track_open";
    public static final String FIGERPRINT = "fingerprint_open";
}
