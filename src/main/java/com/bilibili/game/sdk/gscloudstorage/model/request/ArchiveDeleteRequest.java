/*
 * Describes the POST that asks the cloud-storage service to delete one saved archive of a user's
 * game. A constructor takes one host or a host list, fixes the path to /storage/deleteStorage and
 * the probe path from CSConfig, and stores the identity, archive and version values.
 * generateRequestBody turns those values into multipart form fields, and generateRequest wraps
 * that body into an OkHttp Request through the parent class. Nothing changes the fields after
 * construction, so repeated generateRequest calls differ only in their fresh requestId.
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

public class ArchiveDeleteRequest extends PostRequest {

    private String gameId;      //游戏id
    private String userId;      //用户id
    private String accessToken; //用户token
    private String channelId;   //渠道
    /**
     * Optional extra key-value pairs; when non-null they are sent as one JSON object string in the
     * ext form field, e.g. a map holding a=1 becomes {"a":"1"}.
     */
    private Map<String, String> ext;
    private String archiveId; //存档id
    private String archiveName; // 存档名字
    private String gameVersion; // 游戏版本


    /**
     * Single-host form; the values are stored as given, with no checks, and are read only later
     * when the body is built.
     */
    public ArchiveDeleteRequest(String host,
                                String gameId,
                                String userId,
                                String accessToken,
                                String channelId,
                                Map<String, String> ext,
                                String archiveId,
                                String archiveName,
                                String gameVersion) {
        super(host);
        setRequestPath("/storage/deleteStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    /**
     * Same as the single-host constructor except that the host list goes to the parent.
     */
    public ArchiveDeleteRequest(List<String> hosts,
                                String gameId,
                                String userId,
                                String accessToken,
                                String channelId,
                                Map<String, String> ext,
                                String archiveId,
                                String archiveName,
                                String gameVersion) {
        super(hosts);
        setRequestPath("/storage/deleteStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // requestId is a new random UUID on every call, so two bodies built from the same object
        // carry different ids; the other parts are the stored strings under the names shown.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId",UUID.randomUUID().toString())
                .addFormDataPart("gameId",gameId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("accessToken",accessToken)
                .addFormDataPart("channelId",channelId)
                .addFormDataPart("archiveId", archiveId)
                .addFormDataPart("archiveName", archiveName)
                .addFormDataPart("gameVersion", gameVersion);
        // ext is the only optional part: when null it is left out, and if converting it to JSON
        // throws, the body is still built without it.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception e) {
            }
        }
        return builder.build();
    }

    /**
     * Builds a fresh body on each call and passes it to the parent's generateRequest, which yields
     * the OkHttp Request to send.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
