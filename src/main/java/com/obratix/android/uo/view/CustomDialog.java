/*
 * Builds a confirm-only message dialog: the setters store the message, button text and listener
 * and return the same object for chaining, and show() reads those fields to build and display an
 * AlertDialog, so every setter must run before show().
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one confirm button. It cannot be dismissed any other way, so the confirm action
 * always runs.
 */
public class CustomDialog {

    public interface OnConfirmClickListener {
        void doConfirm();
    }

    /**
     * Used as the context the AlertDialog is built on.
     */
    private final Activity activity;
    private String content;
    private String confirmText;
    private OnConfirmClickListener confirmListener;

    public CustomDialog(Activity activity) {
        this.activity = activity;
    }

    public CustomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CustomDialog setConfirmButton(String text, OnConfirmClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A dialog shown without setConfirmButton has a null listener, and
                        // pressing the button then does nothing beyond what AlertDialog does
                        // itself.
                        if (confirmListener != null) {
                            confirmListener.doConfirm();
                        }
                    }
                })
                .show();
    }
}
