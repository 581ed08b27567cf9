/*
 * Drives CloudStorageUtil's cloud-save calls (upload, fetch, download, delete) from a logged-in
 * game. It checks both the answers the shared listener collects and the request paths
 * StandIns.cloud recorded for this test's user. Each call is asynchronous: a test fires it with
 * the one listener, then answer() polls until something is heard and takes that single entry off,
 * leaving heard empty for the next call. paths() filters recorded requests by the userId
 * parameter, so requests made for other tests' users stay out of the order checks. The last test
 * instead reinitialises GSCloudStorage against a reset host list and waits for the config the
 * server answers with.
 */
package com.bilibili.game.sdk.gscloudstorage;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.utils.CloudStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CloudStorageServer;

import static org.junit.Assert.*;

/** The cloud-save jobs as a game calls them after the SDK's init and login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest extends LoggedInCase {
    /**
     * cs is a singleton, so its register state would carry across tests; LoggedInCase clears it
     * before each one.
     */
    private final CloudStorageUtil cs = CloudStorageUtil.getInstance();
    /** Every answer the game hears: the Bundle, or "failed <code>". */
    private final List<Object> heard = new ArrayList<>();
    /**
     * One listener serves every call: success stores the Bundle itself, which may be null as an
     * empty fetch shows, and failure stores a string so a test can compare the error code with
     * assertEquals.
     */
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

    /** Waits for the game's one answer (a second, early one would be heard first). */
    private Object answer() throws Exception {
        // assertTrue fails the test if await reports that nothing arrived; the size check then
        // requires exactly one entry once the first has come.
        assertTrue(StandIns.await(() -> !heard.isEmpty()));
        assertEquals(1, heard.size());
        // Removing the entry leaves heard empty, which the next answer() call relies on.
        return heard.remove(0);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        // Iterates over a copy, so a request recorded while the loop runs does not disturb it.
        for (CloudStorageServer.Request r : new ArrayList<>(StandIns.cloud.requests)) {
            // Calling equals on uid also covers requests that carry no userId parameter.
            if (uid.equals(r.params.get("userId"))) {
                paths.add(r.path);
            }
        }
        return paths;
    }

    private Bundle upload() throws Exception {
        // Sends the whole save folder with a description and an archive time in epoch
        // milliseconds; later checks read both back from the request and from fetch.
        cs.uploadArchive(game, save.getPath(), "level 3", 1700000000000L, listener);
        return (Bundle) answer();
    }

    private Bundle fetch() throws Exception {
        cs.fetchArchiveInfo(game, listener);
        return (Bundle) answer();
    }

    @Test
    public void uploadRegistersFirstThenSendsTheZip() throws Exception {
        assertNotNull(upload());
        // For this user the upload must register the account first and then send the archive, with
        // no other request.
        assertEquals(Arrays.asList("/account/registerAccount", "/storage/uploadStorage"), paths());
        CloudStorageServer.Request sent = StandIns.cloud.requests.get(StandIns.cloud.requests.size() - 1);
        assertEquals("level 3", sent.params.get("archiveDesc"));
        // Form fields arrive as strings, so the time 1700000000000L is compared as its decimal
        // text.
        assertEquals("1700000000000", sent.params.get("archiveTime"));
    }

    @Test
    public void uploadOfFolderOver10MbFailsWithoutSending() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(save, "big.bin"), "rw")) {
            // The new file alone is 10 * 1024 * 1024 = 10485760 bytes, and hello plus world add 10
            // more, so the folder holds 10485770 bytes.
            big.setLength(10 * 1024 * 1024);
        }
        cs.uploadArchive(game, save.getPath(), "level 3", 1700000000000L, listener);
        assertEquals("failed -11001", answer());
        // Registration still happens, but no upload request follows the failed size check.
        assertEquals(Collections.singletonList("/account/registerAccount"), paths());
    }

    @Test
    public void fetchGivesTheStoredArchiveOrNull() throws Exception {
        // A user without an archive gets a success carrying a null Bundle, not a failure.
        assertNull(fetch());
        upload();
        Bundle info = fetch();
        assertNotNull(info.getString("archiveId"));
        assertEquals("level 3", info.getString("archiveDesc"));
        assertEquals(1700000000000L, info.getLong("archiveTime"));
        // The size must exceed 10, the byte count of the two files' text.
        assertTrue(info.getLong("archiveSize") > 10);
    }

    @Test
    public void downloadRestoresTheFolderAndKeepsTheOldOne() throws Exception {
        upload();
        // The archiveId from fetch is the handle that download and delete take.
        String id = fetch().getString("archiveId");
        // One file is changed and the other deleted, so the restore must bring back both content
        // and a missing file.
        write(new File(save, "a.txt"), "changed");
        new File(save, "sub/b.txt").delete();

        cs.downloadArchive(game, id, save.getPath(), listener);
        assertNotNull(answer());
        assertEquals("hello", read(new File(save, "a.txt")));
        assertEquals("world", read(new File(save, "sub/b.txt")));
        // The folder that was in place before the download is kept in .save_cs_bak beside save,
        // which is where the edited a.txt ends up.
        assertEquals("changed", read(new File(save.getParent(), ".save_cs_bak/a.txt")));

        // A second download on the same listener must again give exactly one answer, this time a
        // failure for the unknown id.
        cs.downloadArchive(game, "404", save.getPath(), listener);
        assertEquals("failed 4404", answer());
    }

    @Test
    public void deleteLeavesNothingToFetch() throws Exception {
        upload();
        cs.deleteArchive(game, fetch().getString("archiveId"), listener);
        assertNotNull(answer());
        // After the delete, fetch is back to the null Bundle of a user without an archive.
        assertNull(fetch());
    }

    @Test
    public void initAppliesTheServersDomainAndPing() throws Exception {
        // lastIndexOf(':') finds the port's colon rather than the scheme's, so a base ending in
        // :8080 yields ":8080" and the only host becomes localhost on that port.
        String port = StandIns.cloud.baseUrl().substring(StandIns.cloud.baseUrl().lastIndexOf(':'));
        CSConfig.resetHosts(Collections.singletonList("http://localhost" + port));
        // Setting a value other than "/ping" lets the await below prove that init replaced it.
        CSConfig.probePath = "/api/client/verify_channel";
        GSCloudStorage.getInstance().init(game, "g1", "1.0", "c1");
        assertTrue(StandIns.await(() -> "/ping".equals(CSConfig.probePath)));
        // Init also puts the server's own base URL at the head of the host list.
        assertEquals(StandIns.cloud.baseUrl(), CSConfig.hosts.get(0));
    }
}
