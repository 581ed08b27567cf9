/*
 * Describes the POST to /storage/listStorage that asks the cloud-storage service for a user's
 * archives for one game version. Constructors take one host or a host list and store the identity
 * values and gameVersion. generateRequestBody writes them as multipart fields along with a fixed
 * page request, and generateRequest hands the body to the parent to build the OkHttp Request.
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

public class ArchiveListRequest  extends PostRequest {

    private String gameId;      //游戏id
    private String userId;      //用户id
    private String accessToken; //用户token
    private String channelId;   //渠道
    /**
     * Optional extra pairs, written as one JSON string in the ext part when not null.
     */
    private Map<String, String> ext;
    private String gameVersion; //游戏版本号
    private String pageNo;     //当前第几页
    private String pageSize;   //每页请求条数

    /**
     * Single-host form; takes no paging values, because the body always sends its own fixed page
     * fields.
     */
    public ArchiveListRequest(String host,
                              String gameId,
                              String userId,
                              String accessToken,
                              String channelId,
                              Map<String, String> ext,
                              String gameVersion) {
        super(host);
        setRequestPath("/storage/listStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    /**
     * Host-list counterpart of the constructor above, storing the same values.
     */
    public ArchiveListRequest(List<String> hosts,
                              String gameId,
                              String userId,
                              String accessToken,
                              String channelId,
                              Map<String, String> ext,
                              String gameVersion) {
        super(hosts);
        setRequestPath("/storage/listStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // pageSize and pageNo are always the literal "1", so every body asks for page 1 with a
        // page size of 1; requestId is a new UUID per call.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId",UUID.randomUUID().toString())
                .addFormDataPart("gameId",gameId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("accessToken",accessToken)
                .addFormDataPart("channelId",channelId)
                .addFormDataPart("gameVersion",gameVersion)
                .addFormDataPart("pageSize","1")
                .addFormDataPart("pageNo","1");
        // Skipped when ext is null, and also skipped if converting it to JSON throws; the body is
        // still built either way.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception e) {
            }
        }
        return builder.build();
    }

    /**
     * Regenerates the body, with a new requestId, on each call before the parent builds the
     * Request.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
