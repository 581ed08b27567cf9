/*
 * Serialises an object to JSON through a reflectively loaded helper and returns an empty string on
 * any failure.
 */
package com.bilibili.baseconnect;

import java.lang.reflect.Method;

public class JsonUtils {
    public static String objectToJson(Object obj) {
        String result = "";
        try {
            Class clazz = Class.forName("com.bilibili.track.utils.JSONUtils");
            Method method = clazz.getMethod("objectToJson", Object.class);
            // String.valueOf turns a null result into the text "null".
            result = String.valueOf(method.invoke(clazz.newInstance(), obj));
        } catch (Exception e) {

        }
        return result;
    }
}
