/*
 * A package-private contract for the cloud-save screen's actions. Download and upload take both
 * the local and the remote ArchiveInfo, and the two update methods refresh one side each.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

/**
 * Actions of the cloud-save screen, driven by ArchiveManagerFragment.
 */
interface IArchiveManagerPresenter {

    void downloadRemoteArchive(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void uploadLocalArchive(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void deleteRemoteArchive(ArchiveInfo remoteInfo);

    void updateLocalArchiveInfo();

    void updateRemoteArchiveInfo();
}
