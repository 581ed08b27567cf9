// Stands in for the cloud-storage server that the archive module (gscloudstorage) calls:
// /config/getConfig, /account/registerAccount, /storage/listStorage, /storage/uploadStorage,
// /storage/downloadStorage, /storage/deleteStorage and the probe paths. A plain JDK HttpServer on
// a free loopback port; it keeps each user's uploaded zips in memory and answers
// {"code":"0000","msg":...,"data":...} on success.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudStorageServer extends LoopbackServer {

    private static class Archive {
        String id, name, desc, md5, gameVersion;
        long time, size;
        byte[] zip;
    }

    /** The probe path this server hands out as the "ping" config item. */
    public static final String PING_PATH = "/ping";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    /** "gameId/userId" of the registered accounts. */
    private final Set<String> accounts = new HashSet<>();
    /** "gameId/userId" -> that user's archives, newest first. */
    private final Map<String, List<Archive>> archives = new HashMap<>();
    private int archiveSeq;

    @Override
    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = SdkServer.readAll(ex.getRequestBody());
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // The client builds its bodies with OkHttp's MultipartBody default type, multipart/mixed.
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else {
            fields.putAll(SdkServer.parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        requests.add(new Request(path, fields));

        if (path.equals(PING_PATH) || path.equals("/api/client/verify_channel")) {
            SdkServer.send(ex, 200, JSON, answer("0000", "pong", JsonNull.INSTANCE));
            return;
        }
        if (path.equals("/config/getConfig")) {
            JsonObject data = new JsonObject();
            JsonArray items = new JsonArray();
            items.add(configItem("domain", baseUrl()));
            items.add(configItem("ping", PING_PATH));
            data.add("configItems", items);
            SdkServer.send(ex, 200, JSON, answer("0000", "success", data));
            return;
        }
        if (!path.startsWith("/account/") && !path.startsWith("/storage/")) {
            SdkServer.send(ex, 404, JSON, answer("4040", "no such path: " + path, JsonNull.INSTANCE));
            return;
        }
        String userId = fields.get("userId");
        if (userId == null || userId.isEmpty()) {
            SdkServer.send(ex, 200, JSON, answer("4001", "userId is missing", JsonNull.INSTANCE));
            return;
        }
        String user = fields.get("gameId") + "/" + userId;
        if (!archives.containsKey(user)) {
            archives.put(user, new ArrayList<Archive>());
        }
        List<Archive> kept = archives.get(user);
        try {
            switch (path) {
                case "/account/registerAccount":
                    // 4103: the account was registered before (the client takes it as success too).
                    SdkServer.send(ex, 200, JSON, accounts.add(user)
                            ? answer("0000", "registered", JsonNull.INSTANCE)
                            : answer("4103", "account already registered", JsonNull.INSTANCE));
                    return;
                case "/storage/listStorage": {
                    int pageNo = Math.max(1, intField(fields, "pageNo", 1));
                    int pageSize = intField(fields, "pageSize", kept.size());
                    int from = Math.min(kept.size(), (pageNo - 1) * pageSize);
                    JsonArray list = new JsonArray();
                    for (Archive a : kept.subList(from, Math.min(kept.size(), from + pageSize))) {
                        list.add(info(a));
                    }
                    JsonObject data = new JsonObject();
                    data.add("files", list);
                    data.addProperty("total", kept.size());
                    SdkServer.send(ex, 200, JSON, answer("0000", "success", data));
                    return;
                }
                case "/storage/uploadStorage": {
                    byte[] zip = files.get("multipartFile");
                    if (zip == null) {
                        SdkServer.send(ex, 200, JSON, answer("4003", "multipartFile is missing", JsonNull.INSTANCE));
                        return;
                    }
                    String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
                    if (!md5.equalsIgnoreCase(fields.get("archiveMd5"))) {
                        SdkServer.send(ex, 200, JSON, answer("4104", "archiveMd5 does not match the uploaded file", JsonNull.INSTANCE));
                        return;
                    }
                    Archive a = new Archive();
                    a.id = String.valueOf(++archiveSeq);
                    a.name = fields.get("archiveName");
                    a.desc = fields.get("archiveDesc");
                    a.time = Long.parseLong(fields.get("archiveTime"));
                    a.size = Long.parseLong(fields.get("archiveSize"));
                    a.md5 = md5;
                    a.gameVersion = fields.get("gameVersion");
                    a.zip = zip;
                    kept.add(0, a);
                    SdkServer.send(ex, 200, JSON, answer("0000", "uploaded", info(a)));
                    return;
                }
                case "/storage/downloadStorage":
                case "/storage/deleteStorage": {
                    Archive a = find(kept, fields.get("archiveId"));
                    if (a == null) {
                        // The download reads an error from a non-2xx answer (a 2xx body is the zip).
                        SdkServer.send(ex, path.endsWith("downloadStorage") ? 404 : 200, JSON,
                                answer("4404", "unknown archiveId: " + fields.get("archiveId"), JsonNull.INSTANCE));
                    } else if (path.endsWith("downloadStorage")) {
                        SdkServer.send(ex, 200, "application/zip", a.zip);
                    } else {
                        kept.remove(a);
                        SdkServer.send(ex, 200, JSON, answer("0000", "deleted", JsonNull.INSTANCE));
                    }
                    return;
                }
                default:
                    SdkServer.send(ex, 404, JSON, answer("4040", "no such path: " + path, JsonNull.INSTANCE));
            }
        } catch (NumberFormatException | java.security.NoSuchAlgorithmException e) {
            SdkServer.send(ex, 200, JSON, answer("4000", "bad request: " + e.getMessage(), JsonNull.INSTANCE));
        }
    }

    private static Archive find(List<Archive> kept, String id) {
        for (Archive a : kept) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject info(Archive a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("archiveName", a.name);
        o.addProperty("archiveDesc", a.desc);
        o.addProperty("archiveTime", a.time);
        o.addProperty("archiveSize", a.size);
        o.addProperty("archiveMd5", a.md5);
        o.addProperty("gameVersion", a.gameVersion);
        return o;
    }

    private static JsonObject configItem(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        JsonArray values = new JsonArray();
        values.add(value);
        item.add("values", values);
        return item;
    }

    private static String answer(String code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r.toString();
    }

    private static int intField(Map<String, String> fields, String name, int absent) {
        String v = fields.get(name);
        return v == null || v.isEmpty() ? absent : Integer.parseInt(v);
    }

    /** Splits a multipart body into its text fields and its file parts (those with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so part contents convert back to the same bytes.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = s.indexOf(delimiter);
        while (at >= 0 && !s.startsWith("--", at + delimiter.length())) {
            int headersEnd = s.indexOf("\r\n\r\n", at);
            int next = s.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = s.substring(at + delimiter.length(), headersEnd);
            byte[] content = s.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = PART_NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename=")) {
                    files.put(m.group(1), content);
                } else {
                    fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }
}
