/*
 * Shows the page's text as a short toast and answers the page with status 0.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 显示Toast: the data is the text (quotes of a JS string are dropped).
 */
public class ToastBridgeHandler extends JSBridgeHandler {

    private String TAG = "ToastBridgeHandler";

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {

        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        // Only text that starts with a quote is changed, and then every quote is removed, so "a"b"
        // becomes ab. Text without a leading quote keeps all of its quotes.
        if (data != null && data.startsWith("\"")) {
            data = data.replaceAll("\"", "");
        }
        ToastUtils.showToast(context, data, Toast.LENGTH_SHORT);
        function.onCallBack("{\"status\":\"0\",\"msg\":\"toast shown\"}");
    }
}
