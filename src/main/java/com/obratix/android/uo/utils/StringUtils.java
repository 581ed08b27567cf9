package com.obratix.android.uo.utils;

import android.content.Context;

import com.base.commonlib.buvid.SPUtils;

public class StringUtils {

    /**
     * True once the user's agreement to the privacy protocol has been stored; data collection runs
     * only then.
     */
    public static boolean needUpdate(Context context) {
        return (boolean) SPUtils.get(context, "has_agree_protocol", false);
    }
}
