package com.obratix.android.uo;

import android.os.Looper;

import com.bilibili.game.sdk.gscloudstorage.CSConfig;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.CloudStorageServer;
import standin.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers once per JVM on loopback and points the SDK's host settings at them;
 * also waits for work that the SDK runs on background threads.
 */
public final class StandIns {
    public static SdkServer sdk;
    public static CloudStorageServer cloud;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (sdk == null) {
            sdk = new SdkServer();
            sdk.start();
            cloud = new CloudStorageServer();
            cloud.start();
        }
        pointHosts();
    }

    /** The SDK's hosts are settings: every run and test points them at this machine. */
    public static void pointHosts() {
        String base = sdk.baseUrl();
        Constants.httpList = new java.util.ArrayList<>(Collections.singletonList(base));
        Constants.deviceUpdateList = new java.util.ArrayList<>(Collections.singletonList(base));
        Constants.GAME_INFO_URL = base;
        Constants.HOT_CONFIG_HOST = base;
        CSConfig.resetHosts(Collections.singletonList(cloud.baseUrl()));
    }

    /** Idles the main looper until the condition holds, letting background threads finish (10 s at most). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
