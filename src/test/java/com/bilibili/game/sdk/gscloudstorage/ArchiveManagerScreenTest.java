/*
 * Drives ArchiveManagerActivity as openArchiveManager starts it, using the game and save folder
 * LoggedInCase provides, and reads state from the views of its local and remote cards and from its
 * dialogs. Helpers find views by resource name through ResourceUtil and dialogs by their title or
 * first message. confirmWhileProcessing holds StandIns.cloud so the processing row can be seen
 * before the answer arrives. freeSpace gives external storage ample room before each test, and a
 * test that shrinks it restores it itself.
 */
package com.bilibili.game.sdk.gscloudstorage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.bilibili.game.sdk.gscloudstorage.utils.TextUtils;
import com.calvalio.webcontainer.util.ResourceUtil;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.utils.CloudStorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The archive manager page as openArchiveManager starts it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveManagerScreenTest extends LoggedInCase {
    /**
     * Archive time passed to the page, in epoch milliseconds; the cards must show it through
     * TextUtils.dateToText.
     */
    private static final long TIME = 1700000000000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity page;
    private Bundle archive;
    private final CallbackListener listener = new CallbackListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            archive = bundle;
        }

        @Override
        public void onFailed(ObraTixError error) {
        }
    };

    @Before
    public void freeSpace() {
        // 1000 blocks, all of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    private void open() throws Exception {
        // The page is started from the application, so its intent is taken from shadowOf(app) and
        // then built into a live activity.
        CloudStorageUtil.getInstance().openArchiveManager(game, save.getPath(), "level 3", TIME, listener);
        assertTrue(StandIns.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).setup().get();
    }

    private int id(String name) {
        return ResourceUtil.getId(page, name);
    }

    /** A view of the local or remote card. */
    private TextView card(String card, String name) {
        return page.findViewById(id(card)).findViewById(id(name));
    }

    private boolean shown(String card, String name) {
        return page.findViewById(id(card)).findViewById(id(name)).getVisibility() == View.VISIBLE;
    }

    /** The showing dialog with this title (or first message), or null. */
    private Dialog dialog(String text) {
        // The name is a string resource whose text is compared with tv_title and tv_msg1 of each
        // dialog still showing.
        String s = page.getString(ResourceUtil.getStringId(page, text));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            for (String tv : new String[]{"tv_title", "tv_msg1"}) {
                TextView t = d.findViewById(id(tv));
                if (d.isShowing() && t != null && s.contentEquals(t.getText())) {
                    return d;
                }
            }
        }
        return null;
    }

    private void click(Dialog d, String button) {
        d.findViewById(id(button)).performClick();
    }

    /** Confirms the dialog while the server is held, sees the processing row, then lets it finish. */
    private void confirmWhileProcessing(String dialog, String card, String done) throws Exception {
        // While the lock is held the processing row must appear; after release the finished dialog
        // must show and the row hide before its button is pressed.
        synchronized (StandIns.cloud) {
            click(dialog(dialog), "tv_positive");
            assertTrue(StandIns.await(() -> shown(card, "rl_processing")));
        }
        assertTrue(StandIns.await(() -> dialog(done) != null && !shown(card, "rl_processing")));
        click(dialog(done), "tv_btn");
    }

    @Test
    public void uploadDownloadDeleteAndClose() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        assertTrue(StandIns.await(() -> shown("rl_local", "rl_content")));
        // The local card shows the time given to open and the save's size in bytes.
        assertEquals(TextUtils.dateToText(TIME), card("rl_local", "tv_time_content").getText().toString());
        assertEquals("10B", card("rl_local", "tv_size_content").getText().toString());
        // No remote archive exists yet, so the remote card has no content.
        assertFalse(shown("rl_remote", "rl_content"));

        card("rl_local", "tv_action").performClick();
        confirmWhileProcessing("cs_archive_upload_notify", "rl_local", "cs_archive_upload_finished");
        assertTrue(StandIns.await(() -> shown("rl_remote", "rl_content") && shown("rl_remote", "tv_delete")));
        assertEquals(TextUtils.dateToText(TIME), card("rl_remote", "tv_time_content").getText().toString());
        CloudStorageUtil.getInstance().fetchArchiveInfo(game, listener);
        // fetchArchiveInfo returns the description given at open, level 3.
        assertTrue(StandIns.await(() -> archive != null && "level 3".equals(archive.getString("archiveDesc"))));

        // The local file is changed so the download can be seen restoring hello.
        write(new File(save, "a.txt"), "changed");
        card("rl_remote", "tv_action").performClick();
        confirmWhileProcessing("cs_archive_download_warning", "rl_remote", "cs_archive_download_finished");
        assertEquals("hello", read(new File(save, "a.txt")));

        card("rl_remote", "tv_delete").performClick();
        click(dialog("cs_archive_delete_notify"), "tv_positive");
        assertTrue(StandIns.await(() -> !shown("rl_remote", "rl_content")));
        // Set to a non-null value first, so a null after the fetch proves the answer came with no
        // archive.
        archive = Bundle.EMPTY;
        CloudStorageUtil.getInstance().fetchArchiveInfo(game, listener);
        assertTrue(StandIns.await(() -> archive == null));

        page.findViewById(id("close")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 2000 padding characters give the archive a size that the space check below can reject.
        write(new File(save, "pad.txt"), new String(new char[2000]));
        CloudStorageUtil.getInstance().uploadArchive(game, save.getPath(), "level 3", TIME, listener);
        assertTrue(StandIns.await(() -> archive != null));
        CloudStorageUtil.getInstance().fetchArchiveInfo(game, listener);
        // Waits for the answer carrying archiveId, which is needed to delete the archive later.
        assertTrue(StandIns.await(() -> archive != null && archive.containsKey("archiveId")));
        open();
        assertTrue(StandIns.await(() -> shown("rl_remote", "rl_content")));
        // One 4 KB block free: more than the archive, less than three times it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        card("rl_remote", "tv_action").performClick();
        click(dialog("cs_archive_download_warning"), "tv_positive");
        assertTrue(StandIns.await(() -> dialog("cs_archive_download_failed") != null));
        click(dialog("cs_archive_download_failed"), "tv_btn");
        // With space restored, the archive is deleted behind the page's back, so the next download
        // finds nothing on the server.
        freeSpace();
        String id = archive.getString("archiveId");
        archive = null;
        CloudStorageUtil.getInstance().deleteArchive(game, id, listener);
        assertTrue(StandIns.await(() -> archive != null));

        card("rl_remote", "tv_action").performClick();
        click(dialog("cs_archive_download_warning"), "tv_positive");
        // That download ends in the retry dialog, and the save file is left untouched.
        assertTrue(StandIns.await(() -> dialog("cs_archive_download_failed_retry") != null));
        assertEquals("hello", read(new File(save, "a.txt")));
    }

    @Test
    public void refusedStoragePermissionPromptsThenCloses() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // With the permission denied the page asks for it, and the request is answered as denied.
        Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, answer);
        // Declining in the permission dialog closes the page.
        click(dialog("cs_archive_storage_permission_request"), "tv_negative");
        assertTrue(page.isFinishing());
    }
}
