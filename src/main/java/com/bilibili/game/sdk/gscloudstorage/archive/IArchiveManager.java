/*
 * Declares the cloud-save operations, and each one reports through a CSCallback: onStart, then one
 * outcome, then onFinish. Only fetchRemoteArchiveInfo delivers data; the others complete with
 * Void.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;

/**
 * The cloud-storage operations ArchiveManager offers.
 */
public interface IArchiveManager {

    void init(CSCallback<Void> callback);

    void register(CSCallback<Void> callback);

    void uploadArchive(String filePath, String archiveDesc, long archiveTime, CSCallback<Void> callback);

    void downloadArchive(String archiveId, String archiveLocalPath, CSCallback<Void> callback);

    void deleteArchive(String archiveId, CSCallback<Void> callback);

    void fetchRemoteArchiveInfo(CSCallback<ArchiveInfo> callback);
}
