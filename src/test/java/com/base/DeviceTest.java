/*
 * Robolectric tests for the device-identity and device-info helpers: how the udid is built and
 * recovered, how DeviceUtil answers before and after privacy agreement with cached versus
 * real-time ids, how BaseDeviceGame fills its shared map partly during init and partly on the
 * ThreadManager thread, battery broadcast parsing, memory share and PersistentIdentity storage.
 * Each test starts from freshProcess, which waits for background work and then resets the
 * singletons' fields through reflection, so one test's state cannot reach the next. drain is
 * called wherever an assertion needs values that background work writes.
 */
package com.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.device.BatterReceiver;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.udid.IdEnvironmentManager;
import com.base.commonlib.udid.IdExternalStorage;
import com.base.deviceutils.BaseDeviceGame;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.utils.ThreadManager;
import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;
import com.base.track.utils.FlutterDeviceInfo;
import com.obratix.android.uo.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.base.commonlib.device.ValueType.CACHE;
import static com.base.commonlib.device.ValueType.RT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a field through reflection, private ones included; target is null for static fields,
     * as in freshProcess.
     */
    private static void set(Class<?> c, Object target, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Submits an empty task to ThreadManager's executor and blocks up to 10 seconds for it; tests
     * call it before reading values that background work fills in, and a timeout fails the test
     * with an exception.
     */
    private static void drain() throws Exception {
        ThreadManager.getInstance().startThread().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Sets the Android id in Robolectric's secure settings; the udid tests expect it as the first
     * part, so a1 gives a1|||.
     */
    private void androidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * A battery-changed intent carrying only level and health, so every other battery extra is
     * absent.
     */
    private static Intent battery(int level, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    /** Starts as a fresh process would: the singletons' state is dropped. */
    @Before
    public void freshProcess() throws Exception {
        // Draining first keeps a task left from the previous test from writing into the state
        // reset below.
        drain();
        set(IdEnvironmentManager.class, null, "INSTANCE", null);
        set(IdEnvironmentManager.class, null, "mContext", null);
        set(DeviceUtil.class, DeviceUtil.getInstance(), "agreed", false);
        set(DeviceUtil.class, DeviceUtil.getInstance(), "app", null);
        set(BaseDeviceGame.class, null, "isInited", false);
        set(BaseDeviceGame.class, null, "isFirst", true);
        // The map is static and shared, so it is cleared in place; tests hold direct references to
        // it.
        BaseDeviceGame.bsGameMap.clear();
        set(DeviceUtilIm.class, null, "batteryRegistered", false);
    }

    @Test
    public void udidOutlivesThePreferences() throws Throwable {
        String error = null;
        try {
            IdEnvironmentManager.getInstance().getUdid();
        } catch (Throwable t) {
            error = t.getMessage();
        }
        // Before init, getInstance throws with exactly this message.
        assertEquals("you must call IdEnvironmentManager.init(context) first", error);

        androidId("a1");
        IdEnvironmentManager.init(app);
        assertEquals("a1|||", IdEnvironmentManager.getInstance().getUdid());
        assertEquals("a1|||", SPUtils.getUdid(app));
        // The external copy is written in the background, so the test polls until it can be read.
        assertTrue(StandIns.await(() -> IdExternalStorage.read(app) != null));

        // a later process, its preferences gone and the android id changed
        freshProcess();
        app.getSharedPreferences("bs_game_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        androidId("a2");
        IdEnvironmentManager.init(app);
        // With the preferences cleared and the Android id now a2, the udid is still a1|||, so init
        // takes it from the copy awaited above instead of rebuilding it.
        assertEquals("a1|||", IdEnvironmentManager.getInstance().getUdid());
    }

    @Test
    public void udidFallsBackToBuvidThenUuid() throws Throwable {
        // No Android id is set in this test, and the buvid stored in preferences becomes the udid.
        SPUtils.putBuvid(app, "BUVID1");
        IdEnvironmentManager.init(app);
        assertEquals("BUVID1", IdEnvironmentManager.getInstance().getUdid());
        assertTrue(StandIns.await(() -> IdExternalStorage.read(app) != null));

        freshProcess();
        app.getSharedPreferences("bs_game_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        // With both the preferences and the .bs_id_env file in the external files folder removed,
        // the regex demands a fresh UUID in 8-4-4-4-12 lower-case hex form.
        new File(app.getExternalFilesDir(null), ".bs_id_env").delete();
        IdEnvironmentManager.init(app);
        assertTrue(IdEnvironmentManager.getInstance().getUdid()
                .matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
    }

    @Test
    public void deviceUtilAnswersAfterAgreement() throws Exception {
        androidId("a1");
        DeviceUtil d = DeviceUtil.getInstance();
        // Before setAgreePrivacyPolicy, each getter checked here answers an empty string.
        d.init(app, false);
        assertEquals("", d.getUdid());
        assertEquals("", d.getDeviceInfo());
        d.setAgreePrivacyPolicy();
        String udid = d.getUdid(), v1 = d.getBuvidV1(CACHE), v2 = d.getBuvidV2(CACHE), bdid = d.getBdid(CACHE);
        assertEquals("a1|||", udid);

        // Changing the Android id after agreement separates the two value types: CACHE keeps the
        // values read before, RT gives new ones, and two RT reads agree with each other.
        androidId("a2");
        assertEquals(udid, d.getUdid());
        assertEquals(v1, d.getBuvidV1(CACHE));
        assertEquals(v2, d.getBuvidV2(CACHE));
        assertEquals(bdid, d.getBdid(CACHE));
        assertNotEquals(v1, d.getBuvidV1(RT));
        assertNotEquals(v2, d.getBuvidV2(RT));
        assertNotEquals(bdid, d.getBdid(RT));
        assertEquals(d.getBuvidV2(RT), d.getBuvidV2(RT));

        // Device info is assembled in the background, so drain before parsing it; buvid_local
        // equals the cached buvid v2.
        drain();
        JSONObject info = new JSONObject(d.getDeviceInfo());
        assertEquals(udid, info.getString("udid"));
        assertEquals(v2, info.getString("buvid_local"));
        assertEquals(Build.MODEL, info.getString("model"));
    }

    @Test
    public void deviceGameCollectsThenRefreshes() throws Exception {
        // Sent sticky before init so the battery level, 42, is already there when collection reads
        // it.
        app.sendStickyBroadcast(battery(42, BatteryManager.BATTERY_HEALTH_GOOD));
        BaseDeviceGame.init(app, "1.0", "mid1", "app1", "buvid1", "udid1");
        Map<String, Object> map = BaseDeviceGame.bsGameMap;
        // app_id and udid are set during init itself; the other keys appear only after drain.
        assertEquals("app1", map.get("app_id"));
        assertEquals("udid1", map.get("udid"));
        drain();
        assertEquals("42", map.get("bat_level"));
        // The version passed as 1.0 is stored as 1.0.0.
        assertEquals("1.0.0", map.get("app_version"));
        assertEquals(Build.MODEL, map.get("model"));
        assertEquals(Build.BRAND, map.get("brand"));
        assertEquals(Build.VERSION.RELEASE, map.get("osver"));
        assertEquals(TimeZone.getDefault().getID(), map.get("time_zone"));
        assertEquals(Locale.getDefault().getLanguage(), map.get("lang"));
        assertEquals(Runtime.getRuntime().availableProcessors(), map.get("cpuCount"));
        assertTrue(((String) map.get("screen")).matches("\\d+x\\d+"));

        // Second round: brightness set to 77 and the battery dropped to 10 before asking again
        // with new arguments.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        app.sendStickyBroadcast(battery(10, BatteryManager.BATTERY_HEALTH_GOOD));
        shadowOf(Looper.getMainLooper()).idle();
        // The same map object comes back; after drain brightness is refreshed, while udid keeps
        // udid1 and bat_level keeps 42, so neither is taken from the second call.
        assertSame(map, BaseDeviceGame.getBsGameDeviceInfo("2.0", "mid2", "app2", "buvid2", "udid2"));
        drain();
        assertEquals(77, map.get("brightness"));
        assertEquals("udid1", map.get("udid"));
        assertEquals("42", map.get("bat_level"));
    }

    @Test
    public void deviceGameMapHoldsStillWhileRead() throws Exception {
        Map<String, Object> map = BaseDeviceGame.bsGameMap;
        // While the test holds the map's monitor, the map has just 5 entries even after half a
        // second, so the background fill waits for that lock.
        synchronized (map) {
            BaseDeviceGame.init(app, "1.0", "mid1", "app1", "buvid1", "udid1");
            Thread.sleep(500);
            assertEquals(5, map.size());
        }
        // Once the lock is released, drain lets the background fill finish and add model.
        drain();
        assertEquals(Build.MODEL, map.get("model"));
    }

    @Test
    public void cpuFreqAndMemoryShare() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Total 1000 MB and available 250 MB give a used share of (1000 - 250) / 1000 = 75
        // percent, returned as a string.
        mi.totalMem = 1000L << 20;
        mi.availMem = 250L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(75.0, Double.parseDouble(FlutterDeviceInfo.getAppMemory(app)), 1e-9);

        long freq = FlutterDeviceInfo.getCpuFreq();
        // The frequency file exists only on some hosts, so the expectation follows whether it can
        // be read: positive when readable, 0 otherwise.
        if (new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq").canRead()) {
            assertTrue(freq > 0);
        } else {
            assertEquals(0, freq);
        }
    }

    @Test
    public void batteryBroadcastIsKept() {
        // A plain, not sticky, broadcast to a registered receiver, so the main looper must idle
        // before BatterReceiver's static fields hold the values.
        app.registerReceiver(new BatterReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        app.sendBroadcast(battery(45, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45", BatterReceiver.batteryLevel);
        assertEquals("100", BatterReceiver.scale);
        assertEquals("312", BatterReceiver.batteryTemp);
        assertEquals("4000", BatterReceiver.voltage);
        assertEquals("Li-ion", BatterReceiver.technology);
        // BATTERY_HEALTH_OVERHEAT is 3 in BatteryManager, and the raw code is kept as a string.
        assertEquals("3", BatterReceiver.batteryHealth);
    }

    @Test
    public void batteryHealthCodes() {
        BatterReceiver r = new BatterReceiver();
        // Health codes 1 to 5 are kept as their digits; 6 and 7 both become unknown.
        String[] expected = {"1", "2", "3", "4", "5", "unknown", "unknown"};
        for (int health = 1; health <= 7; health++) {
            r.onReceive(app, battery(1, health));
            assertEquals("health " + health, expected[health - 1], BatterReceiver.batteryHealth);
        }
        // An intent with no extras yields health 1 and the literal string null for technology.
        r.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals("1", BatterReceiver.batteryHealth);
        assertEquals("null", BatterReceiver.technology);
    }

    @Test
    public void persistentIdentityStoresAndLoads() {
        SharedPreferences prefs = app.getSharedPreferences("persist", Context.MODE_PRIVATE);
        // A one-element array, so the anonymous serializer can count its create calls.
        int[] created = {0};
        PersistentSerializer<String> serializer = new PersistentSerializer<String>() {
            public String create() { return "new" + (++created[0]); }
            public String load(String value) { return "loaded:" + value; }
            public String save(String item) { return item; }
        };
        PersistentIdentity<String> id = new PersistentIdentity<String>(CompletableFuture.completedFuture(prefs), "k", serializer) { };
        // The second get returns new1 again, so create ran only once and the value is held.
        assertEquals("new1", id.get());
        assertEquals("new1", id.get());
        id.commit("v");
        // A new instance over the same preferences and key reads the committed v through load,
        // hence the loaded: prefix.
        PersistentIdentity<String> later = new PersistentIdentity<String>(CompletableFuture.completedFuture(prefs), "k", serializer) { };
        assertEquals("loaded:v", later.get());
    }
}
