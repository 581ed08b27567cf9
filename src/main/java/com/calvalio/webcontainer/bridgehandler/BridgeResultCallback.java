package com.calvalio.webcontainer.bridgehandler;

/**
 * Told which way the page closed the container: confirm or cancel.
 */
public interface BridgeResultCallback {

    void onConfirm();

    void onCancel();
}
