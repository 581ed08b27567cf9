/*
 * Handles the page's event-report bridge call. It parses the JSON data, flattens the optional ext
 * object into a string map and reports a forced custom event. It then answers the page with status
 * 0 when the event was reported, or status 1 when the data is not valid JSON.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上报事件: the data is a JSON object with page_name, event_id, model_name, type_id and an
 * optional ext object, reported as a custom event.
 */
public class ReportEventBridgeHandler extends JSBridgeHandler {

    private String TAG = "ReportEventBridgeHandler";

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {

        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        try {
            JSONObject event = new JSONObject(data);
            Map<String, String> ext = new HashMap<>();
            // optJSONObject gives null when ext is missing or is not an object, so the map stays
            // empty instead of the call failing.
            JSONObject extObject = event.optJSONObject("ext");
            if (extObject != null) {
                Iterator<String> keys = extObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value is turned into text, so {"level": 3} becomes level="3".
                    ext.put(key, extObject.optString(key));
                }
            }
            // Any missing field is sent as an empty string, because optString returns "" when the
            // key is absent.
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, event.optString("page_name"),
                    event.optString("event_id"), event.optString("model_name"), event.optString("type_id"), ext);
            function.onCallBack("{\"status\":\"0\",\"msg\":\"event reported\"}");
        } catch (JSONException e) {
            function.onCallBack("{\"status\":\"1\",\"msg\":\"event data error\"}");
        }
    }
}
