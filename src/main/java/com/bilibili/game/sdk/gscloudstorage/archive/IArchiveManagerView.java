/*
 * Declares what the presenter can ask of its screen: paired show and hide calls for the local and
 * remote archive panels and for download and upload progress, plus notice, action and retry
 * dialogs. The retry dialogs receive the same archive infos the failed call was given.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.utils.DialogUtils;
import com.gs.base.mvp.IView;

interface IArchiveManagerView extends IView {

    void hideLocalArchiveInfo();

    void showLocalArchiveInfo(ArchiveInfo archiveInfo);

    void hideRemoteArchiveInfo();

    void showRemoteArchiveInfo(ArchiveInfo archiveInfo);

    void showDownloadingInfo();

    void hideDownloadingInfo();

    void showUploadingInfo();

    void hideUploadingInfo();

    void showNotifyDialog(String title, String message, String btnText,
                          DialogUtils.NotifyDialogClickListener listener);

    void showDownloadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void showUploadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void showDeleteDialog(ArchiveInfo remoteInfo);

    void showRetryFetchDialog();

    void showRetryDownloadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void showRetryUploadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);
}
