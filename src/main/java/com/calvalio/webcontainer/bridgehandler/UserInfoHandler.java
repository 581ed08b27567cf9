package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Answers the page with the user info (JSON text) the container was opened with.
 */
public class UserInfoHandler extends JSBridgeHandler {

    private final String userInfo;

    public UserInfoHandler(String userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack(userInfo);
    }
}
