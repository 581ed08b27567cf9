/*
 * Shows a local save-archive panel and a remote one, and turns taps on them into presenter calls,
 * acting as the view half of ArchiveManagerPresenter. onViewCreated binds two panels that share
 * one set of child ids, puts both into their empty state and wires the click handlers. It then
 * builds the presenter from the fragment arguments and attaches itself. The presenter drives the
 * screen back through the IArchiveManagerView methods to show or hide content, progress rows and
 * dialogs, and each dialog's confirm button calls back into the presenter. Storage permission is
 * requested in onCreate, and a granted result triggers a refresh of the local archive info.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.utils.DialogUtils;
import com.bilibili.game.sdk.gscloudstorage.utils.DialogUtils.NotifyDialogClickListener;
import com.bilibili.game.sdk.gscloudstorage.utils.DialogUtils.PromptDialogClickListener;
import com.bilibili.game.sdk.gscloudstorage.utils.TextUtils;
import com.bilibili.game.sdk.gscloudstorage.view.BaseFragment;
import com.calvalio.webcontainer.util.ResourceUtil;

public class ArchiveManagerFragment extends BaseFragment implements IArchiveManagerView {
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request made in
     * onCreate.
     */
    private static final int REQUEST_CODE_STORAGE = 1001;
    /**
     * Bundle keys written by newInstance and read back in onViewCreated; the two sides must use
     * the same strings.
     */
    private static final String ARGS_LOCAL_FILE_PATH = "localFilePath";
    private static final String ARGS_LOCAL_ARCHIVE_DESC = "localArchiveDesc";
    private static final String ARGS_LOCAL_ARCHIVE_TIME = "localArchiveTime";

    /**
     * Fields come in local/remote pairs, one of each for every element of the shared panel layout.
     */
    private View tvLocalDelete, rlLocalProcessing, rlLocalEmpty, rlLocalContent;
    private View tvRemoteDelete, rlRemoteProcessing, rlRemoteEmpty, rlRemoteContent;
    private TextView tvLocalTitle, tvLocalProcessing, tvLocalAction, tvLocalEmpty, tvLocalTime, tvLocalSize;
    private TextView tvRemoteTitle, tvRemoteProcessing, tvRemoteAction, tvRemoteEmpty, tvRemoteTime, tvRemoteSize;
    /**
     * Created in onViewCreated; it stays null before that, and also when the fragment has no
     * arguments.
     */
    private ArchiveManagerPresenter presenter;

    /**
     * Stores the launch values as fragment arguments rather than fields, so the framework keeps
     * them when it recreates the fragment.
     */
    public static ArchiveManagerFragment newInstance(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        Bundle args = new Bundle();
        args.putString(ARGS_LOCAL_FILE_PATH, localFilePath);
        args.putString(ARGS_LOCAL_ARCHIVE_DESC, localArchiveDesc);
        args.putLong(ARGS_LOCAL_ARCHIVE_TIME, localArchiveTime);

        ArchiveManagerFragment fragment = new ArchiveManagerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                // grantResults can be empty when the request is interrupted. Only index 0 is
                // checked because this request asks for a single permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.updateLocalArchiveInfo();
                } else {
                    // On denial the user gets a prompt whose two buttons both finish the activity,
                    // so the screen is never left running without storage access.
                    DialogUtils.createPromptDialog(getActivity(), null,
                            getString(ResourceUtil.getStringId(getActivity(), "cs_archive_storage_permission_request")),
                            null,
                            getString(ResourceUtil.getStringId(getActivity(), "cs_archive_go_to_setting")), null, new PromptDialogClickListener() {
                        @Override
                        public void onPositiveClicked(Dialog dialog) {
                            dialog.dismiss();
                            getActivity().finish();
                            // If no activity handles the settings intent, the exception is
                            // swallowed; the host activity is already finishing either way.
                            try {
                                // This action, given a "package:" URI for this app, opens the
                                // system page with the app's details, where the permission can be
                                // granted.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onNegativeClicked(Dialog dialog) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cs_layout_archive_manager"), container, false);
    }

    @Override
    public String pageName() {
        return "ArchiveManagerFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both panels use the same child ids. Every lookup below is therefore scoped to its panel
        // root; searching from view would return the first panel's children for both.
        View itemLocal = view.findViewById(ResourceUtil.getId(getActivity(), "rl_local"));
        View itemRemote = view.findViewById(ResourceUtil.getId(getActivity(), "rl_remote"));

        tvLocalTitle = (TextView) itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tvLocalDelete = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_delete"));
        rlLocalProcessing = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "rl_processing"));
        rlLocalEmpty = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "rl_empty"));
        rlLocalContent = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "rl_content"));
        tvLocalProcessing = (TextView) itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_processing"));
        tvLocalEmpty = (TextView) itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_empty"));
        tvLocalTime = (TextView) itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_time_content"));
        tvLocalSize = (TextView) itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_size_content"));
        tvLocalAction = (TextView) itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_action"));

        tvRemoteTitle = (TextView) itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tvRemoteDelete = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_delete"));
        rlRemoteProcessing = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "rl_processing"));
        rlRemoteEmpty = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "rl_empty"));
        rlRemoteContent = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "rl_content"));
        tvRemoteProcessing = (TextView) itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_processing"));
        tvRemoteEmpty = (TextView) itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_empty"));
        tvRemoteTime = (TextView) itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_time_content"));
        tvRemoteSize = (TextView) itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_size_content"));
        tvRemoteAction = (TextView) itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_action"));

        // Start state for both panels: only the empty placeholder is visible. The presenter later
        // reveals content, progress and the delete button through the show/hide methods.
        tvLocalDelete.setVisibility(View.GONE);
        rlLocalContent.setVisibility(View.GONE);
        rlLocalProcessing.setVisibility(View.GONE);
        rlLocalEmpty.setVisibility(View.VISIBLE);

        tvRemoteDelete.setVisibility(View.GONE);
        rlRemoteContent.setVisibility(View.GONE);
        rlRemoteProcessing.setVisibility(View.GONE);
        rlRemoteEmpty.setVisibility(View.VISIBLE);

        tvLocalTitle.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_local_archive"));
        tvLocalEmpty.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_empty_local_archive"));
        // The cast requires cs_ic_uploading to be a frame-animation drawable; any other drawable
        // type would throw ClassCastException here.
        final AnimationDrawable uploading = (AnimationDrawable) getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_ic_uploading"));
        tvLocalProcessing.setCompoundDrawablesWithIntrinsicBounds(uploading, null, null, null);
        tvLocalProcessing.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_uploading"));
        tvLocalAction.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_ic_upload")), null, null, null);
        tvLocalAction.setText(ResourceUtil.getStringId(getActivity(), "gs_upload"));

        tvRemoteEmpty.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_empty_remote_archive"));
        tvRemoteTitle.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_archive"));
        final AnimationDrawable downloading = (AnimationDrawable) getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_ic_downloading"));
        tvRemoteProcessing.setCompoundDrawablesWithIntrinsicBounds(downloading, null, null, null);
        tvRemoteProcessing.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_downloading"));
        tvRemoteAction.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_ic_download")), null, null, null);
        tvRemoteAction.setText(ResourceUtil.getStringId(getActivity(), "gs_download"));

        // The animation is started from a layout callback. This fires when the row is laid out,
        // for example after it turns VISIBLE, so the spinner runs whenever the progress row
        // appears.
        rlLocalProcessing.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                uploading.start();
            }
        });

        rlRemoteProcessing.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                downloading.start();
            }
        });

        // This button is the page's way out, since the host activity ignores the back key.
        view.findViewById(ResourceUtil.getId(getActivity(), "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tvLocalAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the presenter's current local and remote info. Which prompt text
                // appears is decided inside showUploadDialog from whether remote info exists.
                showUploadDialog(presenter.getLocalInfo(), presenter.getRemoteInfo());
                logClick("localArchive", "showUpload");
            }
        });

        tvRemoteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog(presenter.getLocalInfo(), presenter.getRemoteInfo());
                logClick("remoteArchive", "showDownload");
            }
        });

        // Only the remote panel gets a delete action. The null check stops the dialog from opening
        // when no remote archive is known.
        tvRemoteDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getRemoteInfo() != null) {
                    showDeleteDialog(presenter.getRemoteInfo());
                    logClick("remoteArchive", "showDelete");
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);

        // Arguments are null only if the fragment was built without newInstance; the screen then
        // shows an error toast and closes.
        if (getArguments() != null) {
            String localFilePath = getArguments().getString(ARGS_LOCAL_FILE_PATH);
            long archiveTime = getArguments().getLong(ARGS_LOCAL_ARCHIVE_TIME);
            String archiveDesc = getArguments().getString(ARGS_LOCAL_ARCHIVE_DESC);
            // The presenter is created only after every view field is bound, so any view method it
            // calls after attaching can use them.
            presenter = new ArchiveManagerPresenter(localFilePath, archiveDesc, archiveTime);
            presenter.attachView(this);
        } else {
            showToastMessage("参数有误");
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before the views are torn down, so the presenter stops calling view methods on
        // a destroyed layout.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showUploadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), remoteInfo == null ? "cs_archive_upload_notify" : "cs_archive_upload_warning")),
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_local_saved_time")), TextUtils.dateToText(localInfo.getArchiveTime())),
                remoteInfo == null ? null : String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_saved_time"), TextUtils.dateToText(remoteInfo.getArchiveTime()))),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_upload_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        // The confirm handler passes the same info objects that were captured when
                        // the dialog was built, not fresh ones from the presenter.
                        presenter.uploadLocalArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("localArchive", "uploadConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("localArchive", "uploadCancel");
                    }
                }).show();
    }

    @Override
    public void showDownloadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), localInfo == null ? "cs_archive_download_notify" : "cs_archive_download_warning")),
                localInfo == null ? null : String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_local_saved_time")), TextUtils.dateToText(localInfo.getArchiveTime())),
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_saved_time")), TextUtils.dateToText(remoteInfo.getArchiveTime())),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_download_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.downloadRemoteArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("remoteArchive", "downloadConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("remoteArchive", "downloadCancel");
                    }
                }).show();
    }

    @Override
    public void showDeleteDialog(final ArchiveInfo archiveInfo) {
        DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_notify")),
                null,
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.deleteRemoteArchive(archiveInfo);
                        dialog.dismiss();
                        logClick("remoteArchive", "deleteConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("remoteArchive", "deleteCancel");
                    }
                }).show();
    }

    @Override
    public void showNotifyDialog(String title, String message, String confirmButton, NotifyDialogClickListener clickListener) {
        DialogUtils.createNotifyDialog(getActivity(), title, message, confirmButton, clickListener).show();
    }

    @Override
    public void showRetryDownloadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_download_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.downloadRemoteArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("remoteArchive", "retryDownloadConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("remoteArchive", "retryDownloadCancel");
                    }
                }).show();
    }

    @Override
    public void showRetryUploadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_upload_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.uploadLocalArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("localArchive", "retryUploadConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("localArchive", "retryUploadCancel");
                    }
                }).show();
    }

    @Override
    public void showRetryFetchDialog() {
        DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_fetch_failed")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_fetch_failed_retry")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.updateRemoteArchiveInfo();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        // Cancelling closes the whole page only when no remote info has been
                        // loaded yet. If an earlier fetch succeeded, the page stays open with what
                        // it already shows.
                        if (presenter.getRemoteInfo() == null) {
                            getActivity().finish();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showLocalArchiveInfo(ArchiveInfo archiveInfo) {
        if (archiveInfo != null) {
            rlLocalContent.setVisibility(View.VISIBLE);
            tvLocalTime.setText(TextUtils.dateToText(archiveInfo.getArchiveTime()));
            tvLocalSize.setText(TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        }
    }

    @Override
    public void hideLocalArchiveInfo() {
        // Hides only the content row; the empty placeholder set visible in onViewCreated is not
        // toggled here.
        rlLocalContent.setVisibility(View.GONE);
    }

    @Override
    public void showRemoteArchiveInfo(ArchiveInfo archiveInfo) {
        if (archiveInfo != null) {
            tvRemoteDelete.setVisibility(View.VISIBLE);
            rlRemoteContent.setVisibility(View.VISIBLE);
            tvRemoteTime.setText(TextUtils.dateToText(archiveInfo.getArchiveTime()));
            tvRemoteSize.setText(TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        }
    }

    @Override
    public void hideRemoteArchiveInfo() {
        // Hides the delete button together with the content, so deletion is not offered when
        // nothing remote is displayed.
        tvRemoteDelete.setVisibility(View.GONE);
        rlRemoteContent.setVisibility(View.GONE);
    }

    @Override
    public void showDownloadingInfo() {
        rlRemoteProcessing.setVisibility(View.VISIBLE);
        tvRemoteDelete.setVisibility(View.GONE);
    }

    @Override
    public void hideDownloadingInfo() {
        // Makes the delete button visible again without checking whether remote content is
        // currently shown.
        rlRemoteProcessing.setVisibility(View.GONE);
        tvRemoteDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadingInfo() {
        rlLocalProcessing.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUploadingInfo() {
        rlLocalProcessing.setVisibility(View.GONE);
    }
}
