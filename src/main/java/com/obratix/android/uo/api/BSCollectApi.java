/*
 * Each public method builds a fresh map holding server_id and uid, adds its own fields, and hands
 * it to report under a fixed event id such as login or pay. The overloads taking an ObraTixError
 * unpack its code and message. The int-code overloads send an empty message, and the message-only
 * form of queryHistory sends code 0.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.uo.ObraTixError;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the SDK's user actions as custom events through the tracking connector. Every event
 * carries the server id and uid given to the constructor plus the arguments of its call; state is
 * the caller's status flag (0 success, 1 failure).
 */
public class BSCollectApi {

    /**
     * Sent unchanged as the page and model names of every event.
     */
    private static final String PAGE_NAME = "uo-sdk";
    private static final String MODEL_NAME = "BSCollectApi";

    private final String serverId;
    private final String uid;

    public BSCollectApi(Context context, String serverId, String uid) {
        this.serverId = serverId;
        this.uid = uid;
    }

    /** The role entered a server. */
    public void notify(String extra, String serverName, String roleId, String roleName) {
        // These keys are added after the base ones and differ from them, so none can overwrite
        // server_id or uid.
        Map<String, String> ext = base();
        ext.put("extra", extra);
        ext.put("server_name", serverName);
        ext.put("role_id", roleId);
        ext.put("role_name", roleName);
        report("notify_zone", ext);
    }

    public void createRole(String userId, String roleServerId, String roleId, String roleName) {
        Map<String, String> ext = base();
        // userId and roleServerId go under their own keys, beside the constructor's uid and
        // server_id.
        ext.put("user_id", userId);
        ext.put("role_server_id", roleServerId);
        ext.put("role_id", roleId);
        ext.put("role_name", roleName);
        report("create_role", ext);
    }

    public void login(int state, String channelUid, int code) {
        // No message is given here, so error_msg is sent as an empty string.
        login(state, channelUid, code, "");
    }

    public void login(int state, String channelUid, int code, String message) {
        Map<String, String> ext = base();
        ext.put("state", String.valueOf(state));
        ext.put("channel_uid", channelUid);
        putError(ext, code, message);
        report("login", ext);
    }

    public void pay(int state, String amount, String userId, String roleName, String productCount,
                    String tradeNo, String subject, int code) {
        pay(state, amount, userId, roleName, productCount, tradeNo, subject, code, "");
    }

    /**
     * Example: passing ObraTixErrorCode.payCancelled() sends error_code "-202" with that error's
     * message.
     */
    public void pay(int state, String amount, String userId, String roleName, String productCount,
                    String tradeNo, String subject, ObraTixError error) {
        // error must be non-null; its code and message take the place of the separate int and
        // string.
        pay(state, amount, userId, roleName, productCount, tradeNo, subject,
                error.getErrorCode(), error.getErrorMessage());
    }

    private void pay(int state, String amount, String userId, String roleName, String productCount,
                     String tradeNo, String subject, int code, String message) {
        Map<String, String> ext = base();
        ext.put("state", String.valueOf(state));
        ext.put("amount", amount);
        ext.put("user_id", userId);
        ext.put("role_name", roleName);
        ext.put("product_count", productCount);
        ext.put("trade_no", tradeNo);
        ext.put("subject", subject);
        putError(ext, code, message);
        report("pay", ext);
    }

    public void singlepay(int state, String userId, String roleName, String productId, String extra, int code) {
        singlepay(state, userId, roleName, productId, extra, code, "");
    }

    public void singlepay(int state, String userId, String roleName, String productId, String extra, ObraTixError error) {
        // Unpacks the error as pay does, into error_code and error_msg.
        singlepay(state, userId, roleName, productId, extra, error.getErrorCode(), error.getErrorMessage());
    }

    private void singlepay(int state, String userId, String roleName, String productId, String extra,
                           int code, String message) {
        Map<String, String> ext = base();
        ext.put("state", String.valueOf(state));
        ext.put("user_id", userId);
        ext.put("role_name", roleName);
        ext.put("product_id", productId);
        ext.put("extra", extra);
        putError(ext, code, message);
        report("single_pay", ext);
    }

    public void queryHistory(int state, String userId, String pageToken, String message) {
        // The message-only form fixes error_code to 0, so a failure reported this way is told
        // apart by state alone.
        queryHistory(state, userId, pageToken, 0, message);
    }

    public void queryHistory(int state, String userId, String pageToken, ObraTixError error) {
        queryHistory(state, userId, pageToken, error.getErrorCode(), error.getErrorMessage());
    }

    private void queryHistory(int state, String userId, String pageToken, int code, String message) {
        Map<String, String> ext = base();
        ext.put("state", String.valueOf(state));
        ext.put("user_id", userId);
        ext.put("page_token", pageToken);
        putError(ext, code, message);
        report("query_history", ext);
    }

    private Map<String, String> base() {
        // A new map for each event, so reports never share fields between calls; HashMap keeps
        // null arguments as null values.
        Map<String, String> ext = new HashMap<>();
        ext.put("server_id", serverId);
        ext.put("uid", uid);
        return ext;
    }

    private static void putError(Map<String, String> ext, int code, String message) {
        // String.valueOf keeps the sign, so code -1 is sent as "-1".
        ext.put("error_code", String.valueOf(code));
        ext.put("error_msg", message);
    }

    private static void report(String eventId, Map<String, String> ext) {
        // The true flag and the "1" are the same for every event; only eventId and ext vary.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, PAGE_NAME, eventId, MODEL_NAME, "1", ext);
    }
}
