/*
 * A single-method callback that receives one string of data.
 */
package com.calvalio.webcontainer.jsbridge;

public interface OnBridgeCallback {

    void onCallBack(String data);
}
