/*
 * Handles a JS bridge cancel call. It finishes the hosting Activity and answers the page with
 * status "0" and msg "cancel". If a BridgeResultCallback was supplied, it then calls onCancel.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

public class CancelBridgeHandler extends JSBridgeHandler {

    private static final String TAG = "RefuseBridgeHandler";

    /**
     * Optional listener. It stays null with the no-argument constructor, and then only the page is
     * answered.
     */
    private BridgeResultCallback callback;


    public CancelBridgeHandler() {
    }

    public CancelBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {

        // The next line casts context to Activity, so callers must pass an Activity; any other
        // Context throws ClassCastException.
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        ((Activity) context).finish();
        function.onCallBack("{\"status\":\"0\",\"msg\":\"cancel\"}");
        if (callback != null) {
            callback.onCancel();
        }

    }
}
