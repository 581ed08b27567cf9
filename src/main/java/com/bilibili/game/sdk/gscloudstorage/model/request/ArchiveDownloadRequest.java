/*
 * Describes the POST that fetches one saved archive from the cloud-storage service at
 * /storage/downloadStorage. Either constructor fixes the path and the CSConfig probe path and
 * keeps the user, channel, archive and version values. When generateRequest is called,
 * generateRequestBody packs those values into a multipart form with a new requestId. The parent
 * then wraps the body into the OkHttp Request. The archive is named both by archiveId and by
 * archiveName, and both are always sent.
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

public class ArchiveDownloadRequest  extends PostRequest {

    private String gameId;      //游戏id
    private String userId;      //用户id
    private String accessToken; //用户token
    private String channelId;   //渠道
    /**
     * Extra pairs, possibly null; sent as a single JSON string in the ext part only when present.
     */
    private Map<String, String> ext;
    private String archiveId; //存档id
    private String archiveName; // 存档名称
    private String gameVersion; // 游戏版本

    /**
     * Single-host form; values are kept unchanged until the body is built, so later edits to the
     * ext map still show up in that body.
     */
    public ArchiveDownloadRequest(String host,
                                  String gameId, 
                                  String userId, 
                                  String accessToken, 
                                  String channelId, 
                                  Map<String, String> ext,
                                  String archiveId,
                                  String archiveName,
                                  String gameVersion) {
        super(host);
        setRequestPath("/storage/downloadStorage");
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
     * Host-list form of the constructor above; the stored values are identical.
     */
    public ArchiveDownloadRequest(List<String> hosts,
                                  String gameId,
                                  String userId,
                                  String accessToken,
                                  String channelId,
                                  Map<String, String> ext,
                                  String archiveId,
                                  String archiveName,
                                  String gameVersion) {
        super(hosts);
        setRequestPath("/storage/downloadStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName =archiveName;
        this.gameVersion = gameVersion;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // Each call draws a new UUID for requestId, so rebuilding the body never reuses an id;
        // archiveId, archiveName and gameVersion follow the shared identity parts.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId",UUID.randomUUID().toString())
                .addFormDataPart("gameId",gameId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("accessToken",accessToken)
                .addFormDataPart("channelId",channelId)
                .addFormDataPart("archiveId", archiveId)
                .addFormDataPart("archiveName", archiveName)
                .addFormDataPart("gameVersion", gameVersion);
        // A null ext drops the part; if JSON conversion throws, the part is skipped and the rest
        // of the body is still returned.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception e) {
            }
        }
        return builder.build();
    }

    /**
     * A new body is generated every time, then the parent turns it into the OkHttp Request.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
