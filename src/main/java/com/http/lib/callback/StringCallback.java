package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * Callbacks of PostRequest.execute, all on the main thread: onStart, then switchLines when the
 * host order changed, then onSuccess with the body text or onError, then onFinish.
 */
public abstract class StringCallback {

    public void onStart() {
    }

    public abstract void onSuccess(Request request, String response);

    public abstract void onError(Request request, HttpException e);

    public void switchLines(List<String> lines, SwitchState state) {
    }

    public void onFinish() {
    }
}
