/*
 * Describes the POST to /account/registerAccount that registers a user's account with the
 * cloud-storage service. It carries only the game, user, token and channel values plus optional
 * ext, with no archive data. The constructor stores those values, and generateRequest builds the
 * multipart body through generateRequestBody before the parent turns it into an OkHttp Request.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.bilibili.game.sdk.gscloudstorage.CSConfig;
import com.http.lib.request.PostRequest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ArchiveRegisterRequest  extends PostRequest {

    private String gameId;      //游戏id
    private String userId;      //用户id
    private String accessToken; //用户token
    private String channelId;   //渠道
    /**
     * Optional extra pairs, sent as a JSON string in the ext part when not null.
     */
    private Map<String, String> ext;

    /**
     * Single-host form; the host list form below differs only in what it passes to the parent.
     */
    public ArchiveRegisterRequest(String host, String gameId, String userId, String accessToken,String channelId,Map<String, String> ext) {
        super(host);
        setRequestPath("/account/registerAccount");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    public ArchiveRegisterRequest(List<String> hosts, String gameId, String userId, String accessToken,String channelId,Map<String, String> ext) {
        super(hosts);
        setRequestPath("/account/registerAccount");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // Only five parts are fixed here; requestId is a new random UUID each time the body is
        // built.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId",UUID.randomUUID().toString())
                .addFormDataPart("gameId",gameId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("accessToken",accessToken)
                .addFormDataPart("channelId",channelId);
        // With a null ext, or if JSON conversion throws, the ext part is left out and the
        // remaining parts are still sent.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception e) {
            }
        }
        return builder.build();
    }

    /**
     * Builds the body anew on each call, so each resulting Request has its own requestId.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
