/*
 * Entry point that games call for cloud saves, built as a lazily created singleton. init stores
 * the game values in CSConfig and sets up the HTTP client, the router and ArchiveManager.
 * register, upload, download, delete and fetchCloudInfo each start an ArchiveManager request
 * through an adapter that turns CSCallback events into ICallback<Bundle> calls. In every adapter,
 * onError becomes onFailure with a fixed message and code "-11000", and onFinish becomes
 * onComplete. Each public operation except resetRegisterInfo and isRegistered then reports a
 * custom event, and register and resetRegisterInfo write the credentials that isRegistered reads
 * back from CSConfig.
 */
package com.bilibili.game.sdk.gscloudstorage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.logger.Logger;
import com.base.router.launcher.Router;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.bilibili.game.sdk.gscloudstorage.utils.ToastUtils;
import com.gs.base.mvp.ICallback;
import com.http.lib.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class GSCloudStorage {

    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile GSCloudStorage instance;
    /**
     * Set only in init, so a register failure toast before init receives a null context.
     */
    private Context context;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static GSCloudStorage getInstance() {
        if (instance == null) {
            synchronized (GSCloudStorage.class) {
                if (instance == null) {
                    instance = new GSCloudStorage();
                }
            }
        }
        return instance;
    }

    /**
     * 模块初始化
     *
     * @param activity         当前Activity
     * @param gameId           游戏id
     * @param gameVersion      游戏自定义版本
     * @param channelId        渠道id
     */
    public void init(Activity activity, String gameId, String gameVersion, String channelId) {
        // These are static CSConfig fields shared across the module, and a later init call
        // overwrites them.
        CSConfig.gameId = gameId;
        CSConfig.gameVersion = gameVersion;
        CSConfig.channelId = channelId;
        // The application context is kept for the toasts shown when register fails, so the
        // Activity is not held after it is destroyed.
        this.context = activity.getApplicationContext();

        // The open method's Router.getInstance() navigation depends on the Router.init call made
        // here, so init must come first.
        HttpClientUtils.getInstance().init(activity);
        Router.init(activity.getApplication());
        ArchiveManager.getInstance().init(null);
        // Values go in as given. HashMap accepts null, so a null argument still yields a
        // three-entry map.
        Map<String, String> ext = new HashMap<>();
        ext.put("gameId", gameId);
        ext.put("gameVersion", gameVersion);
        ext.put("channelId", channelId);
        // Sent only after all setup calls return; if one of them throws, no init event is
        // reported.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init",
                "GSCloudStorage",
                "1", ext);
    }


    /**
     * 登录用户
     *
     * @param accessToken 游戏登陆后获取的用户access_token
     * @param ext         私有扩展
     */
    public void register(String uid, String accessToken, Map<String, String> ext, final ICallback<Bundle> callback) {
        // Credentials are stored before the request starts and stay set even if registration
        // fails. For example, after a failed register with uid "42" and a non-empty token,
        // isRegistered still returns true.
        CSConfig.uid = uid;
        CSConfig.accessToken = accessToken;
        CSConfig.ext = ext;
        ArchiveManager.getInstance().register(new CSCallback<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Void data) {
                // The caller learns only that registration succeeded, because the Bundle is empty.
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                // Message and code are joined with a full-width colon, so "msg" with code "403"
                // shows "msg：403". A null or empty code shows the message alone.
                ToastUtils.showMessage(GSCloudStorage.this.context, errorMsg + (TextUtils.isEmpty(errorCode) ? "" : "：" + errorCode));
                callback.onFailure(errorMsg, errorCode);
            }

            @Override
            public void onError(Throwable error) {
                // The Throwable is dropped. The toast and the caller get the same fixed text, with
                // code "-11000".
                ToastUtils.showMessage(GSCloudStorage.this.context, "加载云存档失败，请检查网络或尝试重新登陆");
                callback.onFailure("加载云存档失败，请检查网络或尝试重新登陆", "-11000");
            }

            @Override
            public void onFinish() {
                // The adapter forwards whatever finish signal ArchiveManager sends, so onComplete
                // comes after the success or failure call.
                callback.onComplete();
            }
        });
        // Reported as soon as the request is started, not when it completes, and with no extra
        // fields.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register",
                "GSCloudStorage",
                "1", null);
    }

    /**
     * 是否已登录
     */
    public boolean isRegistered() {
        // Both values must be non-null and non-empty. For example, uid "42" with token "" gives
        // false.
        return CSConfig.uid != null && !CSConfig.uid.isEmpty() && CSConfig.accessToken != null && !CSConfig.accessToken.isEmpty();
    }

    /**
     * Replaces the credentials without any request, unlike register. Passing null or empty uid or
     * token makes isRegistered return false.
     */
    public void resetRegisterInfo(String uid, String token, Map<String, String> ext) {
        CSConfig.uid = uid;
        CSConfig.accessToken = token;
        CSConfig.ext = ext;
    }

    /**
     * 打开云存档界面
     *
     * @param localFilePath    需要上传的存档在本地上的路径
     * @param localArchiveDesc 存档描述
     * @param localArchiveTime 存档时间
     */
    public void open(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        // The three arguments travel as route extras, so the screen receives the same path,
        // description and time passed here.
        Router.getInstance().build("/gs_cloud_storage/ArchiveManagerActivity")
                .withString("localFilePath", localFilePath)
                .withString("localArchiveDesc", localArchiveDesc)
                .withLong("localArchiveTime", localArchiveTime)
                .navigation();
        Map<String, String> ext = new HashMap<>();
        ext.put("localFilePath", localFilePath);
        ext.put("localArchiveDesc", localArchiveDesc);
        // The event map holds only strings, so the long time is converted, e.g. 1700 becomes
        // "1700".
        ext.put("localArchiveTime", String.valueOf(localArchiveTime));
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "open",
                "GSCloudStorage",
                "1", ext);
    }

    /**
     * 上传存档
     *
     * @param localFilePath 需要上传的存档在本地上的路径
     * @param archiveDesc   存档描述
     * @param archiveTime   存档时间
     */
    public void upload(String localFilePath, String archiveDesc, long archiveTime, ICallback<Bundle> callback) {
        // Same adapter pattern as register but without toasts. Failures pass ArchiveManager's
        // message and code through unchanged.
        ArchiveManager.getInstance().uploadArchive(localFilePath, archiveDesc, archiveTime, new CSCallback<Void>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager upload onStart");
            }

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                // The exception is not forwarded; the caller sees only the fixed message and code
                // "-11000".
                callback.onFailure("上传云存档失败", "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager upload onFinish");
                callback.onComplete();
            }
        });
        // Built and reported right after the upload is started, so the event is sent whatever the
        // outcome.
        Map<String, String> ext = new HashMap<>();
        ext.put("localFilePath", localFilePath);
        ext.put("archiveDesc", archiveDesc);
        ext.put("archiveTime", String.valueOf(archiveTime));
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "upload",
                "GSCloudStorage",
                "1", ext);
    }

    /**
     * 下载存档
     *
     * @param archiveId     存档id
     * @param localFilePath 存档下载后的路径
     */
    public void download(String archiveId, String localFilePath, ICallback<Bundle> callback) {
        // The download path gets the same adapter, passing failures through and turning errors
        // into a fixed message with "-11000".
        ArchiveManager.getInstance().downloadArchive(archiveId, localFilePath, new CSCallback<Void>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager download onStart");
            }

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure("下载云存档失败", "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager download onFinish");
                callback.onComplete();
            }
        });
        // Reports the archive id and target path as given, before the download finishes.
        Map<String, String> ext = new HashMap<>();
        ext.put("archiveId", archiveId);
        ext.put("localFilePath", localFilePath);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download",
                "GSCloudStorage",
                "1", ext);
    }

    /**
     * 删除云存档
     */
    public void delete(String archiveId, final ICallback<Bundle> callback) {
        // Delete reports success with an empty Bundle. Errors map to a fixed message with code
        // "-11000".
        ArchiveManager.getInstance().deleteArchive(archiveId, new CSCallback<Void>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager delete onStart");
            }

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure("删除云存档失败", "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager delete onFinish");
                callback.onComplete();
            }
        });
        Map<String, String> ext = new HashMap<>();
        ext.put("archiveId", archiveId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "delete",
                "GSCloudStorage",
                "1", ext);
    }

    /**
     * 获取云存档信息
     */
    public void fetchCloudInfo(final ICallback<Bundle> callback) {
        ArchiveManager.getInstance().fetchRemoteArchiveInfo(new CSCallback<ArchiveInfo>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager fetchCloudInfo onStart");
            }

            @Override
            public void onSuccess(ArchiveInfo data) {
                // A successful request that carries no ArchiveInfo reaches the caller as
                // onSuccess(null), so callers must handle a null Bundle.
                if (data == null) {
                    callback.onSuccess(null);
                } else {
                    // Keys archiveId, archiveDesc, archiveTime and archiveSize copy the
                    // ArchiveInfo fields; time and size are stored as longs.
                    Bundle bundle = new Bundle();
                    bundle.putString("archiveId", data.getId());
                    bundle.putString("archiveDesc", data.getArchiveDesc());
                    bundle.putLong("archiveTime", data.getArchiveTime());
                    bundle.putLong("archiveSize", data.getArchiveSize());
                    callback.onSuccess(bundle);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure("获取云存档信息失败", "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager fetchCloudInfo onFinish");
                callback.onComplete();
            }
        });
        // Reported right after the fetch starts, with no extra fields.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchCloudInfo",
                "GSCloudStorage",
                "1", null);
    }
}
