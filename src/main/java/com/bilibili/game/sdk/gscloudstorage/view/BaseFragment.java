package com.bilibili.game.sdk.gscloudstorage.view;

import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.utils.DialogUtils;
import com.bilibili.game.sdk.gscloudstorage.utils.ToastUtils;
import com.gs.base.mvp.IView;

/**
 * Base of the cloud-storage pages: toasts, one shared loading dialog, runtime permissions and
 * click reports named after pageName().
 */
public abstract class BaseFragment extends Fragment implements IView {

    private Dialog loadingDialog;

    public abstract String pageName();

    @Override
    public void showToastMessage(String message) {
        ToastUtils.showMessage(getActivity(), message);
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns whether the permission is held; when it is not, asks for it and the answer arrives
     * in onRequestPermissionsResult with requestCode.
     */
    protected boolean checkPermission(String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Reports a click as a custom event of this page, like the presenter's events.
     */
    protected void logClick(String modelName, String eventId) {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, pageName(), eventId, modelName, "1", null);
    }
}
