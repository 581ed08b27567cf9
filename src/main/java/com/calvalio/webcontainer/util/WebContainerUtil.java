/*
 * Builds request URLs by appending query parameters. urlWithObject first turns the target's
 * annotated fields into a name-to-value map with params2BodyMap, then passes the map to
 * urlAddParams. urlAddParams percent-encodes each value and appends it after any existing query.
 * The annotation type and its isParams element are resolved by name through reflection.
 */
package com.calvalio.webcontainer.util;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebContainerUtil {

    /**
     * 将params（使用@RequestParamsField 注解）添加到url中，返回新的url
     */
    public static String urlWithObject(String rawUrl, Object target) {
        // A null target throws NullPointerException before any URL work is done.
        final Map<String, Object> params = params2BodyMap(target);
        return urlAddParams(rawUrl, params);
    }

    public static String urlAddParams(String urlStr, Map<String, Object> paramsMap) {
        try {
            if (paramsMap == null || paramsMap.isEmpty()) {
                return urlStr;
            }
            URI oldUri = new URI(urlStr);
            String query = oldUri.getRawQuery();
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : paramsMap.keySet()) {
                // Only values are encoded; keys go in as given. A null value becomes the text
                // "null", and the order follows the map's iteration order.
                stringBuilder.append(key + "=" + Uri.encode(String.valueOf(paramsMap.get(key))) + "&");
            }
            if (TextUtils.isEmpty(query)) {
                query = stringBuilder.toString();
            } else {
                query += "&" + stringBuilder.toString();
            }
            // A non-empty map always leaves the builder ending in "&", so exactly one trailing
            // separator is removed here.
            if ("&".equals(query.substring(query.length() - 1))) {
                //delete the last char "&"
                query = query.substring(0, query.length() - 1);
            }
            // The query stays encoded: the values were encoded above, spaces as %20.
            Uri newUri = Uri.parse(urlStr).buildUpon().encodedQuery(query).build();
            return newUri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    /**
     * 将对象里面的 使用@RequestParamsField 声明的字段都返回。
     */
    public static Map<String, Object> params2BodyMap(Object target) {
        if (target == null) {
            throw new NullPointerException("params2BodyMap target is null!");
        }
        Map<String, Object> bodyMap = new HashMap<>();
        // Only fields declared on the target's own class are scanned; inherited fields are
        // ignored.
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                // If this annotation class cannot be loaded, every field ends in the catch and the
                // map comes back empty.
                Class clazz = Class.forName("com.calvalio.base.annotations.RequestParamsField");
                if (field.isAnnotationPresent(clazz)) {
                    Annotation annotation = field.getAnnotation(clazz);
                    Method method = clazz.getMethod("isParams");
                    boolean isParams = (boolean) method.invoke(annotation);
                    if (isParams) {
                        String fieldName = field.getName();
                        // The getter name is derived JavaBean style, e.g. "userId" becomes
                        // "getUserId". getMethod finds only public methods, and "is" getters are
                        // not tried, so such fields are printed and skipped.
                        String firstLetter = fieldName.substring(0, 1).toUpperCase(Locale.ROOT);
                        String getMethodName = "get" + firstLetter + fieldName.substring(1);
                        Method getMethod = target.getClass().getMethod(getMethodName);
                        Object value = getMethod.invoke(target);
                        // Null values are stored as empty strings, so urlAddParams emits "key="
                        // rather than "key=null".
                        bodyMap.put(fieldName, value != null ? value : "");
                    }
                }
            } catch (Exception e) {
                // A failure skips only this field; the remaining fields are still processed.
                e.printStackTrace();
            }
        }
        return bodyMap;
    }
}
