package com.obratix.android.uo.callback;

import com.obratix.android.uo.model.ProtocolModel;

/**
 * Receives the protocol configuration, or null when none could be fetched.
 */
public interface ProtocolCallback {
    void onGetPrivacyProtocolText(ProtocolModel model);
}
