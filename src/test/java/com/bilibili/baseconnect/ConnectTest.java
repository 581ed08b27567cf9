/*
 * Tests BaseSDKConnectManager and StrategyInfo while no Track class is loaded: configs saved and
 * read back, a track config parsed into log state, percent, fingerprint and strategy rules, and
 * page views forwarded to a track object placed by reflection. StrategyInfo takes a
 * comma-separated list of rule keys and a list of values at the same positions, and needInit
 * decides from them whether the device and the caller's SDK version match.
 */
package com.bilibili.baseconnect;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** A seven-item rule list with v at position pos and "0" elsewhere. */
    private static String seven(int pos, Object v) {
        // Positions run from 0 to 6; any other pos throws an index exception.
        String[] items = {"0", "0", "0", "0", "0", "0", "0"};
        items[pos] = String.valueOf(v);
        return String.join(",", items);
    }

    /**
     * For example rule(1, 2, sys) builds keys 0,2,0,0,0,0,0 and values 0,sys,0,0,0,0,0, checked
     * for SDK version 2.6.4.
     */
    private static boolean rule(int pos, int key, Object value) {
        return new StrategyInfo(seven(pos, key), seven(pos, value)).needInit("2.6.4");
    }

    @Test
    public void configIsStoredAndParsedWhileTrackIsAbsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSDKConnectManager manager = BaseSDKConnectManager.getInstance();
        manager.saveTrackConfig(activity, true);
        manager.saveFingerprintConfig(activity, true);
        assertTrue(manager.getTrackConfig(activity));
        assertTrue(manager.getFingerprintConfig(activity));

        List<Object> got = new ArrayList<>();
        // The subclass records what onConfigSuccess receives, then lets the real method run.
        BaseSDKConnectManager probe = new BaseSDKConnectManager() {
            @Override
            public void onConfigSuccess(Context c, String logState, int percent, String fingerprint, List<StrategyInfo> strategy) {
                got.add(logState + "/" + percent + "/" + fingerprint);
                for (StrategyInfo info : strategy) {
                    got.add(info.needInit("2.6.4"));
                }
                super.onConfigSuccess(c, logState, percent, fingerprint, strategy);
            }
        };
        String strategy = "[{\"type\":\"" + seven(4, 4) + "\",\"value\":\"" + seven(4, Build.BRAND) + "\"},"
                + "{\"type\":\"" + seven(5, 4) + "\",\"value\":\"" + seven(5, "other") + "\"}]";
        // trackData is JSON held as a string inside the outer JSON, so its quotes, and the
        // strategy's, are escaped once more.
        probe.setTrackConfig(activity, "{\"baseCmptConfigNew\":{\"fingerprint\":\"1\",\"trackData\":"
                + "\"{\\\"logState\\\":\\\"1\\\",\\\"androidPercent\\\":30,\\\"strategy\\\":" + strategy.replace("\"", "\\\"") + "}\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The brand rule matches this device's Build.BRAND and the model rule asks for other, so
        // the two strategies give true then false.
        assertEquals(List.of("1/30/1", true, false), got);

        // With Track absent, reporting does nothing and the device info comes back empty.
        manager.reportCustomEvent(true, "page", "event", "model", "1", null);
        assertTrue(manager.getBsDeviceInfo("2.6.4").isEmpty());
    }

    /** Takes Track's place: keeps each H5 page view it is handed. */
    public static class PageViews {
        static final List<String> got = new ArrayList<>();

        public void reportPageViewH5Event(boolean isForce, String page, String event, String view, String type,
                                          String pageUrl, String prevPage, Map<String, String> ext) {
            got.add(page + "/" + pageUrl + "/" + prevPage);
        }
    }

    @Test
    public void h5PageViewCarriesItsUrls() throws Exception {
        BaseSDKConnectManager manager = BaseSDKConnectManager.getInstance();
        Field clazz = BaseSDKConnectManager.class.getDeclaredField("trackClazz");
        Field object = BaseSDKConnectManager.class.getDeclaredField("trackObject");
        clazz.setAccessible(true);
        object.setAccessible(true);
        // Putting PageViews into the manager's static track fields makes it receive the call; the
        // finally block empties them again so other tests see no track.
        clazz.set(null, PageViews.class);
        object.set(null, new PageViews());
        try {
            manager.reportPageViewH5Event(true, "page", "event", "view", "1", "https://h5/a", "https://h5/b", null);
        } finally {
            clazz.set(null, null);
            object.set(null, null);
        }
        assertEquals(List.of("page/https://h5/a/https://h5/b"), PageViews.got);
    }

    @Test
    public void strategyRules() {
        int sys = Build.VERSION.SDK_INT;
        // system version: 1 differs, 2 at most, 3 at least, 4 equal, other codes any
        assertFalse(rule(1, 1, sys));
        // sys - 1 differs from the running version, so key 1 matches.
        assertTrue(rule(1, 1, sys - 1));
        assertTrue(rule(1, 2, sys));
        assertFalse(rule(1, 2, sys - 1));
        assertTrue(rule(1, 3, sys));
        assertFalse(rule(1, 3, sys + 1));
        assertTrue(rule(1, 4, sys));
        assertFalse(rule(1, 4, sys + 1));
        assertTrue(rule(1, 9, sys + 1));
        // brand (4) and model (5): 1 differs, 4 equal, other codes any
        assertFalse(rule(4, 1, Build.BRAND));
        assertTrue(rule(4, 1, "other"));
        assertTrue(rule(4, 4, Build.BRAND));
        assertFalse(rule(4, 4, "other"));
        assertTrue(rule(4, 2, "other"));
        assertFalse(rule(5, 1, Build.MODEL));
        assertTrue(rule(5, 1, "other"));
        assertTrue(rule(5, 4, Build.MODEL));
        assertFalse(rule(5, 4, "other"));
        // SDK version (3): the caller's own version is excluded, whatever the key
        assertFalse(rule(3, 0, "2.6.4"));
        assertTrue(rule(3, 4, "2.6.3"));
        // A value of 0 at the SDK position matches, here with key 0.
        assertTrue(rule(3, 0, "0"));
        // An empty caller version is not excluded by the value 2.6.4.
        assertTrue(new StrategyInfo(seven(3, 0), seven(3, "2.6.4")).needInit(""));
        // a list of any other length matches every device
        assertTrue(new StrategyInfo("4,4,4,4,4,4", "0,1,0,0,x,y").needInit("2.6.4"));
        assertTrue(new StrategyInfo("0,4,0,0,4,4,0,0", "0,1,0,2.6.4,x,y,0,0").needInit("2.6.4"));
    }
}
