/*
 * Handles a JS bridge call that navigates to a native page through the Router. The target comes
 * from the bridge data, or from the route given at construction when the data is empty. When the
 * result starts with a quote, all quotes are stripped. The page is then answered with status "0"
 * when navigation arrives and "1" when the route is lost.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * scheme跳转
 */
public class NativeSchemeBridgeHandler extends JSBridgeHandler {

    private String TAG = "NativeSchemeBridgeHandler";

    /**
     * Fallback route, used only when a bridge call carries empty data.
     */
    private String route;

    public NativeSchemeBridgeHandler() {
    }

    public NativeSchemeBridgeHandler(String route) {
        this.route = route;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {

        // With neither data nor route there is nowhere to go. The user sees a toast and the
        // Activity context is finished, and the page gets no callback.
        if (TextUtils.isEmpty(data) && TextUtils.isEmpty(route)) {
            ToastUtils.showToast(context, "route error", Toast.LENGTH_SHORT);
            ((Activity) context).finish();
            return;
        }

        if (TextUtils.isEmpty(data) && !TextUtils.isEmpty(route)) {
            data = route;
        }

        // A JSON string value such as "\"/home\"" arrives quoted. Because the first character is a
        // quote, every quote is removed, which gives /home.
        if (data.startsWith("\"")) {
            data = data.replaceAll("\"", "");
        }

        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());

        // The two NavCallback overrides are the only places the page gets a reply on this path.
        Router.getInstance().build(data).navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                function.onCallBack("{\"status\":\"0\",\"msg\":\"scheme jump success\"}");
            }

            @Override
            public void onLost(Postcard postcard) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"scheme jump fail\"}");
            }
        });

    }
}
