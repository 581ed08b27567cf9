package com.http.lib.utils;

public class HttpUtils {

    /**
     * True for a 2xx status.
     */
    public static boolean httpOk(int code) {
        return code >= 200 && code < 300;
    }
}
