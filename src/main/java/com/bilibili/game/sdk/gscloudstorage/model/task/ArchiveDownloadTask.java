/*
 * Downloads a cloud save as a zip and extracts it over the local save directory, keeping the old
 * copy until extraction succeeds. run() builds the download request, streams the body into a zip
 * in the external cache directory, clears leftover backup and swap entries beside the local path,
 * renames the current save to the backup name, then extracts into a fresh directory at the
 * original path. If extraction fails, the backup is renamed back when it exists, or the partial
 * result is deleted when there was no earlier save. Outcomes reach the caller through onFailure,
 * onError or onSuccess, after onStart and followed by onFinish.
 */
package com.bilibili.game.sdk.gscloudstorage.model.task;

import com.base.commonlib.logger.Logger;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.CSConfig;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.bilibili.game.sdk.gscloudstorage.model.CSRespBase;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDownloadRequest;
import com.bilibili.game.sdk.gscloudstorage.utils.FileUtils;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ArchiveDownloadTask implements Runnable {
    /**
     * Resolved when the task is constructed, so the HttpClientUtils context must already be set.
     * The upload task uses the same name in the same cache directory, so both tasks read and write
     * one file.
     */
    private final File TEMP_ARCHIVE_ZIP_FILE = new File(HttpClientUtils.getContext().getExternalCacheDir(), "archive.zip");
    private final String gameId;
    private final String userId;
    private final String accessToken;
    private final String channelId;
    private final Map<String, String> ext;

    private final String archiveId;
    private final String gameVersion;
    private final String archiveLocalPath;

    private final CSCallback<Void> callback;

    public ArchiveDownloadTask(String gameId,
                               String userId,
                               String accessToken,
                               String channelId,
                               Map<String, String> ext,
                               String archiveId,
                               String gameVersion,
                               String archiveLocalPath,
                               CSCallback<Void> callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.gameVersion = gameVersion;
        this.archiveLocalPath = archiveLocalPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Call call = null;
        // Bytes copied per read from the response stream into the temporary zip.
        final int bufferSize = 2048;
        Response response = null;
        ResponseBody responseBody = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;

        try {
            callback.onStart();

            // 1. 取server下载存档
            ArchiveDownloadRequest request = new ArchiveDownloadRequest(
                    CSConfig.hosts, gameId, userId, accessToken,
                    channelId, ext, archiveId, "archive.zip", gameVersion);
            // execute() is synchronous, so run() blocks its thread for the whole download and the
            // extraction that follows.
            call = HttpConfig.getInstance().getHttpClient().newCall(request.generateRequest());
            try {
                response = call.execute();
                responseBody = response.body();
                int code = response.code();
                boolean isSuccess = HttpUtils.httpOk(code);

                if (!isSuccess) {
                    // A failed status is read as a CSRespBase error whose message and code go to
                    // onFailure. If the body is missing or is not that JSON, the parse yields null
                    // or throws, and the outer catch below reports onError instead.
                    String bodyStr = responseBody == null ? "" : responseBody.string();
                    CSRespBase<Void> respBase = new Gson().fromJson(bodyStr, new TypeToken<CSRespBase<Void>>() {
                    }.getType());
                    callback.onFailure(respBase.getMsg(), respBase.getCode());
                    callback.onFinish();
                    return;
                }
                // This point is only reached on a success status. Without a body there is nothing
                // to write, so the run ends as onError.
                if (responseBody == null) {
                    callback.onError(new HttpException(new Exception("content type error"), "连接失败"));
                    callback.onFinish();
                    return;
                }
                try {
                    // 将下载内容写入本地临时压缩包
                    inputStream = responseBody.byteStream();
                    // Opening the stream truncates any zip left by an earlier run, so only this
                    // response's bytes are extracted later.
                    fileOutputStream = new FileOutputStream(TEMP_ARCHIVE_ZIP_FILE);
                    byte[] buffer = new byte[bufferSize];
                    int len;
                    // read returns -1 at the end of the stream, which ends the copy; a read of 0
                    // bytes just loops again.
                    while ((len = inputStream.read(buffer)) >= 0) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    Logger.e(e, "传输失败");
                    callback.onError(HttpException.handleException(e));
                    callback.onFinish();
                    return;
                } finally {
                    // Runs before extraction starts, including on the early return above, so the
                    // zip is fully written and closed when unzip reads it.
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }

                // 2. 解压存档文件覆盖本地旧文件
                // 2.1 如果原先存档不存在则直接覆盖
                // 2.2 如果原先存档文件存在则先备份
                // 2.3 根据新的存档文件创建存档文件
                File localArchive = new File(archiveLocalPath);
                // Taken before the backup rename, because afterwards the path no longer exists. It
                // later decides whether a failure restores the backup or deletes the partial
                // extraction.
                boolean isLocalArchiveExist = localArchive.exists();
                String localArchiveName = localArchive.getName();
                String localArchiveParentPath = localArchive.getParent();
                // Example: archiveLocalPath /data/save gives the backup /data/.save_cs_bak and the
                // swap /data/.save_cs_swap, both beside the save.
                String tmpFileName = "." + localArchiveName + "_cs_bak";
                String swapFileName = "." + localArchiveName + "_cs_swap";
                File localArchiveTmp = new File(localArchiveParentPath, tmpFileName);
                File swapFile = new File(localArchiveParentPath, swapFileName);
                // 2.1 清除之前的文件
                try {
                    if (localArchiveTmp.exists()) {
                        FileUtils.traverseDelete(localArchiveTmp);
                    }
                    if (swapFile.exists()) {
                        FileUtils.traverseDelete(swapFile);
                    }
                } catch (Exception e) {
                    // A failed cleanup is only reported as an event and does not stop the
                    // download.
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_1", "1", null);
                }
                // 2.2 备份
                try {
                    // If the rename fails, the original stays in place. The throw is caught just
                    // below, so the event is reported twice and the download ends with the error,
                    // since a failed extraction would have no backup to restore.
                    if (localArchive.exists() && !localArchive.renameTo(new File(localArchiveParentPath, tmpFileName))) {
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_2", "1", null);
                        throw new IllegalStateException("failed to backup archive");
                    }
                } catch (Exception e) {
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_2", "1", null);
                    callback.onError(e);
                    callback.onFinish();
                    return;
                }
                // 2.3 解压
                Exception archiveException = null;
                try {
                    // The old save was renamed away, so mkdirs creates an empty directory at the
                    // original path to receive the zip's entries; the path is treated as a
                    // directory here.
                    localArchive = new File(archiveLocalPath);
                    localArchive.mkdirs();
                    FileUtils.unzip(TEMP_ARCHIVE_ZIP_FILE, localArchive);
                } catch (Exception e) {
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_3", "1", null);
                    archiveException = e;
                }

                if (archiveException != null) {
                    // 解压失败：有备份则还原备份，否则清除残留文件
                    if (isLocalArchiveExist) {
                        File backupFile = new File(localArchiveParentPath, tmpFileName);
                        if (backupFile.exists()) {
                            localArchive = new File(archiveLocalPath);
                            if (localArchive.exists()) {
                                // The partial extraction is moved to the swap name instead of
                                // being deleted. The next run clears it before its backup.
                                localArchive.renameTo(new File(localArchiveParentPath, swapFileName));
                            }
                            // Moves the backup back under the original name, in the same parent
                            // directory.
                            backupFile.renameTo(new File(localArchiveParentPath, localArchiveName));
                        }
                    } else {
                        localArchive = new File(archiveLocalPath);
                        // No earlier save existed, so nothing is restored and the partial
                        // extraction is removed.
                        if (localArchive.exists()) FileUtils.traverseDelete(localArchive);
                    }
                    callback.onError(archiveException);
                    callback.onFinish();
                    return;
                }

                // The callback type is Void, so success carries null. The temporary zip stays in
                // the cache until the next download overwrites it.
                callback.onSuccess(null);
                callback.onFinish();
            } catch (Exception e) {
                callback.onError(HttpException.handleException(e));
                callback.onFinish();
            } finally {
                // Closes the body and response on every exit from the inner try, including the
                // early returns.
                if (responseBody != null) responseBody.close();
                if (response != null) response.close();
            }
        } catch (Exception e) {
            // Catches what escapes the inner handling, such as a throw from onStart, from building
            // the request, or from a callback inside the inner catch. It reports a generic
            // exception in place of the cause.
            Logger.e(e, "下载失败");
            callback.onError(new Exception("下载失败"));
            callback.onFinish();
        }
    }
}
