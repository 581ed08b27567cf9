package com.gs.base.mvp;

import android.app.Activity;

/**
 * What a presenter may ask of any screen.
 */
public interface IView {

    Activity getActivity();

    void showToastMessage(String message);

    void showLoadingDialog();

    void hideLoadingDialog();
}
