package com.calvalio.webcontainer.jsbridge;

/**
 * Carries a handler's result back to the page that called it.
 */
public interface JSCallBackFunction {

    void onCallBack(String data);
}
