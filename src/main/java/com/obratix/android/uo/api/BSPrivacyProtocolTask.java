package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.utils.LogUtils;

/**
 * Fetches the privacy protocol settings off the main thread and hands them to the callback on the
 * main thread: null when the request failed.
 */
public class BSPrivacyProtocolTask extends AsyncTask<String, Void, ProtocolModel> {

    private final Context context;
    private final ProtocolCallback callback;

    public BSPrivacyProtocolTask(Context context, ProtocolCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ProtocolModel doInBackground(String... params) {
        try {
            return ObraTixProxyApi.getUserPrivacyProtocol(context);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ProtocolModel model) {
        callback.onGetPrivacyProtocolText(model);
    }
}
