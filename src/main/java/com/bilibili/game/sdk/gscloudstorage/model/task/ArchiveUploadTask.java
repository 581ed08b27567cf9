/*
 * Packs the local save into a zip and uploads it together with its size and MD5. run() measures
 * the size of the local path and refuses it over a fixed limit, zips it into a file in the
 * external cache directory, and hashes that zip. It then sends the zip in one blocking request and
 * hands the parsed reply to onSuccess. Outcomes reach the caller through onFailure, onError or
 * onSuccess, after onStart and followed by onFinish.
 */
package com.bilibili.game.sdk.gscloudstorage.model.task;

import com.base.commonlib.logger.Logger;
import com.bilibili.game.sdk.gscloudstorage.CSConfig;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.bilibili.game.sdk.gscloudstorage.model.CSRespBase;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveUploadRequest;
import com.bilibili.game.sdk.gscloudstorage.utils.FileUtils;
import com.bilibili.game.sdk.gscloudstorage.utils.TextUtils;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 说明: 存档上传task
 */
public class ArchiveUploadTask implements Runnable {
    /**
     * Shares the name archive.zip in the external cache directory with the download task. It is
     * resolved at construction, so the HttpClientUtils context must be set first.
     */
    private final File TEMP_ARCHIVE_ZIP_FILE = new File(HttpClientUtils.getContext().getExternalCacheDir(), "archive.zip");
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes; the int product fits before it is widened to long.
     */
    private final long MAX_FILE_SIZE_IN_BYTES = 1024 * 1024 * 10;
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;

    private String archiveDesc;
    private long archiveTime;
    private String gameVersion;
    private String archiveLocalPath;

    private CSCallback<CSRespBase<Void>> callback;

    public ArchiveUploadTask(
            String gameId,
            String userId,
            String accessToken,
            String channelId,
            Map<String, String> ext,
            String archiveDesc,
            long archiveTime,
            String gameVersion,
            String archiveLocalPath,
            CSCallback<CSRespBase<Void>> callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.gameVersion = gameVersion;
        this.archiveLocalPath = archiveLocalPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Response response = null;
        ResponseBody responseBody = null;
        Call call = null;
        //本地上传存档 上传中
        try {
            callback.onStart();

            // 1. 打包所有需要存档的文件
            File fileOrDirectory = new File(archiveLocalPath);
            File zipFile = TEMP_ARCHIVE_ZIP_FILE;
            long dirSize = 0;
            try {
                // The limit is checked against the local files before zipping, not against the
                // compressed zip. A failure to measure ends as onError.
                dirSize = FileUtils.dirSizeInDepth(fileOrDirectory, Integer.MAX_VALUE);
            } catch (Exception e) {
                callback.onError(e);
                callback.onFinish();
                return;
            }
            // Example: 12,000,000 bytes exceeds 10,485,760, so onFailure gets code -11001 and
            // nothing is zipped or sent.
            if (dirSize > MAX_FILE_SIZE_IN_BYTES) {
                // If onFailure or onFinish throws, the catch reports the exception through onError
                // and calls onFinish.
                try {
                    callback.onFailure("存档文件过大，无法上传", "-11001");
                    callback.onFinish();
                } catch (Exception e) {
                    callback.onError(e);
                    callback.onFinish();
                }
                return;
            }
            try {
                FileUtils.zip(fileOrDirectory, zipFile, false);
            } catch (Exception e) {
                // 打包失败，无法回传云端
                callback.onError(new IOException("存档文件处理失败-1"));
                callback.onFinish();
                return;
            }

            String md5 = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // The digest is computed over the zip, not over the source files, and is formatted
                // as lowercase hex.
                md5 = TextUtils.byteArrayToHexString(FileUtils.hash(messageDigest, zipFile)).toLowerCase();
            } catch (Exception e) {
                Logger.e(e, "存档文件处理失败");
            }
            // A hashing exception is only logged above, so it surfaces here as the -2 processing
            // error.
            if (md5 == null || md5.isEmpty()) {
                callback.onError(new IOException("存档文件处理失败-2"));
                callback.onFinish();
                return;
            }


            // 2. 上传存档到server
            ArchiveUploadRequest request = new ArchiveUploadRequest(
                    CSConfig.hosts, gameId, userId, accessToken, channelId,
                    ext, "archive.zip", archiveDesc, archiveTime,
                    zipFile.length(), gameVersion, zipFile, md5);
            // The request carries the zip, its length in bytes and the digest. execute() below
            // blocks this thread until the reply arrives.
            call = HttpConfig.getInstance().getHttpClient().newCall(request.generateRequest());
            try {
                response = call.execute();
                responseBody = response.body();
                int code = response.code();
                boolean isSuccess = HttpUtils.httpOk(code);

                if (isSuccess) {
                    if (responseBody != null) {
                        String bodyStr = responseBody.string();
                        // The whole parsed reply, with its code and message, goes to onSuccess. An
                        // empty body parses to null, which is passed on; a malformed one throws
                        // into the catch below.
                        CSRespBase<Void> respBase = new Gson().fromJson(bodyStr, new TypeToken<CSRespBase<Void>>() {
                        }.getType());
                        //成功上传
                        callback.onSuccess(respBase);
                        callback.onFinish();
                    } else {
                        callback.onError(new HttpException(new Throwable("content type error"), "连接失败"));
                        callback.onFinish();
                    }
                } else {
                    // Unlike a failed download, the error body is not parsed here; only the status
                    // code reaches the caller.
                    callback.onError(new HttpException(new Throwable("state code error:" + code), "连接失败"));
                    callback.onFinish();
                }
            } catch (Exception e) {
                Logger.e(e, "网络错误");
                callback.onError(HttpException.handleException(e));
                callback.onFinish();
            } finally {
                // Runs on every exit from the inner try, so the response is released on success
                // and failure alike.
                if (responseBody != null) {
                    responseBody.close();
                }
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            // Catches throws from onStart, from building the request, and from the callbacks
            // inside the inner handlers. It reports a generic exception in place of the cause.
            Logger.e(e, "上传失败");
            callback.onError(new Exception("上传失败"));
            callback.onFinish();
        }
    }
}
