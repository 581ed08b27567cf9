package com.bilibili.game.sdk.gscloudstorage;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.CloudStorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CloudStorageServer;

import static org.junit.Assert.*;

/** The cloud-save jobs as a game calls them after the SDK's init and login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    private Activity activity;
    private CloudStorageUtil cs;
    private String uid;
    private File save;
    /** Every answer the game hears: "ok" plus the Bundle, "failed <code>". */
    private final List<Object> heard = new ArrayList<>();
    private final CallbackListener listener = new CallbackListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            heard.add(bundle);
        }

        @Override
        public void onFailed(ObraTixError error) {
            heard.add("failed " + error.getErrorCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSConfig.probePath = null;
        CloudStorageUtil.init(activity, "g1", "1.0", "c1");
        assertTrue(StandIns.await(() -> "/ping".equals(CSConfig.probePath)));
        cs = CloudStorageUtil.getInstance();
        cs.resetRegisterState();
        uid = "cu" + System.nanoTime();
        ObraTixProxyApi.getLoginParams(activity, new UserParam("1", uid, "tok", "name"));
        save = new File(activity.getFilesDir(), "save");
        write(new File(save, "a.txt"), "hello");
        write(new File(save, "sub/b.txt"), "world");
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits for the game's one answer (a second, early one would be heard first). */
    private Object answer() throws Exception {
        assertTrue(StandIns.await(() -> !heard.isEmpty()));
        for (CloudStorageServer.Request r : StandIns.cloud.requests) System.out.println("DBG " + r.path + " " + r.params);
        assertEquals(1, heard.size());
        return heard.remove(0);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (CloudStorageServer.Request r : new ArrayList<>(StandIns.cloud.requests)) {
            if (uid.equals(r.params.get("userId"))) {
                paths.add(r.path);
            }
        }
        return paths;
    }

    private Bundle upload() throws Exception {
        cs.uploadArchive(activity, save.getPath(), "level 3", 1700000000000L, listener);
        return (Bundle) answer();
    }

    private Bundle fetch() throws Exception {
        cs.fetchArchiveInfo(activity, listener);
        return (Bundle) answer();
    }

    @Test
    public void uploadRegistersFirstThenSendsTheZip() throws Exception {
        assertNotNull(upload());
        assertEquals(Arrays.asList("/account/registerAccount", "/storage/uploadStorage"), paths());
        CloudStorageServer.Request sent = StandIns.cloud.requests.get(StandIns.cloud.requests.size() - 1);
        assertEquals("level 3", sent.params.get("archiveDesc"));
        assertEquals("1700000000000", sent.params.get("archiveTime"));
    }

    @Test
    public void uploadOfFolderOver10MbFailsWithoutSending() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(save, "big.bin"), "rw")) {
            big.setLength(10 * 1024 * 1024);
        }
        cs.uploadArchive(activity, save.getPath(), "level 3", 1700000000000L, listener);
        assertEquals("failed -11001", answer());
        assertEquals(Collections.singletonList("/account/registerAccount"), paths());
    }

    @Test
    public void fetchGivesTheStoredArchiveOrNull() throws Exception {
        assertNull(fetch());
        upload();
        Bundle info = fetch();
        assertNotNull(info.getString("archiveId"));
        assertEquals("level 3", info.getString("archiveDesc"));
        assertEquals(1700000000000L, info.getLong("archiveTime"));
        assertTrue(info.getLong("archiveSize") > 10);
    }

    @Test
    public void downloadRestoresTheFolderAndKeepsTheOldOne() throws Exception {
        upload();
        String id = fetch().getString("archiveId");
        write(new File(save, "a.txt"), "changed");
        new File(save, "sub/b.txt").delete();

        cs.downloadArchive(activity, id, save.getPath(), listener);
        assertNotNull(answer());
        assertEquals("hello", read(new File(save, "a.txt")));
        assertEquals("world", read(new File(save, "sub/b.txt")));
        assertEquals("changed", read(new File(save.getParent(), ".save_cs_bak/a.txt")));

        cs.downloadArchive(activity, "404", save.getPath(), listener);
        assertEquals("failed 4404", answer());
    }

    @Test
    public void deleteLeavesNothingToFetch() throws Exception {
        upload();
        cs.deleteArchive(activity, fetch().getString("archiveId"), listener);
        assertNotNull(answer());
        assertNull(fetch());
    }

    @Test
    public void initAppliesTheServersDomainAndPing() throws Exception {
        String port = StandIns.cloud.baseUrl().substring(StandIns.cloud.baseUrl().lastIndexOf(':'));
        CSConfig.resetHosts(Collections.singletonList("http://localhost" + port));
        CSConfig.probePath = "/api/client/verify_channel";
        GSCloudStorage.getInstance().init(activity, "g1", "1.0", "c1");
        assertTrue(StandIns.await(() -> "/ping".equals(CSConfig.probePath)));
        assertEquals(StandIns.cloud.baseUrl(), CSConfig.hosts.get(0));
    }
}
