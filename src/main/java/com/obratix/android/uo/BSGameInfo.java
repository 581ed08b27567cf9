/*
 * Reads the app's manifest meta-data into one shared BSGameInfo that the rest of the SDK reads
 * through getInstance. loadFromManifest creates the object, stores it in the static instance,
 * fills in the app label, ids, keys, channel settings and screen orientation, and returns it.
 * getInstance only hands back the stored object, so loadFromManifest must run first, and a later
 * call replaces the shared object. Most values are kept as text through String.valueOf, so several
 * absent keys become the four-letter text "null" rather than a null field.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obratix.android.uo.utils.Orientation;

import java.util.Locale;

/**
 * 应用信息实体
 * <p/>
 */
public class BSGameInfo {

    /**
     * Returns the object stored by the latest loadFromManifest call and throws
     * IllegalStateException if none has run; it never loads anything itself.
     */
    public static BSGameInfo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("\u8bf7\u5c06application\u6307\u5b9a\u4e3a\"com.obratix.android.uo.BSGameApplication\"\u6216\u8005\u5176\u5b50\u7c7b\uff01");
        }
        return instance;
    }

    private static BSGameInfo instance;

    public static BSGameInfo loadFromManifest(Context ctx) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }
        BSGameInfo game = new BSGameInfo();
        // Stored before any field is filled, so the writes below through instance all land on this
        // same object.
        instance = game;
        game.appName = game.getApplicationName(ctx);
        if (applicationInfo.metaData == null) {
            // No meta-data in the manifest: every key reads as absent.
            applicationInfo.metaData = new Bundle();
        }

        Object object = applicationInfo.metaData.get("BILIGAME_CPID");
        if (object != null) {
            // Unlike appId, serverId and appkey below, cpId stays null when the key is absent
            // instead of becoming "null".
            instance.cpId = String.valueOf(object);
        }
        object = applicationInfo.metaData.get("BILIGAME_APPID");
        // String.valueOf accepts numbers as well as strings, so a numeric value such as 1001 is
        // stored as "1001".
        instance.appId = String.valueOf(object);
        object = applicationInfo.metaData.get("BILIGAME_SERVERID");
        instance.serverId = String.valueOf(object);
        object = applicationInfo.metaData.get("BILIGAME_APPKEY");
        instance.appkey = String.valueOf(object);

        object = applicationInfo.metaData.get("BILIGAME_LICENSE");
        // An absent key defaults to "0"; a configured 1 becomes "1".
        instance.isLicense = String.valueOf(object != null ? object : "0");

        object = applicationInfo.metaData.get("BILIGAME_CHANNELID");
        instance.channelId = String.valueOf(object);
        object = applicationInfo.metaData.get("BILIGAME_CHANNEL_CPID");
        instance.channelCpId = String.valueOf(object);
        object = applicationInfo.metaData.get("BILIGAME_CHANNEL_APPID");
        instance.channelAppId = String.valueOf(object);
        object = applicationInfo.metaData.get("BILIGAME_CHANNEL_SDK_VERSION");
        // An absent version stays null here, while the other channel ids become "null".
        instance.channelSdkVersion = object == null ? null : String.valueOf(object);
        object = applicationInfo.metaData.get("BILIGAME_CHANNEL_SERVERID");
        instance.channelServerId = String.valueOf(object);

        object = applicationInfo.metaData.get("BILIGAME_CHANNEL_PAYMENT_RATIO");
        // An absent ratio defaults to "1"; a configured 10 is stored as "10".
        instance.channelPaymentRatio = String.valueOf(object != null ? object : "1");

        // getString gives null both when the key is absent and when the stored value is not a
        // String, such as a purely numeric manifest value, which Android stores as a number.
        instance.channelAppKey = applicationInfo.metaData.getString("BILIGAME_CHANNEL_APPKEY");
        instance.channelAppSecret = applicationInfo.metaData.getString("BILIGAME_CHANNEL_APPSECRET");

        // 未配置或无法识别的方向按 UNSPECIFIED 处理
        String oriStr = applicationInfo.metaData.getString("BILIGAME_ORIENTATION");
        try {
            // Upper-casing with Locale.US keeps the match the same on every device language, so
            // "landscape" becomes "LANDSCAPE" and maps to Orientation.LANDSCAPE.
            instance.orientation = Orientation.valueOf(oriStr.toUpperCase(Locale.US));
        } catch (Exception e) {
            instance.orientation = Orientation.UNSPECIFIED;
        }

        return instance;
    }

    /**
     * Starts false; toString prints it.
     */
    public boolean debug = false;
    /**
     * 应用名称
     */
    public String appName;
    public String isLicense;
    public String appId;
    public String cpId;
    public String channelId;
    public String serverId;
    /**
     * 应用秘钥
     */
    public String appkey;

    public String channelSdkVersion;
    public String channelAppId;
    public String channelCpId;
    public String channelAppKey;
    public String channelAppSecret;
    public String channelServerId;
    public String channelPaymentRatio;

    public Orientation orientation;

    @Override
    public String toString() {
        return "BSGameInfo{" +
                "appName='" + appName + '\'' +
                ", isLicense='" + isLicense + '\'' +
                ", appId='" + appId + '\'' +
                ", cpId='" + cpId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", appkey='" + appkey + '\'' +
                ", channelSdkVersion='" + channelSdkVersion + '\'' +
                ", channelAppId='" + channelAppId + '\'' +
                ", channelCpId='" + channelCpId + '\'' +
                ", channelAppKey='" + channelAppKey + '\'' +
                ", channelAppSecret='" + channelAppSecret + '\'' +
                ", channelServerId='" + channelServerId + '\'' +
                ", channelPaymentRatio='" + channelPaymentRatio + '\'' +
                ", debug=" + debug +
                ", orientation=" + orientation +
                '}';
    }

    public boolean isLandScape() {
        // True only for LANDSCAPE; UNSPECIFIED and every other value give false.
        return orientation == Orientation.LANDSCAPE;
    }

    /**
     * Private, so objects are only made through loadFromManifest.
     */
    private BSGameInfo() {
    }

    /**
     * Looks up this package's label through the application context's PackageManager; a null label
     * is replaced by "default".
     */
    private String getApplicationName(Context c) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = c.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        CharSequence label = packageManager.getApplicationLabel(applicationInfo);
        String applicationName = label == null ? null : label.toString();
        if (applicationName == null) {
            applicationName = "default";
        }
        return applicationName;
    }
}
