/*
 * Describes the POST to /storage/uploadStorage that sends one saved archive, as a zip file with
 * its metadata, to the cloud-storage service. A constructor takes one host or a host list and
 * stores the identity values, the archive's name, description, time, size, MD5 and game version,
 * and the zip File. generateRequestBody puts all of these into one multipart form, with the file
 * as its own part, and generateRequest passes that body to the parent, which builds the OkHttp
 * Request. The File is held only as a reference, so it must still exist and hold the intended data
 * when the request body is actually written.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.bilibili.game.sdk.gscloudstorage.CSConfig;
import com.http.lib.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ArchiveUploadRequest extends PostRequest {

    private String gameId;      //游戏id
    private String userId;      //用户id
    private String accessToken; //用户token
    private String channelId;   //渠道
    /**
     * Optional extra pairs, sent as one JSON string in the ext part only when not null.
     */
    private Map<String, String> ext;
    private String archiveName; //存档名称
    private String archiveDesc; //存档描述
    /**
     * archiveTime and archiveSize are longs, sent as decimal text; a size of 1024 becomes the
     * string "1024".
     */
    private long archiveTime;   //存档时间
    private long archiveSize;   //存档大小
    private String gameVersion; //游戏版本号
    /**
     * The zip is read from disk by OkHttp when the body is written, not when this object or the
     * body is created.
     */
    private File archiveZip;    //存档压缩文件
    /**
     * Sent under the form name archiveMd5, with a lowercase "d", not the field's spelling.
     */
    private String archiveMD5;  //存档MD5

     /**
      * Single-host form; every value is stored as passed, and nothing checks that archiveSize or
      * archiveMD5 match the file.
      */
     public ArchiveUploadRequest(String host,
                                 String gameId,
                                 String userId,
                                 String accessToken,
                                 String channelId,
                                 Map<String, String> ext,
                                 String archiveName,
                                 String archiveDesc,
                                 long archiveTime,
                                 long archiveSize,
                                 String gameVersion,
                                 File archiveZip,
                                 String archiveMD5) {
        super(host);
        setRequestPath("/storage/uploadStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.gameVersion = gameVersion;
        this.archiveZip = archiveZip;
        this.archiveMD5 = archiveMD5;
    }

    /**
     * Host-list form; apart from the parent call it matches the single-host constructor.
     */
    public ArchiveUploadRequest(List<String> hosts,
                                String gameId,
                                String userId,
                                String accessToken,
                                String channelId,
                                Map<String, String> ext,
                                String archiveName,
                                String archiveDesc,
                                long archiveTime,
                                long archiveSize,
                                String gameVersion,
                                File archiveZip,
                                String archiveMD5) {
        super(hosts);
        setRequestPath("/storage/uploadStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.gameVersion = gameVersion;
        this.archiveZip = archiveZip;
        this.archiveMD5 = archiveMD5;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // The file part is named multipartFile, uses archiveName as its filename and is typed
        // application/zip; the other parts are plain text, and requestId is a new UUID on every
        // call.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId",UUID.randomUUID().toString())
                .addFormDataPart("gameId",gameId)
                .addFormDataPart("userId",userId)
                .addFormDataPart("accessToken",accessToken)
                .addFormDataPart("channelId",channelId)
                .addFormDataPart("archiveName", archiveName)
                .addFormDataPart("archiveDesc", archiveDesc)
                .addFormDataPart("archiveTime", String.valueOf(archiveTime))
                .addFormDataPart("archiveSize", String.valueOf(archiveSize))
                .addFormDataPart("multipartFile", archiveName, RequestBody.create(MediaType.parse("application/zip"), archiveZip))
                .addFormDataPart("archiveMd5", archiveMD5)
                .addFormDataPart("gameVersion", gameVersion);
        // ext is left out when null, and also if converting it to JSON throws; the file and the
        // other parts are still included.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception e) {
            }
        }
        return builder.build();
    }

    /**
     * Each call rebuilds the body, including a new file part and requestId, then the parent wraps
     * it into the Request.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
