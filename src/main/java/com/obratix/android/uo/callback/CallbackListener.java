package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;

/**
 * Result of one SDK call: data on success, an error otherwise.
 */
public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);
}
