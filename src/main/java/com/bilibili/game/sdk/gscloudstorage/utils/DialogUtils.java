/*
 * Builds the SDK's three modal dialogs: a loading view, a one-button notice and a two-button
 * prompt. Each is an ImmersiveDialog with the "gs_dialog_common" style and a layout looked up by
 * name through ResourceUtil. Every dialog is returned unshown and cannot be closed by the back key
 * or an outside touch, so the caller must show it and later dismiss it, either directly or from a
 * click callback. Button clicks go to the optional listener interfaces, which receive the dialog
 * and so decide whether it closes.
 */
package com.bilibili.game.sdk.gscloudstorage.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.view.widget.ImmersiveDialog;
import com.calvalio.webcontainer.util.ResourceUtil;

public class DialogUtils {

    /**
     * When supplied to createNotifyDialog, dismissing the passed dialog becomes this callback's
     * job.
     */
    public interface NotifyDialogClickListener {
        void onConfirmClicked(Dialog dialog);
    }

    public interface PromptDialogClickListener {
        void onPositiveClicked(Dialog dialog);

        void onNegativeClicked(Dialog dialog);
    }

    public static Dialog createLoadingDialog(Context context) {
        final Dialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_loading_dialog"));
        // With both cancel paths off, the loading dialog stays up until code calls dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createNotifyDialog(Context context, String title, String msg,
                                            String confirm,
                                            final NotifyDialogClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_notify_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // These casts assume the notify layout holds TextViews with these ids; a missing id makes
        // findViewById return null and the calls below throw.
        TextView tvTitle = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tvMsg = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_msg"));
        TextView tvBtn = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_btn"));
        // An empty or null title is hidden with INVISIBLE, which keeps its space in the layout,
        // whereas an empty message uses GONE so its space collapses.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirm)) {
            tvBtn.setText(confirm);
        } else {
            // Null or empty button text falls back to the "cs_confirm" string resource.
            tvBtn.setText(ResourceUtil.getStringId(context, "cs_confirm"));
        }

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over the click completely; only when none is given does the
                // button dismiss the dialog itself.
                if (listener != null) {
                    listener.onConfirmClicked(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Built the same way as createNotifyDialog, but with two optional message lines and a
     * positive/negative pair; each empty message line is removed with GONE, so passing only msg1
     * shows a single line.
     */
    public static Dialog createPromptDialog(Context context, String title, String msg1, String msg2,
                                            String positive, String negative,
                                            final PromptDialogClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context,
                ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_prompt_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tvMsg1 = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_msg1"));
        TextView tvMsg2 = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_msg2"));
        TextView tvPositive = (TextView)
                dialog.findViewById(ResourceUtil.getId(context, "tv_positive"));
        TextView tvNegative = (TextView)
                dialog.findViewById(ResourceUtil.getId(context, "tv_negative"));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(msg1)) {
            tvMsg1.setText(msg1);
            tvMsg1.setVisibility(View.VISIBLE);
        } else {
            tvMsg1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg2)) {
            tvMsg2.setText(msg2);
            tvMsg2.setVisibility(View.VISIBLE);
        } else {
            tvMsg2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positive)) {
            tvPositive.setText(positive);
        } else {
            tvPositive.setText(ResourceUtil.getStringId(context, "gs_confirm"));
        }

        if (!TextUtils.isEmpty(negative)) {
            tvNegative.setText(negative);
        } else {
            tvNegative.setText(ResourceUtil.getStringId(context, "gs_cancel"));
        }

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button has no fallback, so with no listener a click leaves the dialog open;
                // only the negative button dismisses by default.
                if (listener != null) {
                    listener.onPositiveClicked(dialog);
                }
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClicked(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
