/*
 * Wraps a cloud save-game storage singleton so callers can open, upload, download, delete and
 * query archives through the app's CallbackListener. Each public archive operation first asks
 * GSCloudStorage whether it is registered. If it is not, the operation registers using the user
 * data stored by syncUserParam plus the login parameters, and runs only after registration
 * succeeds. Library ICallback results are adapted to the listener: success Bundles are passed on,
 * and failures become an ObraTixError whose string code is parsed to an int. Because registration
 * reads mUserParam, syncUserParam must run before any operation that may need to register.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;
import android.os.Bundle;

import com.bilibili.game.sdk.gscloudstorage.GSCloudStorage;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.UserParam;
import com.gs.base.mvp.ICallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CloudStorageUtil {
    /**
     * volatile makes the double-checked locking in getInstance work, so other threads never see a
     * reference to a half-constructed object.
     */
    private static volatile CloudStorageUtil instance;
    /**
     * Read only by register, which dereferences it, so it must be set through syncUserParam before
     * any archive call finds the storage unregistered.
     */
    private UserParam mUserParam;
    private boolean mInited = false;

    private CloudStorageUtil() {

    }
    /**
     * The lock is taken only while instance is null; the second null check inside the lock stops
     * two racing threads from each creating an instance.
     */
    public static CloudStorageUtil getInstance() {
        if (instance == null) {
            synchronized (CloudStorageUtil.class) {
                if (instance == null) {
                    instance = new CloudStorageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the reference; the values are read later, when register runs.
     */
    public void syncUserParam(UserParam userParam) {
        LogUtils.d("同步用户信息");
        this.mUserParam = userParam;
    }
    /**
     * 设置游戏参数，用于区分不同的游戏，或者用于区分不同的渠道
     *
     * @param gameId 游戏ID
     * @param gameVersion 游戏版本
     * @param channelId 渠道ID
     */
    public static void init(Activity activity, String gameId, String gameVersion, String channelId) {
        // Static and stateless here: it only forwards the activity and the game and channel
        // identifiers to the storage singleton.
        GSCloudStorage.getInstance().init(activity, gameId, gameVersion, channelId);
    }

    /**
     * 记录本地存档的信息
     *
     * @param localFilePath 本地存档的绝对路径
     * @param localArchiveDesc 存档的描述
     * @param localArchiveTime 存档的时间，数据更新时，该字段必须被更新
     */
    public void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime, final com.obratix.android.uo.callback.CallbackListener callback) {
        // Lazy registration: the archive manager is opened only after a successful register, and
        // any registration failure goes straight to the listener.
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    LogUtils.d("云存档初始化成功");
                    GSCloudStorage.getInstance().open(localFilePath, localArchiveDesc, localArchiveTime);
                    // The listener gets an empty Bundle here, because open returns no result to
                    // forward.
                    callback.onSuccess(new Bundle());
                }
                @Override
                public void onFailure(String msg, String code) {
                    LogUtils.d("云存档初始化失败");
                    // A failed registration is reported with the same error wrapping used for
                    // every operation failure, so callers cannot tell the two apart by type.
                    callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
                }
                @Override
                public void onComplete() {

                }
            });
        } else {
            GSCloudStorage.getInstance().open(localFilePath, localArchiveDesc, localArchiveTime);
        }

    }
    /**
     * 上传本地存档到云存档
     *
     * @param localFilePath 待上传的本地文件
     * @param archiveDesc 存档的描述
     * @param archiveTime 存档的时间，数据更新时，该字段必须被更新
     */
    public void uploadArchive(Activity activity, final String localFilePath, final String archiveDesc, final long archiveTime, final com.obratix.android.uo.callback.CallbackListener callback) {
        // Same register-then-run pattern as openArchiveManager; the shared work sits in
        // uploadArchiveInternal so both branches behave the same.
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    LogUtils.d("云存档初始化成功");
                    uploadArchiveInternal(localFilePath, archiveDesc, archiveTime, callback);
                }
                @Override
                public void onFailure(String msg, String code) {
                    LogUtils.d("云存档初始化失败");
                    callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
                }
                @Override
                public void onComplete() {

                }
            });
        } else {
            uploadArchiveInternal(localFilePath, archiveDesc, archiveTime, callback);
        }
    }

    /**
     * Adapts the library callback to the listener: success passes the library's Bundle through
     * unchanged, and failure wraps the message and converted code; onComplete does nothing.
     */
    private void uploadArchiveInternal(final String localFilePath, final String archiveDesc, final long archiveTime, final com.obratix.android.uo.callback.CallbackListener callback) {
        GSCloudStorage.getInstance().upload(localFilePath, archiveDesc, archiveTime, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }
            @Override
            public void onFailure(String msg, String code) {
                callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
            }
            @Override
            public void onComplete() {
            }
        });

    }
    /**
     * 将字符串错误码转为整数，无法解析时返回默认错误码
     */
    private int convertErrorCode(String sCode) {
        // Fallback returned when the code cannot be parsed, so the listener always gets an int
        // code.
        int code = -101928367;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric input.
            // For example, "42" gives 42, while "E42" or null leaves the fallback value.
            code = Integer.parseInt(sCode);
        }
        catch (Exception e) {

        }
        return code;
    }
    /**
     * 下载云存档到本地
     *
     * @param archiveId      指定的存档Id
     * @param localFilePath 用于存放云存档的路径
     */
    public void downloadArchive(Activity activity, final String archiveId, final String localFilePath, final com.obratix.android.uo.callback.CallbackListener callback) {
        // Registers first when needed, then downloads into localFilePath through
        // downloadArchiveInternal.
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    LogUtils.d("云存档初始化成功");
                    downloadArchiveInternal(archiveId, localFilePath, callback);
                }
                @Override
                public void onFailure(String msg, String code) {
                    LogUtils.d("云存档初始化失败");
                    callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
                }
                @Override
                public void onComplete() {

                }
            });
        } else {
            downloadArchiveInternal(archiveId, localFilePath, callback);
        }
    }
    /**
     * Success forwards the library Bundle as is; failure is converted the same way as in the other
     * internal helpers.
     */
    private void downloadArchiveInternal(final String archiveId, final String localFilePath, final com.obratix.android.uo.callback.CallbackListener callback) {
        GSCloudStorage.getInstance().download(archiveId, localFilePath, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }
            @Override
            public void onFailure(String msg, String code) {
                callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
            }

            @Override
            public void onComplete() {
            }
        });
    }
    /**
     * 删除云存档
     * @param archiveId 云存档的 archiveId
     */
    public void deleteArchive(Activity activity, final String archiveId, final CallbackListener callback) {
        // Same lazy-registration guard as the other public operations, with the deletion itself in
        // deleteArchiveInternal.
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    LogUtils.d("云存档初始化成功");
                    deleteArchiveInternal(archiveId, callback);
                }
                @Override
                public void onFailure(String msg, String code) {
                    LogUtils.d("云存档初始化失败");
                    callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
                }
                @Override
                public void onComplete() {

                }
            });
        } else {
            deleteArchiveInternal(archiveId, callback);
        }
    }

    /**
     * archiveId is passed unchanged to the storage's delete, and its result reaches the listener
     * through the same adapter pattern.
     */
    private void deleteArchiveInternal(final String archiveId, final CallbackListener callback) {
        GSCloudStorage.getInstance().delete(archiveId, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }
            @Override
            public void onFailure(String msg, String code) {
                callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
            }
            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * 获取当前账号云存档信息（比如，存档大小，存档列表等）
     */
    public void fetchArchiveInfo(Activity activity, final CallbackListener callback) {
        // Account-level query that needs no file arguments, but it still requires registration
        // before fetchInternal can run.
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    LogUtils.d("云存档初始化成功");
                    fetchInternal(callback);
                }
                @Override
                public void onFailure(String msg, String code) {
                    LogUtils.d("云存档初始化失败");
                    callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
                }
                @Override
                public void onComplete() {

                }
            });
        } else {
            fetchInternal(callback);
        }
    }
    /**
     * The archive details come back in the library's Bundle, which is passed on without being read
     * here.
     */
    private void fetchInternal(final CallbackListener callback) {
        GSCloudStorage.getInstance().fetchCloudInfo(new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }
            @Override
            public void onFailure(String msg, String code) {
                callback.onFailed(new ObraTixError(convertErrorCode(code), msg));
            }
            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * 使用登录参数作为扩展信息注册云存档
     */
    private void register(final Activity activity, final ICallback<Bundle> callback) {
        // Builds the extra registration data from the login parameters for the current activity
        // and stored user.
        List<BasicNameValuePair> loginParam = ObraTixProxyApi.getLoginParams(activity, mUserParam);
        Map<String, String> extMap = new HashMap<>();
        // A null list simply produces an empty map, so registration still goes ahead with no extra
        // data.
        if (loginParam != null) {
            for (int i = 0; i < loginParam.size(); i++) {
                // Null entries are skipped. If two pairs share a name, the later value overwrites
                // the earlier one in the map.
                if (loginParam.get(i) != null) {
                    extMap.put(loginParam.get(i).getName(), loginParam.get(i).getValue());
                }
            }
        }
        // Uses the stored channel UID and token as the registration identity. The caller's
        // ICallback receives the outcome, and that is what runs the pending archive operation.
        GSCloudStorage.getInstance().register(mUserParam.channelUID, mUserParam.channelToken, extMap, callback);
    }

    public void resetRegisterState() {
        // Passes null for all three register-info arguments of the storage singleton; there is no
        // local registration flag here to clear.
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }

}
