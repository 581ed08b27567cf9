package com.base.commonlib.buvid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file. get() reads a value of the default's type (String, Integer,
 * Boolean, Float or Long); put() stores a value by its own type, any other type as its text.
 */
public class SPUtils {

    private static final String FILE_NAME = "bs_game_sdk";
    private static final String KEY_UDID = "udid";
    private static final String KEY_BUVID = "cur_buvid";

    /** The stored buvid; curBuvid is "" until one is stored. */
    public static class Buvid {
        public final String curBuvid;

        Buvid(String curBuvid) {
            this.curBuvid = curBuvid;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the default is null or of another type.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static String getUdid(Context context) {
        return (String) get(context, KEY_UDID, "");
    }

    public static void putUdid(Context context, String udid) {
        put(context, KEY_UDID, udid);
    }

    public static Buvid getBuvid(Context context) {
        return new Buvid((String) get(context, KEY_BUVID, ""));
    }

    public static void putBuvid(Context context, String buvid) {
        put(context, KEY_BUVID, buvid);
    }
}
