/*
 * Coordinates one cloud-save archive between a local path and the remote service, using the
 * ArchiveManager singleton for the work and pushing each result to the attached view. Attaching a
 * view refreshes both the local and remote archive info. Download, upload and delete each pass a
 * CSCallback: onStart shows progress, success, failure and error choose a dialog, toast or retry
 * prompt, and onFinish hides progress and refreshes the side that changed. The localInfo and
 * remoteInfo fields cache what was last shown, and these callbacks read and replace them. Each
 * public action reports a custom event once its request has been handed to the manager.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.os.Environment;
import android.text.TextUtils;

import com.base.commonlib.logger.Logger;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.bilibili.game.sdk.gscloudstorage.utils.FileUtils;
import com.gs.base.mvp.BasePresenter;
import com.calvalio.webcontainer.util.ResourceUtil;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.Map;

class ArchiveManagerPresenter extends BasePresenter<IArchiveManagerView>
        implements IArchiveManagerPresenter {

    /**
     * Kept here for building local info, while download and upload read the path back from the
     * manager through getLocalFilePath instead of this field.
     */
    private final String localFilePath;
    /**
     * The description and time are used only to build localInfo the first time, and only when both
     * are usable and an archive exists on disk.
     */
    private final String localArchiveDesc;
    private final long localArchiveTime;

    private ArchiveManager manager;

    /**
     * Null until updateLocalArchiveInfo finds a local archive or a download succeeds.
     */
    private ArchiveInfo localInfo;
    /**
     * Set by a successful fetch and cleared by a successful delete; a fetch that returns null
     * hides the remote panel but leaves this field as it was.
     */
    private ArchiveInfo remoteInfo;

    public ArchiveManagerPresenter(String localFilePath, String localArchiveDesc,
                                   long localArchiveTime) {
        this.localFilePath = localFilePath;
        this.localArchiveDesc = localArchiveDesc;
        this.localArchiveTime = localArchiveTime;
        // The local path is given to the manager before any view attaches, so the refreshes in
        // attachView already have it.
        manager = ArchiveManager.getInstance();
        manager.setLocalFilePath(localFilePath);
    }

    @Override
    public void attachView(IArchiveManagerView mvpView) {
        // The view is attached first so that the two refreshes below can push their results into
        // it.
        super.attachView(mvpView);
        updateLocalArchiveInfo();
        updateRemoteArchiveInfo();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public ArchiveInfo getLocalInfo() {
        return localInfo;
    }

    public void setLocalInfo(ArchiveInfo localInfo) {
        this.localInfo = localInfo;
    }

    public ArchiveInfo getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(ArchiveInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    @Override
    public void downloadRemoteArchive(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        // The download needs three times the archive's size free on external storage. For
        // example, 300 MB free lets an archive of up to 100 MB through.
        if(remoteInfo.getArchiveSize() * 3 > FileUtils.availableSpace(
                Environment.getExternalStorageDirectory().getPath())) {
            if(getView() != null) {
                getView().showNotifyDialog(getView().getActivity()
                        .getString(ResourceUtil.getStringId(getView().getActivity(),
                                "cs_archive_download_failed")),
                        getView().getActivity().getString(
                                ResourceUtil.getStringId(getView().getActivity(),
                                        "cs_archive_download_failed_no_enough_space")),
                        null, null);
            }
            return;
        }
        // The download target is the manager's local path.
        manager.downloadArchive(remoteInfo.getId(), manager.getLocalFilePath(),
                new CSCallback<Void>() {
                    @Override
                    public void onStart() {
                        if(getView() != null) {
                            getView().showDownloadingInfo();
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // The new local info copies size, time and description but no id. Once it
                        // is set, updateLocalArchiveInfo keeps these values instead of the
                        // constructor's and only refetches the size.
                        ArchiveInfo archiveInfo = new ArchiveInfo();
                        archiveInfo.setArchiveSize(remoteInfo.getArchiveSize());
                        archiveInfo.setArchiveTime(remoteInfo.getArchiveTime());
                        archiveInfo.setArchiveDesc(remoteInfo.getArchiveDesc());
                        setLocalInfo(archiveInfo);
                        if(getView() != null) {
                            getView().showNotifyDialog(getView().getActivity()
                                    .getString(ResourceUtil.getStringId(getView().getActivity(),
                                            "cs_archive_download_finished")),
                                    getView().getActivity().getString(
                                            ResourceUtil.getStringId(getView().getActivity(),
                                            "cs_archive_download_finished_msg")),
                                    null, null);
                        }
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        handleErrorMessage(msg, code);
                        if(getView() != null) {
                            getView().showRetryDownloadDialog(localInfo, remoteInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        if(getView() != null) {
                            getView().showRetryDownloadDialog(localInfo, remoteInfo);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(getView() != null) {
                            getView().hideDownloadingInfo();
                        }
                        updateLocalArchiveInfo();
                    }
                });
        logEvent("ArchiveManagerPresenter", "download");
    }

    @Override
    public void uploadLocalArchive(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        // Sends the manager's path with the description and time from the localInfo argument, so
        // that argument must not be null.
        manager.uploadArchive(manager.getLocalFilePath(), localInfo.getArchiveDesc(),
                localInfo.getArchiveTime(), new CSCallback<Void>() {
                    @Override
                    public void onStart() {
                        if(getView() != null) {
                            getView().showUploadingInfo();
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if(getView() != null) {
                            getView().showNotifyDialog(getView().getActivity()
                                    .getString(ResourceUtil.getStringId(getView().getActivity(),
                                            "cs_archive_upload_finished")),
                                    getView().getActivity().getString(
                                            ResourceUtil.getStringId(getView().getActivity(),
                                                    "cs_archive_upload_finished_msg")),
                                    null, null);
                        }
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        if(getView() != null) {
                            // Code "4201" gets a fixed no-space dialog and no retry; any other
                            // code gets a toast and a retry prompt. Every branch here sits inside
                            // the view check, so with no view attached nothing is shown.
                            if("4201".equals(code)) {
                                getView().showNotifyDialog(getView().getActivity()
                                        .getString(ResourceUtil.getStringId(getView().getActivity(),
                                                "cs_archive_upload_failed")),
                                        getView().getActivity().getString(
                                                ResourceUtil.getStringId(getView().getActivity(),
                                                        "cs_archive_upload_failed_no_enough_space")),
                                        null, null);
                            } else {
                                handleErrorMessage(msg, code);
                                getView().showRetryUploadDialog(localInfo, remoteInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        if(getView() != null) {
                            getView().showRetryUploadDialog(localInfo, remoteInfo);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(getView() != null) {
                            getView().hideUploadingInfo();
                        }
                        // Refetches remote info after any outcome so the panel shows what the
                        // server now holds.
                        updateRemoteArchiveInfo();
                    }
                });
        logEvent("ArchiveManagerPresenter", "upload");
    }

    @Override
    public void deleteRemoteArchive(ArchiveInfo remoteInfo) {
        // Deletes by the id of the remoteInfo argument.
        manager.deleteArchive(remoteInfo.getId(), new CSCallback<Void>() {
            @Override
            public void onStart() {
                if(getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(Void data) {
                // The cache is cleared and the panel hidden straight away, before the refetch in
                // onFinish.
                setRemoteInfo(null);
                if(getView() != null) {
                    getView().hideRemoteArchiveInfo();
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                handleErrorMessage(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onFinish() {
                if(getView() != null) {
                    getView().hideLoadingDialog();
                }
                // Refetches after success and failure alike, so a failed delete still redraws the
                // remote panel from the server.
                updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "delete");
    }

    @Override
    public void updateLocalArchiveInfo() {
        // Builds localInfo from the constructor arguments only when none is cached, the
        // description is non-empty, the time is positive, and the path is a file or a non-empty
        // directory. For example, a description with time 0 skips this, and the else branch below
        // hides the panel.
        if(localInfo == null && !TextUtils.isEmpty(localArchiveDesc) && localArchiveTime > 0) {
            File localArchive = new File(localFilePath);
            if((localArchive.isDirectory() && !FileUtils.isDirEmpty(localFilePath))
                    || localArchive.isFile()) {
                localInfo = new ArchiveInfo();
                localInfo.setArchiveDesc(localArchiveDesc);
                localInfo.setArchiveTime(localArchiveTime);
            }
        }
        // Also covers info set by setLocalInfo or by a download, which needs a non-empty
        // description and a positive time too; a downloaded archive whose remote time was 0 is
        // hidden.
        if(localInfo != null && !TextUtils.isEmpty(localInfo.getArchiveDesc())
                && localInfo.getArchiveTime() > 0) {
            manager.getLocalArchiveSize(new CSCallback<Long>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Long data) {
                    // The size is stored only when a view is attached. Failure and error are
                    // ignored, so the panel keeps whatever it showed before.
                    if(getView() != null) {
                        localInfo.setArchiveSize(data);
                        getView().showLocalArchiveInfo(localInfo);
                    }
                }

                @Override
                public void onFailure(String msg, String code) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            if(getView() != null) {
                getView().hideLocalArchiveInfo();
            }
        }
        logEvent("ArchiveManagerPresenter", "updateLocal");
    }

    @Override
    public void updateRemoteArchiveInfo() {
        manager.fetchRemoteArchiveInfo(new CSCallback<ArchiveInfo>() {
            @Override
            public void onStart() {
                if(getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ArchiveInfo data) {
                // Null data means there is no remote archive.
                if(data != null) {
                    remoteInfo = data;
                    if(getView() != null) {
                        getView().showRemoteArchiveInfo(data);
                    }
                } else {
                    if(getView() != null) {
                        getView().hideRemoteArchiveInfo();
                    }
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                // Failure and error both show only the retry-fetch dialog, without a toast.
                if(getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if(getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onFinish() {
                if(getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
        logEvent("ArchiveManagerPresenter", "updateRemote");
    }

    private void handleError(Throwable throwable) {
        // Only an HttpException reaches the user, as a toast of its message; anything else is only
        // logged under a fixed label.
        if (throwable instanceof HttpException) {
            if(getView() != null) {
                getView().showToastMessage(throwable.getMessage());
            }
        } else {
            Logger.e(throwable, "未知错误");
        }
    }

    private void handleErrorMessage(String msg, String code) {
        if(getView() != null) {
            // The code is added after a full-width colon only when non-empty; for example, msg
            // "timeout" with code "500" gives "timeout：500", and an empty code gives just
            // "timeout".
            getView().showToastMessage(msg + (TextUtils.isEmpty(code)?"":"：" + code));
        }
    }

    private void logEvent(String modelName, String eventId) {
        logEvent(modelName, eventId, null);
    }

    private void logEvent(String modelName, String eventId, Map<String, String> eventExt) {
        // Every event uses the same fixed first, second and fifth arguments; only the event id,
        // model name and extras differ, and the two-argument overload passes null extras.
        BaseSDKConnectManager.getInstance().reportCustomEvent(
                true, "", eventId, modelName, "1", eventExt);
    }
}
