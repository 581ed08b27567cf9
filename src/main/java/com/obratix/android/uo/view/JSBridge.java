/*
 * Receives button results from the protocol page's script and turns them into effects. A result
 * can close the hosting activity, record privacy consent, post a number to ProtocolObserver, or
 * end the process. The toast type given at construction decides which number is posted for a skip
 * or a continue.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.logger.Logger;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.ProtocolObserver;

import org.json.JSONObject;

public class JSBridge {
    private Activity mActivity;

    private int protocolToastType = -1;
    public static final int JSBRIDGE_FINISH = 1001;

    public JSBridge(Activity activity, int toastType) {
        mActivity = activity;
        protocolToastType = toastType;
    }


    /**
     * 对话框中按钮点击后的操作
     *
     * @param resultJsonStr 用户选择的结果
     */
    @JavascriptInterface
    public void finishWithJson(String resultJsonStr) {
        // An empty string or "{}" only closes the activity and posts nothing to the observer.
        if (TextUtils.isEmpty(resultJsonStr)) {
            finish();
        } else {
            if (TextUtils.equals(resultJsonStr, "{}")) {
                finish();
            } else {
                try {
                    /**
                     * type:
                     * 1 继续游戏
                     * 0 退出游戏
                     * 3 查看其他协议
                     * "skip"  1:跳过弹窗，直接通知ProtocolObserver
                     */
                    int type;
                    JSONObject jsonObject = new JSONObject(resultJsonStr);
                    // optInt returns 0 for a missing or non-numeric key. For example, {"a":1}
                    // reads as type 0 and exits the process.
                    type = jsonObject.optInt("type");
                    int skip = jsonObject.optInt("skip");
                    // skip takes precedence over type. The init type posts 129 after recording
                    // consent, the login type posts 130, and any other type posts -1. Then the
                    // method returns.
                    if (skip == 1) {
                        //跳过协议
                        if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_INIT) {
                            //隐私协议类型
                            Logger.d("setAgreePrivacyPolicy");
                            DeviceUtil.getInstance().setAgreePrivacyPolicy();
                            ProtocolObserver.getInstance().updateValue(129);
                        } else if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_LOGIN) {
                            ProtocolObserver.getInstance().updateValue(130);
                        } else {
                            ProtocolObserver.getInstance().updateValue(-1);
                        }
                        finish();
                        return;
                    }
                    // Continue mirrors the skip path but posts 1 or 2, or -1 for other toast
                    // types.
                    if (type == 1) {
                        //继续游戏
                        if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_INIT) {
                            //标识隐私协议为true
                            Logger.d("setAgreePrivacyPolicy");
                            DeviceUtil.getInstance().setAgreePrivacyPolicy();
                            ProtocolObserver.getInstance().updateValue(1);
                        } else if (protocolToastType == GameSdkProxyCommonImp.PROTOCOL_TOAST_TYPE_LOGIN) {
                            ProtocolObserver.getInstance().updateValue(2);
                        } else {
                            ProtocolObserver.getInstance().updateValue(-1);
                        }
                        finish();
                    } else if (type == 0) {
                        // Closes this activity and those below it in the same affinity, then ends
                        // the process with status 0.
                        mActivity.finishAffinity();
                        System.exit(0);
                    } else if (type == 3) {
                        // 查看其他协议
                        finish();
                    }
                } catch (Throwable e) {
                    // Malformed JSON also lands here and closes the activity without posting
                    // anything.
                    finish();
                }
            }
        }
    }


    private void finish() {
        mActivity.finish();
    }

}
