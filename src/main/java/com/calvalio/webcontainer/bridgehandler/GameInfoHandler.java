package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Answers the page with the game info (JSON text) the container was opened with.
 */
public class GameInfoHandler extends JSBridgeHandler {

    private final String gameInfo;

    public GameInfoHandler(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack(gameInfo);
    }
}
