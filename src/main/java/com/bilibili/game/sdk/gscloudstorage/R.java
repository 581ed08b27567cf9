package com.bilibili.game.sdk.gscloudstorage;

public final class R {
    public static final class style {
        public static final int gs_dialog_common = com.obratix.android.proxy.R.style.gs_dialog_common;
        public static final int gs_style_screen_210 = com.obratix.android.proxy.R.style.gs_style_screen_210;
        public static final int gs_style_screen_320 = com.obratix.android.proxy.R.style.gs_style_screen_320;
        public static final int gs_style_screen_360 = com.obratix.android.proxy.R.style.gs_style_screen_360;
        public static final int cs_btn_round_corners_blue = com.obratix.android.proxy.R.style.cs_btn_round_corners_blue;
        public static final int gs_Dialog = com.obratix.android.proxy.R.style.gs_Dialog;
        public static final int cs_btn_round_corners_white = com.obratix.android.proxy.R.style.cs_btn_round_corners_white;
    }

    public static final class string {
        public static final int cs_archive_retry_notify = com.obratix.android.proxy.R.string.cs_archive_retry_notify;
        public static final int gs_download = com.obratix.android.proxy.R.string.gs_download;
        public static final int cs_confirm = com.obratix.android.proxy.R.string.cs_confirm;
        public static final int gs_upload = com.obratix.android.proxy.R.string.gs_upload;
        public static final int cs_archive_remote_saved_time = com.obratix.android.proxy.R.string.cs_archive_remote_saved_time;
        public static final int cs_archive_downloading = com.obratix.android.proxy.R.string.cs_archive_downloading;
        public static final int cs_archive_empty_local_archive = com.obratix.android.proxy.R.string.cs_archive_empty_local_archive;
        public static final int cs_archive_delete_notify = com.obratix.android.proxy.R.string.cs_archive_delete_notify;
        public static final int cs_archive_delete_archive = com.obratix.android.proxy.R.string.cs_archive_delete_archive;
        public static final int cs_archive_download_finished_msg = com.obratix.android.proxy.R.string.cs_archive_download_finished_msg;
        public static final int cs_archive_uploading = com.obratix.android.proxy.R.string.cs_archive_uploading;
        public static final int cs_archive_fetch_failed = com.obratix.android.proxy.R.string.cs_archive_fetch_failed;
        public static final int cs_archive_local_saved_time = com.obratix.android.proxy.R.string.cs_archive_local_saved_time;
        public static final int cs_archive_fetch_failed_retry = com.obratix.android.proxy.R.string.cs_archive_fetch_failed_retry;
        public static final int cs_archive_empty_remote_archive = com.obratix.android.proxy.R.string.cs_archive_empty_remote_archive;
        public static final int cs_archive_remote_archive = com.obratix.android.proxy.R.string.cs_archive_remote_archive;
        public static final int gs_retry = com.obratix.android.proxy.R.string.gs_retry;
        public static final int cs_archive_size = com.obratix.android.proxy.R.string.cs_archive_size;
        public static final int cs_archive_storage_permission_request = com.obratix.android.proxy.R.string.cs_archive_storage_permission_request;
        public static final int cs_archive_local_archive = com.obratix.android.proxy.R.string.cs_archive_local_archive;
        public static final int cs_archive_saved_time = com.obratix.android.proxy.R.string.cs_archive_saved_time;
        public static final int cs_archive_go_to_setting = com.obratix.android.proxy.R.string.cs_archive_go_to_setting;
        public static final int cs_archive_upload_failed = com.obratix.android.proxy.R.string.cs_archive_upload_failed;
        public static final int cs_archive_download_warning = com.obratix.android.proxy.R.string.cs_archive_download_warning;
        public static final int cs_archive_manage = com.obratix.android.proxy.R.string.cs_archive_manage;
        public static final int cs_archive_upload_notify = com.obratix.android.proxy.R.string.cs_archive_upload_notify;
        public static final int cs_archive_download_notify = com.obratix.android.proxy.R.string.cs_archive_download_notify;
        public static final int cs_archive_download_finished = com.obratix.android.proxy.R.string.cs_archive_download_finished;
        public static final int cs_archive_download_confirm = com.obratix.android.proxy.R.string.cs_archive_download_confirm;
        public static final int cs_archive_upload_warning = com.obratix.android.proxy.R.string.cs_archive_upload_warning;
        public static final int cs_archive_upload_failed_no_enough_space = com.obratix.android.proxy.R.string.cs_archive_upload_failed_no_enough_space;
        public static final int cs_archive_upload_failed_retry = com.obratix.android.proxy.R.string.cs_archive_upload_failed_retry;
        public static final int gs_cancel = com.obratix.android.proxy.R.string.gs_cancel;
        public static final int gs_confirm = com.obratix.android.proxy.R.string.gs_confirm;
        public static final int cs_archive_upload_finished_msg = com.obratix.android.proxy.R.string.cs_archive_upload_finished_msg;
        public static final int cs_archive_download_failed = com.obratix.android.proxy.R.string.cs_archive_download_failed;
        public static final int cs_archive_upload_finished = com.obratix.android.proxy.R.string.cs_archive_upload_finished;
        public static final int cs_archive_download_failed_no_enough_space = com.obratix.android.proxy.R.string.cs_archive_download_failed_no_enough_space;
        public static final int cs_archive_download_failed_retry = com.obratix.android.proxy.R.string.cs_archive_download_failed_retry;
        public static final int cs_archive_upload_confirm = com.obratix.android.proxy.R.string.cs_archive_upload_confirm;
    }

    public static final class layout {
        public static final int cs_layout_notify_dialog = com.obratix.android.proxy.R.layout.cs_layout_notify_dialog;
        public static final int cs_layout_archive_manager = com.obratix.android.proxy.R.layout.cs_layout_archive_manager;
        public static final int cs_layout_archive_manager_activity = com.obratix.android.proxy.R.layout.cs_layout_archive_manager_activity;
        public static final int cs_layout_prompt_dialog = com.obratix.android.proxy.R.layout.cs_layout_prompt_dialog;
        public static final int cs_item_archive = com.obratix.android.proxy.R.layout.cs_item_archive;
        public static final int cs_layout_loading_dialog = com.obratix.android.proxy.R.layout.cs_layout_loading_dialog;
    }

    public static final class id {
        public static final int rl_title = com.obratix.android.proxy.R.id.rl_title;
        public static final int tv_msg = com.obratix.android.proxy.R.id.tv_msg;
        public static final int tv_processing = com.obratix.android.proxy.R.id.tv_processing;
        public static final int tv_negative = com.obratix.android.proxy.R.id.tv_negative;
        public static final int tv_size_content = com.obratix.android.proxy.R.id.tv_size_content;
        public static final int container = com.obratix.android.proxy.R.id.container;
        public static final int tv_msg2 = com.obratix.android.proxy.R.id.tv_msg2;
        public static final int close = com.obratix.android.proxy.R.id.close;
        public static final int rl_empty = com.obratix.android.proxy.R.id.rl_empty;
        public static final int tv_size_title = com.obratix.android.proxy.R.id.tv_size_title;
        public static final int rl_processing = com.obratix.android.proxy.R.id.rl_processing;
        public static final int tv_empty = com.obratix.android.proxy.R.id.tv_empty;
        public static final int rl_local = com.obratix.android.proxy.R.id.rl_local;
        public static final int tv_positive = com.obratix.android.proxy.R.id.tv_positive;
        public static final int tv_title = com.obratix.android.proxy.R.id.tv_title;
        public static final int tv_time_content = com.obratix.android.proxy.R.id.tv_time_content;
        public static final int rl_remote = com.obratix.android.proxy.R.id.rl_remote;
        public static final int tv_time_title = com.obratix.android.proxy.R.id.tv_time_title;
        public static final int iv_icon = com.obratix.android.proxy.R.id.iv_icon;
        public static final int tv_action = com.obratix.android.proxy.R.id.tv_action;
        public static final int tv_delete = com.obratix.android.proxy.R.id.tv_delete;
        public static final int tv_btn = com.obratix.android.proxy.R.id.tv_btn;
        public static final int tv_msg1 = com.obratix.android.proxy.R.id.tv_msg1;
        public static final int rl_content = com.obratix.android.proxy.R.id.rl_content;
    }

    public static final class drawable {
        public static final int cs_bg_round_corners_stroke_light_gray = com.obratix.android.proxy.R.drawable.cs_bg_round_corners_stroke_light_gray;
        public static final int cs_ic_loading = com.obratix.android.proxy.R.drawable.cs_ic_loading;
        public static final int cs_anim_loading = com.obratix.android.proxy.R.drawable.cs_anim_loading;
        public static final int cs_ic_download1 = com.obratix.android.proxy.R.drawable.cs_ic_download1;
        public static final int gs_bg_round_corners_gray = com.obratix.android.proxy.R.drawable.gs_bg_round_corners_gray;
        public static final int cs_ic_upload6 = com.obratix.android.proxy.R.drawable.cs_ic_upload6;
        public static final int cs_ic_upload5 = com.obratix.android.proxy.R.drawable.cs_ic_upload5;
        public static final int cs_ic_upload4 = com.obratix.android.proxy.R.drawable.cs_ic_upload4;
        public static final int cs_ic_upload9 = com.obratix.android.proxy.R.drawable.cs_ic_upload9;
        public static final int cs_ic_upload8 = com.obratix.android.proxy.R.drawable.cs_ic_upload8;
        public static final int cs_ic_upload7 = com.obratix.android.proxy.R.drawable.cs_ic_upload7;
        public static final int cs_ic_download7 = com.obratix.android.proxy.R.drawable.cs_ic_download7;
        public static final int cs_ic_upload2 = com.obratix.android.proxy.R.drawable.cs_ic_upload2;
        public static final int cs_ic_upload1 = com.obratix.android.proxy.R.drawable.cs_ic_upload1;
        public static final int cs_bg_round_top_corners_light_gray = com.obratix.android.proxy.R.drawable.cs_bg_round_top_corners_light_gray;
        public static final int cs_ic_download = com.obratix.android.proxy.R.drawable.cs_ic_download;
        public static final int cs_ic_downloading = com.obratix.android.proxy.R.drawable.cs_ic_downloading;
        public static final int cs_ic_download8 = com.obratix.android.proxy.R.drawable.cs_ic_download8;
        public static final int cs_bg_round_bottom_corners_stroke_light_gray = com.obratix.android.proxy.R.drawable.cs_bg_round_bottom_corners_stroke_light_gray;
        public static final int gs_bg_close = com.obratix.android.proxy.R.drawable.gs_bg_close;
        public static final int cs_bg_btn_round_corners_blue = com.obratix.android.proxy.R.drawable.cs_bg_btn_round_corners_blue;
        public static final int cs_ic_download0 = com.obratix.android.proxy.R.drawable.cs_ic_download0;
        public static final int gs_ic_close = com.obratix.android.proxy.R.drawable.gs_ic_close;
        public static final int cs_bg_btn = com.obratix.android.proxy.R.drawable.cs_bg_btn;
        public static final int cs_ic_upload3 = com.obratix.android.proxy.R.drawable.cs_ic_upload3;
        public static final int cs_bg_btn_round_corners_white = com.obratix.android.proxy.R.drawable.cs_bg_btn_round_corners_white;
        public static final int cs_ic_file = com.obratix.android.proxy.R.drawable.cs_ic_file;
        public static final int cs_ic_download9 = com.obratix.android.proxy.R.drawable.cs_ic_download9;
        public static final int cs_ic_download2 = com.obratix.android.proxy.R.drawable.cs_ic_download2;
        public static final int cs_ic_upload0 = com.obratix.android.proxy.R.drawable.cs_ic_upload0;
        public static final int cs_ic_upload = com.obratix.android.proxy.R.drawable.cs_ic_upload;
        public static final int gs_bg_round_corners_white = com.obratix.android.proxy.R.drawable.gs_bg_round_corners_white;
        public static final int cs_ic_download5 = com.obratix.android.proxy.R.drawable.cs_ic_download5;
        public static final int cs_bg_round_corners_white = com.obratix.android.proxy.R.drawable.cs_bg_round_corners_white;
        public static final int cs_bg_btn_circle_light_blue = com.obratix.android.proxy.R.drawable.cs_bg_btn_circle_light_blue;
        public static final int cs_ic_download6 = com.obratix.android.proxy.R.drawable.cs_ic_download6;
        public static final int cs_ic_uploading = com.obratix.android.proxy.R.drawable.cs_ic_uploading;
        public static final int cs_ic_download4 = com.obratix.android.proxy.R.drawable.cs_ic_download4;
        public static final int cs_ic_download3 = com.obratix.android.proxy.R.drawable.cs_ic_download3;
    }

    public static final class color {
        public static final int cs_text_secondary = com.obratix.android.proxy.R.color.cs_text_secondary;
        public static final int cs_translucent_gray = com.obratix.android.proxy.R.color.cs_translucent_gray;
        public static final int cs_text_primary = com.obratix.android.proxy.R.color.cs_text_primary;
        public static final int cs_blue = com.obratix.android.proxy.R.color.cs_blue;
        public static final int cs_light_blue = com.obratix.android.proxy.R.color.cs_light_blue;
        public static final int cs_gray = com.obratix.android.proxy.R.color.cs_gray;
        public static final int cs_light_gray = com.obratix.android.proxy.R.color.cs_light_gray;
    }
}
