/*
 * Checks how ArchiveManager turns server answers into callback results, with the HTTP client
 * pointed at a loopback server that returns body to every request. The callback puts one entry
 * into got per outcome: a success as its data or the string null, a failure as failed and its
 * code, an error as the Throwable. ask sets the answer, starts one call and takes the first entry
 * once it appears.
 */
package com.bilibili.game.sdk.gscloudstorage;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.http.lib.HttpClientUtils;
import com.obratix.android.uo.StandIns;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** How ArchiveManager reads the server's answers, from a loopback server that gives fixed ones. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveManagerRulesTest {
    private HttpServer server;
    /**
     * Read on the server's handler thread, so it is volatile.
     */
    private volatile String body;
    private final List<Object> got = new ArrayList<>();
    private final CSCallback<Object> callback = new CSCallback<Object>() {
        public void onStart() {
        }

        public void onSuccess(Object data) {
            got.add(data == null ? "null" : data);
        }

        public void onFailure(String msg, String code) {
            got.add("failed " + code);
        }

        public void onError(Throwable e) {
            got.add(e);
        }

        public void onFinish() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the host list.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // ArchiveManager's calls go to this single host with these user and game values.
        CSConfig.resetHosts(Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort()));
        HttpClientUtils.getInstance().init(RuntimeEnvironment.getApplication());
        GSCloudStorage.getInstance().resetRegisterInfo("u1", "tok", null);
        CSConfig.gameId = "g1";
        CSConfig.channelId = "c1";
        CSConfig.gameVersion = "1.0";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object ask(boolean register, String answer) throws Exception {
        body = answer;
        if (register) {
            // register and fetchRemoteArchiveInfo share the callback, so their results are read
            // the same way.
            ArchiveManager.getInstance().register((CSCallback) callback);
        } else {
            ArchiveManager.getInstance().fetchRemoteArchiveInfo((CSCallback) callback);
        }
        // Waits until the callback has run, since the request completes on another thread.
        assertTrue(StandIns.await(() -> !got.isEmpty()));
        return got.remove(0);
    }

    @Test
    public void registerTakes0000And4103AsSuccess() throws Exception {
        assertEquals("null", ask(true, "{\"code\":\"0000\",\"msg\":\"ok\",\"data\":null}"));
        // 4103 counts as success too, while another code such as 4001 reaches onFailure.
        assertEquals("null", ask(true, "{\"code\":\"4103\",\"msg\":\"registered before\"}"));
        assertEquals("failed 4001", ask(true, "{\"code\":\"4001\",\"msg\":\"no user\"}"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void downloadThatCannotBackUpTheSaveLeavesIt() throws Exception {
        File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save");
        LoggedInCase.write(new File(save, "a.txt"), "hello");
        // A leftover backup name that the clean-up does not see (a dangling link): the rename fails.
        Files.createSymbolicLink(new File(save.getParentFile(), ".save_cs_bak").toPath(), Paths.get("gone"));
        body = "not a zip";
        ArchiveManager.getInstance().downloadArchive("1", save.getPath(), (CSCallback) callback);
        assertTrue(StandIns.await(() -> !got.isEmpty()));
        assertTrue(got.get(0) instanceof Throwable);
        assertEquals("hello", LoggedInCase.read(new File(save, "a.txt")));
    }

    @Test
    public void listGivesNullWhenEmptyAndReadsOnlyTheFirstFile() throws Exception {
        // An empty files list gives null data; with two files, only the first, id 7, is read.
        assertEquals("null", ask(false, "{\"code\":\"0000\",\"data\":{\"files\":[]}}"));
        ArchiveInfo info = (ArchiveInfo) ask(false, "{\"code\":\"0000\",\"data\":{\"files\":["
                + "{\"id\":\"7\",\"archiveDesc\":\"new\",\"archiveTime\":2,\"archiveSize\":30},"
                + "{\"id\":\"6\",\"archiveDesc\":\"old\",\"archiveTime\":1,\"archiveSize\":20}]}}");
        assertEquals("7", info.getId());
        assertEquals("new", info.getArchiveDesc());
        assertEquals(2, info.getArchiveTime());
        assertEquals(30, info.getArchiveSize());
    }
}
