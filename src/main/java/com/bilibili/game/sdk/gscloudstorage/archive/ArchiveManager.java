/*
 * Drives a cloud save-archive service for a game SDK: it fetches remote config, registers the
 * player, uploads, downloads, deletes and lists archives, and measures the local archive folder.
 * Plain requests are built from the shared CSConfig fields and run through request.execute with a
 * StringCallback. Uploads and downloads are run as tasks on RealTimeThreadPool, and their
 * callbacks are re-posted through HttpClientUtils' delivery. Every lifecycle step forwards to the
 * caller's optional CSCallback and reports a custom event named "<method>_<phase>". A successful
 * init rewrites CSConfig hosts and probePath, which later requests read, but nothing here forces
 * init to run first.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.base.commonlib.logger.Logger;
import com.base.commonlib.utils.RealTimeThreadPool;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.CSConfig;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveConfig;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.bilibili.game.sdk.gscloudstorage.model.CSRespBase;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveConfigRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDeleteRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveListRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveRegisterRequest;
import com.bilibili.game.sdk.gscloudstorage.model.task.ArchiveDownloadTask;
import com.bilibili.game.sdk.gscloudstorage.model.task.ArchiveUploadTask;
import com.bilibili.game.sdk.gscloudstorage.utils.FileUtils;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lazily created singleton. Its only instance state is localFilePath; every other input is read
 * from the static CSConfig fields at the moment each call builds its request or task.
 */
public class ArchiveManager implements IArchiveManager {


    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference to an object that is not fully constructed.
     */
    private volatile static ArchiveManager instance;

    public static ArchiveManager getInstance() {
        // The first check skips the lock once the instance exists, so only the first few racing
        // callers pay for synchronization.
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                // The check is repeated inside the lock because two threads can both pass the
                // outer check, and only the first one to get the lock may create the instance.
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(final CSCallback<Void> callback) {
        // The request is built with the hosts current at call time. A later reset of
        // CSConfig.hosts affects only requests built after it.
        final ArchiveConfigRequest request = new ArchiveConfigRequest(CSConfig.hosts);
        request.execute(new StringCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                // Like every phase below, the event is reported whether or not a callback was
                // supplied. The caller's callback is always null-checked before use.
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void onSuccess(okhttp3.Request request, String response) {
                CSRespBase<JsonObject> respBase;
                // A body that Gson cannot parse is turned into an HttpException and sent to
                // onError, not onFailure. The early return skips the success and failure handling.
                try {
                    respBase = new Gson().fromJson(response, new TypeToken<CSRespBase<JsonObject>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", null);
                    return;
                }
                // Only the literal code "0000" counts as success. Any other code, including a
                // missing one, goes to onFailure with the server's msg and code.
                if ("0000".equals(respBase.getCode())) {
                    // configItems is read from the data object as a JSON array and turned into a
                    // list of ArchiveConfig key/value entries. An empty array skips all config
                    // changes.
                    JsonArray configItems = respBase.getData().getAsJsonArray("configItems");
                    if (!configItems.isEmpty()) {
                        List<ArchiveConfig> items = new Gson().fromJson(configItems, new TypeToken<List<ArchiveConfig>>() {
                        }.getType());
                        for (ArchiveConfig item : items) {
                            // A "domain" entry replaces the whole host list with its values.
                            // Entries with other keys are ignored.
                            if ("domain".equals(item.getKey())) {
                                CSConfig.resetHosts(item.getValues());
                            } else if ("ping".equals(item.getKey())) {
                                // For "ping" only the first value is used. For example, values
                                // ["a","b"] set probePath to "a", and an empty list leaves
                                // probePath as it was.
                                if (!item.getValues().isEmpty()) {
                                    CSConfig.probePath = item.getValues().get(0);
                                }
                            }
                        }
                    }
                    // Success is reported after the config has been applied, so a callback running
                    // here already sees the updated hosts and probePath. It is reported even when
                    // configItems was empty.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onSuccess", "ArchiveManager", "1", null);
                } else {
                    if (callback != null) {
                        callback.onFailure(respBase.getMsg(), respBase.getCode());
                    }
                    // Failure events carry the server's code and msg in the extra map. Success,
                    // start, finish and error events pass null instead.
                    Map<String, String> eventExt = new HashMap<>();
                    eventExt.put("code", respBase.getCode());
                    eventExt.put("msg", respBase.getMsg());
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onFailure", "ArchiveManager", "1", eventExt);
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> lines, SwitchState state) {
                // The HTTP layer reports line changes through this hook. Only a SWITCHED state
                // copies the new lines into CSConfig.hosts, so later requests start on the line
                // that worked.
                if (state == SwitchState.SWITCHED) {
                    CSConfig.resetHosts(lines);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    @Override
    public void register(final CSCallback<Void> callback) {
        // Registration sends the game, user, token, channel and ext values held in CSConfig at
        // call time, so those fields must be filled before this is called.
        final ArchiveRegisterRequest request = new ArchiveRegisterRequest(CSConfig.hosts, CSConfig.gameId,
                CSConfig.uid, CSConfig.accessToken, CSConfig.channelId, CSConfig.ext);
        request.execute(new StringCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                Logger.d("ArchiveManager register onStart");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void onSuccess(okhttp3.Request request, String data) {
                CSRespBase<Void> respBase;
                try {
                    respBase = new Gson().fromJson(data, new TypeToken<CSRespBase<Void>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", null);
                    return;
                }
                String code = respBase.getCode();
                // The response code picks the outcome.
                switch (code) {
                    // There is no break here, so "0000" falls through to the "4103" branch. Both
                    // codes end in onSuccess and a register_onSuccess event.
                    case "0000":
                        // 成功
                    case "4103":
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onSuccess", "ArchiveManager", "1", null);
                        break;
                    // Every other code is reported as a failure with the server's msg and code. A
                    // missing msg or code is passed on as null.
                    default:
                        if (callback != null) {
                            callback.onFailure(respBase.getMsg(), respBase.getCode());
                        }
                        Map<String, String> eventExt = new HashMap<>();
                        eventExt.put("code", respBase.getCode());
                        eventExt.put("msg", respBase.getMsg());
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onFailure", "ArchiveManager", "1", eventExt);
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> lines, SwitchState state) {
                if (state == SwitchState.SWITCHED) {
                    CSConfig.resetHosts(lines);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    @Override
    public void uploadArchive(String filePath, String archiveDesc, long archiveTime, final CSCallback<Void> callback) {
        // The upload task receives the CSConfig identity fields, the game version and the caller's
        // file path, description and time, but no host list. Its inner callback turns the task's
        // events into the caller's callback and analytics events.
        ArchiveUploadTask uploadTask = new ArchiveUploadTask(CSConfig.gameId, CSConfig.uid, CSConfig.accessToken,
                CSConfig.channelId, CSConfig.ext, archiveDesc, archiveTime, CSConfig.gameVersion, filePath,
                new CSCallback<CSRespBase<Void>>() {

                    @Override
                    public void onStart() {
                        // Each inner event is re-posted through HttpClientUtils' delivery instead
                        // of running on the pool thread that runs the task. The caller's callback
                        // and the event report both run inside the posted Runnable.
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStart();
                                }
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onStart", "ArchiveManager", "1", null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final CSRespBase<Void> data) {
                        // The task hands over the parsed response even when the server refused the
                        // upload. Only code "0000" becomes onSuccess; any other code is sent to
                        // onFailure with that response's msg and code.
                        if ("0000".equals(data.getCode())) {
                            HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(null);
                                    }
                                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onSuccess", "ArchiveManager", "1", null);
                                }
                            });
                        } else {
                            HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(data.getMsg(), data.getCode());
                                    }
                                    Map<String, String> eventExt = new HashMap<>();
                                    eventExt.put("code", data.getCode());
                                    eventExt.put("msg", data.getMsg());
                                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFailure", "ArchiveManager", "1", eventExt);
                                }
                            });
                        }
                    }

                    // A failure raised by the task itself, not read from a response body, is
                    // relayed unchanged and reported as uploadArchive_onFailure, the same event as
                    // a server refusal.
                    @Override
                    public void onFailure(final String msg, final String code) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(msg, code);
                                }
                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("code", code);
                                eventExt.put("msg", msg);
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFailure", "ArchiveManager", "1", eventExt);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onError", "ArchiveManager", "1", null);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinish();
                                }
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFinish", "ArchiveManager", "1", null);
                            }
                        });
                    }
                });
        // The task is only queued, so this method returns at once and all results arrive through
        // the callback.
        RealTimeThreadPool.getInstance().execute(uploadTask);
    }

    @Override
    public void downloadArchive(String archiveId, String archiveLocalPath, final CSCallback<Void> callback) {
        // The download task gets the archive id, the game version and the local destination path
        // along with the CSConfig identity fields. Its callback carries no payload, so every event
        // is a plain relay through the delivery.
        ArchiveDownloadTask downloadTask = new ArchiveDownloadTask(CSConfig.gameId, CSConfig.uid, CSConfig.accessToken,
                CSConfig.channelId, CSConfig.ext, archiveId, CSConfig.gameVersion, archiveLocalPath, new CSCallback<Void>() {

            @Override
            public void onStart() {
                HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart();
                        }
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onStart", "ArchiveManager", "1", null);
                    }
                });
            }

            // The task decides on its own what counts as success. Unlike the upload path, no
            // response code is checked here.
            @Override
            public void onSuccess(Void data) {
                HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onSuccess", "ArchiveManager", "1", null);
                    }
                });
            }

            @Override
            public void onFailure(final String msg, final String code) {
                HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(msg, code);
                        }
                        Map<String, String> eventExt = new HashMap<>();
                        eventExt.put("code", code);
                        eventExt.put("msg", msg);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onFailure", "ArchiveManager", "1", eventExt);
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onError", "ArchiveManager", "1", null);
                    }
                });
            }

            @Override
            public void onFinish() {
                HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onFinish", "ArchiveManager", "1", null);
                    }
                });
            }
        });
        // As with uploads, the download runs on RealTimeThreadPool and this call does not wait for
        // it to finish.
        RealTimeThreadPool.getInstance().execute(downloadTask);
    }

    @Override
    public void deleteArchive(String archiveId, final CSCallback<Void> callback) {
        // The delete request always names the file "archive.zip", whatever file was originally
        // uploaded, together with the archive id and game version.
        ArchiveDeleteRequest request = new ArchiveDeleteRequest(CSConfig.hosts, CSConfig.gameId, CSConfig.uid, CSConfig.accessToken,
                CSConfig.channelId, CSConfig.ext, archiveId, "archive.zip", CSConfig.gameVersion);
        request.execute(new StringCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void onSuccess(okhttp3.Request request, String data) {
                CSRespBase<Void> respBase;
                try {
                    respBase = new Gson().fromJson(data, new TypeToken<CSRespBase<Void>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onError", "ArchiveManager", "1", null);
                    return;
                }
                // Only "0000" is success. Unlike register, there is no second code that is also
                // treated as success.
                if ("0000".equals(respBase.getCode())) {
                    // 成功
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onSuccess", "ArchiveManager", "1", null);
                } else {
                    if (callback != null) {
                        callback.onFailure(respBase.getMsg(), respBase.getCode());
                    }
                    Map<String, String> eventExt = new HashMap<>();
                    eventExt.put("code", respBase.getCode());
                    eventExt.put("msg", respBase.getMsg());
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onFailure", "ArchiveManager", "1", eventExt);
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> lines, SwitchState state) {
                if (state == SwitchState.SWITCHED) {
                    CSConfig.resetHosts(lines);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    @Override
    public void fetchRemoteArchiveInfo(final CSCallback<ArchiveInfo> callback) {
        // Listing takes no archive id. The server answers for the user, game and version held in
        // CSConfig.
        ArchiveListRequest request = new ArchiveListRequest(CSConfig.hosts, CSConfig.gameId, CSConfig.uid,
                CSConfig.accessToken, CSConfig.channelId, CSConfig.ext, CSConfig.gameVersion);
        request.execute(new StringCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void onSuccess(okhttp3.Request request, String data) {
                CSRespBase<JsonObject> respBase;
                try {
                    respBase = new Gson().fromJson(data, new TypeToken<CSRespBase<JsonObject>>() {
                    }.getType());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", null);
                    return;
                }
                if ("0000".equals(respBase.getCode())) {
                    JsonArray files = respBase.getData().getAsJsonArray("files");
                    // An empty "files" array is still a success: the caller gets onSuccess(null),
                    // meaning there is no remote archive.
                    if (files.isEmpty()) {
                        // 成功
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        // Only the first entry of "files" is deserialized. For example, with three
                        // entries, the second and third are ignored.
                        ArchiveInfo info = new Gson().fromJson(files.get(0), ArchiveInfo.class);
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }
                    // The same success event is reported whether or not an archive was found.
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onSuccess", "ArchiveManager", "1", null);
                } else {
                    if (callback != null) {
                        callback.onFailure(respBase.getMsg(), respBase.getCode());
                    }
                    Map<String, String> eventExt = new HashMap<>();
                    eventExt.put("code", respBase.getCode());
                    eventExt.put("msg", respBase.getMsg());
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onFailure", "ArchiveManager", "1", eventExt);
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", null);
            }

            @Override
            public void switchLines(List<String> lines, SwitchState state) {
                if (state == SwitchState.SWITCHED) {
                    CSConfig.resetHosts(lines);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    /**
     * Computes the total size of the directory at localFilePath on a pool thread. All callback
     * calls are posted through the delivery, so the method returns before any of them runs.
     */
    public void getLocalArchiveSize(final CSCallback<Long> callback) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStart is posted before the size is computed, so it is queued ahead of the
                    // success or error Runnable.
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                    // Passing Integer.MAX_VALUE as the depth makes the size count the whole tree.
                    // If localFilePath is null, new File(null) throws NullPointerException, which
                    // the catch below reports through onError.
                    final long size = FileUtils.dirSizeInDepth(new File(localFilePath), Integer.MAX_VALUE);
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // onSuccess and onFinish run in the same posted Runnable, so
                                // onFinish comes directly after the size is delivered. No start
                                // event is reported on this path.
                                callback.onSuccess(size);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "getLocalArchiveSize_onSuccess", "ArchiveManager", "1", null);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from building the File or walking the tree ends with onError
                    // and then onFinish, so the caller gets a finish call on both paths.
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "getLocalArchiveSize_onError", "ArchiveManager", "1", null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns whatever was last set. It is null until setLocalFilePath is called.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * The new path is used by any getLocalArchiveSize task that reads the field after this
     * assignment.
     */
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * The root of the local archive folder. It is read inside the pooled task, not when
     * getLocalArchiveSize is called.
     */
    private String localFilePath;
}
