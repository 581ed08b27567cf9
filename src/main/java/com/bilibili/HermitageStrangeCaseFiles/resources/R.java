package com.bilibili.HermitageStrangeCaseFiles.resources;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131296260;
        public static final int appid = 2131296261;
        public static final int appkey = 2131296262;
        public static final int biligame_channel_appid = 2131296263;
        public static final int biligame_channel_appkey = 2131296264;
        public static final int biligame_channel_cpid = 2131296265;
        public static final int biligame_channel_serverid = 2131296266;
        public static final int channelid = 2131296377;
        public static final int cpid = 2131296378;
        public static final int serverid = 2131296421;

        private string() {}
    }
}
