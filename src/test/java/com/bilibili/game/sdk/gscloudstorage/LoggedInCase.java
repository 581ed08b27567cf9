/*
 * Brings each test to a logged-in game before it runs. It starts the StandIns servers, builds an
 * Activity, inits CloudStorageUtil and waits for its probe path to become "/ping", clears the
 * register state, logs in a fresh user and writes a two-file save folder. Subclasses use game, uid
 * and save, and FileUtilsTest reuses the static write and read.
 */
package com.bilibili.game.sdk.gscloudstorage;

import android.app.Activity;

import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.CloudStorageUtil;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The state a game is in after the SDK's init and login (a new user each test), with a save folder. */
abstract class LoggedInCase {
    Activity game;
    String uid;
    File save;

    @Before
    public void logIn() throws Exception {
        StandIns.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the probe path first means the await below sees init's own update rather than a
        // value left by an earlier test.
        CSConfig.probePath = null;
        CloudStorageUtil.init(game, "g1", "1.0", "c1");
        assertTrue(StandIns.await(() -> "/ping".equals(CSConfig.probePath)));
        // With the singleton's register state cleared, each test's first upload registers its new
        // user.
        CloudStorageUtil.getInstance().resetRegisterState();
        // nanoTime gives each test a different uid, which is what lets CloudSaveTest's paths()
        // exclude other tests' requests.
        uid = "cu" + System.nanoTime();
        ObraTixProxyApi.getLoginParams(game, new UserParam("1", uid, "tok", "name"));
        save = new File(game.getFilesDir(), "save");
        write(new File(save, "a.txt"), "hello");
        write(new File(save, "sub/b.txt"), "world");
    }

    static void write(File f, String text) throws Exception {
        // Missing parent folders are created, so a path such as sub/b.txt can be written in one
        // call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
