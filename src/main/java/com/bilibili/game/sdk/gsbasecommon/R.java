package com.bilibili.game.sdk.gsbasecommon;

public final class R {
    public static final class style {
        public static final int gs_Dialog = com.obratix.android.proxy.R.style.gs_Dialog;
        public static final int gs_dialog_common = com.obratix.android.proxy.R.style.gs_dialog_common;
        public static final int gs_style_screen_210 = com.obratix.android.proxy.R.style.gs_style_screen_210;
        public static final int gs_style_screen_320 = com.obratix.android.proxy.R.style.gs_style_screen_320;
        public static final int gs_style_screen_360 = com.obratix.android.proxy.R.style.gs_style_screen_360;
    }
    public static final class string {
        public static final int gs_cancel = com.obratix.android.proxy.R.string.gs_cancel;
        public static final int gs_confirm = com.obratix.android.proxy.R.string.gs_confirm;
        public static final int gs_download = com.obratix.android.proxy.R.string.gs_download;
        public static final int gs_retry = com.obratix.android.proxy.R.string.gs_retry;
        public static final int gs_upload = com.obratix.android.proxy.R.string.gs_upload;
    }
    public static final class drawable {
        public static final int gs_bg_close = com.obratix.android.proxy.R.drawable.gs_bg_close;
        public static final int gs_bg_round_corners_gray = com.obratix.android.proxy.R.drawable.gs_bg_round_corners_gray;
        public static final int gs_bg_round_corners_white = com.obratix.android.proxy.R.drawable.gs_bg_round_corners_white;
        public static final int gs_ic_close = com.obratix.android.proxy.R.drawable.gs_ic_close;
    }
}
