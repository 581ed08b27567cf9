/*
 * Answers each device query by asking the platform afresh on every call. Most getters go through
 * read, which turns a null result or any Exception into a fixed fallback, so those callers get ""
 * or 0 instead of a throw. An instance keeps only its Context. Shared state is static: the battery
 * receiver is registered once per process under the class lock, and the last OAID handed over by
 * the tracking module's callback is kept in a volatile field. A few answers persist in SPUtils
 * preferences (the first-start flag and the guid), so those stay fixed after the first call on an
 * install.
 */
package com.base.deviceutils.helper;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.device.BatterReceiver;
import com.base.deviceutils.BaseDeviceGame;
import com.base.deviceutils.utils.CpuInforUtils;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.baseconnect.OaidCallback;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Reads each device value BaseDeviceGame reports. A value the device will not tell (missing
 * permission, absent hardware, any failure) comes back as "" or 0.
 */
public class DeviceUtilIm {

    /**
     * Used only by getBsIsRoot through anyExists: the first path that exists makes the answer 1.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};
    /**
     * getfile checks every one of these and reports each one present, not just the first.
     */
    private static final String[] HOOK_FILES = {"/system/framework/XposedBridge.jar",
            "/system/lib/libsubstrate.so", "/data/local/tmp/frida-server"};
    /**
     * Matched as lower-case substrings of each line of /proc/self/maps, so a path ending in
     * libFrida-agent.so counts as "frida".
     */
    private static final String[] HOOK_LIBS = {"xposed", "frida", "substrate"};

    /**
     * Read and written only under the DeviceUtilIm class lock, so concurrent first calls register
     * a single receiver.
     */
    private static boolean batteryRegistered;
    /**
     * Volatile so that an id written by the callback is seen by whichever thread next calls
     * getOaid.
     */
    private static volatile String oaid = "";

    /**
     * Every system service, package and preferences lookup resolves from this Context per call.
     */
    private final Context context;

    /**
     * Lets the lambdas call platform methods that declare checked exceptions without writing their
     * own try blocks.
     */
    private interface Read<T> {
        T get() throws Exception;
    }

    /** The value read, or orElse when it is null or reading throws. */
    private static <T> T read(Read<T> read, T orElse) {
        // Catches Exception only, so an Error such as NoSuchMethodError on an older platform still
        // reaches the caller.
        try {
            T value = read.get();
            // A null becomes orElse as well. For example, getAppVn on a package with no
            // versionName answers "" rather than null.
            return value == null ? orElse : value;
        } catch (Exception e) {
            return orElse;
        }
    }

    public DeviceUtilIm(Context context) {
        this.context = context;
    }

    /**
     * getSystemService can return null on a device without telephony; the callers' dereference
     * then throws inside read and gives their fallback.
     */
    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A disconnected or absent network gives null. The callers' dereference of that null
        // throws inside read, so getNet and getBsNetworkType answer "".
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * Flags 0 fill only the basic fields such as versionName and versionCode.
     * NameNotFoundException is left for read to catch.
     */
    private PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Fetches every camera's characteristics up front. If one id fails, the whole call throws, so
     * the camera getters give their fallback rather than a partial result.
     */
    private List<CameraCharacteristics> cameras() throws Exception {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        List<CameraCharacteristics> list = new ArrayList<>();
        for (String id : cm.getCameraIdList()) {
            list.add(cm.getCameraCharacteristics(id));
        }
        return list;
    }

    /**
     * An empty array gives false.
     */
    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Battery level out of BatterReceiver.scale; the receiver is registered on the first call. */
    public String getBatteryLevel() {
        // The lock is on the class, not the instance, because the flag and the receiver are shared
        // by every DeviceUtilIm.
        synchronized (DeviceUtilIm.class) {
            if (!batteryRegistered) {
                BatterReceiver receiver = new BatterReceiver();
                // Registers on the application context so the receiver outlives any Activity.
                // Registering returns the current sticky battery intent or null, and a failure
                // also becomes null.
                Intent sticky = read(() -> context.getApplicationContext().registerReceiver(receiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED)), null);
                if (sticky != null) {
                    // the last battery broadcast, handed over at once instead of waiting for the next
                    receiver.onReceive(context, sticky);
                }
                // Set even when registration failed, so later calls do not retry and keep
                // returning whatever BatterReceiver holds.
                batteryRegistered = true;
            }
        }
        // Read outside the lock. It holds whatever the receiver last stored.
        return BatterReceiver.batteryLevel;
    }

    public String getAppVn() {
        return read(() -> packageInfo().versionName, "");
    }

    public long getAppVc() {
        // getLongVersionCode exists from API 28 and puts versionCodeMajor in the upper 32 bits.
        // Below 28 the int versionCode widens to long, so versionCode 120 with no major gives 120
        // either way.
        return read(() -> Build.VERSION.SDK_INT >= 28 ? packageInfo().getLongVersionCode() : packageInfo().versionCode, 0L);
    }

    /** The channel named by the manifest meta-data BILIGAME_CHANNELID. */
    public String getChannelName() {
        return read(() -> {
            // metaData is null when the manifest has no meta-data, and the dereference then gives
            // "" through read. A numeric value such as 1001 comes back as an Integer and becomes
            // "1001".
            Object channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("BILIGAME_CHANNELID");
            return channel == null ? "" : String.valueOf(channel);
        }, "");
    }

    /** The start time BaseDeviceGame.init stored under "fts". */
    public long getFts() {
        // A Long default makes SPUtils.get use getLong. If the key holds another type, the read
        // throws and the answer is 0.
        return read(() -> (Long) SPUtils.get(context, "fts", 0L), 0L);
    }

    /** true only the first time it is asked on this install. */
    public boolean isFirst() {
        return read(() -> {
            boolean first = (Boolean) SPUtils.get(context, "device_first_start", true);
            if (first) {
                // Stored with apply, so later reads in this process see false at once while the
                // disk write finishes in the background.
                SPUtils.put(context, "device_first_start", false);
            }
            return first;
        }, false);
    }

    public String getProcessName() {
        return read(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches by pid, so each process of a multi-process app reports its own name, such as
            // "package:remote". A null list throws inside read and gives "".
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
            return "";
        }, "");
    }

    /** "WIFI", "MOBILE" and so on; "" when not connected. */
    public String getNet() {
        return read(() -> activeNetwork().getTypeName(), "");
    }

    /** The mobile generation (e.g. "LTE") on a mobile network, otherwise the network type. */
    public String getBsNetworkType() {
        return read(() -> {
            NetworkInfo info = activeNetwork();
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
        }, "");
    }

    /** Baseband version. */
    public String getBand() {
        // getRadioVersion returns null when the baseband is unknown, and read turns that into "".
        return read(Build::getRadioVersion, "");
    }

    public String getOsVer() {
        return read(() -> Build.VERSION.RELEASE, "");
    }

    public String getOs() {
        return "android";
    }

    public long getBsSysTime() {
        return System.currentTimeMillis();
    }

    public int getBsCpuCount() {
        // Counts the processors available to the runtime right now, which can be fewer than the
        // cores when some are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    public String getModle() {
        return read(() -> Build.MODEL, "");
    }

    public String getBrand() {
        return read(() -> Build.BRAND, "");
    }

    /** Screen size in pixels, "widthxheight". */
    public String getScreenDensityInfo() {
        // Uses the metrics of the current configuration, so the numbers swap on rotation:
        // 1080x2340 in portrait becomes 2340x1080 in landscape.
        return read(() -> metrics().widthPixels + "x" + metrics().heightPixels, "");
    }

    /** Logical density, e.g. 2.75. */
    public float getDensityInfo() {
        // Density is dpi divided by 160, so a 440-dpi screen gives 2.75.
        return read(() -> metrics().density, 0f);
    }

    /** Screen diagonal in inches, to one decimal. */
    public double getScreenPhysicSize() {
        return read(() -> {
            DisplayMetrics dm = metrics();
            double w = dm.widthPixels / dm.xdpi;
            double h = dm.heightPixels / dm.ydpi;
            // Each side is its pixels over the dpi along that axis, and the diagonal is rounded to
            // tenths. Example: 1080/400 = 2.7 and 2340/400 = 5.85 give about 6.443; times ten
            // rounds to 64, so the answer is 6.4.
            return Math.round(Math.sqrt(w * w + h * h) * 10) / 10.0;
        }, 0d);
    }

    /**
     * "cpuModel" or "cpuVendor" from /proc/cpuinfo.
     */
    public String getBsCPUInfo(String key) {
        // Names are tried in this order. Any key other than "cpuVendor" is treated as a model
        // request.
        String[] names = "cpuVendor".equals(key)
                ? new String[]{"vendor_id", "CPU implementer"}
                : new String[]{"Hardware", "model name", "Processor"};
        return read(() -> {
            List<String> lines = new ArrayList<>();
            // Reads the whole file first so that each name can scan every line. The first name
            // with a match wins, so "Hardware" beats "model name" when both appear.
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            }
            for (String name : names) {
                for (String line : lines) {
                    int colon = line.indexOf(':');
                    // Only lines with at least one character before the colon count, and the name
                    // is trimmed first. For example, "Hardware\t: board-x" yields "board-x".
                    if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
            return "";
        }, "");
    }

    public String getBsCpuFreq() {
        // Delegates to CpuInforUtils; a null or a thrown result becomes "".
        return read(CpuInforUtils::getCurCpuFreq, "");
    }

    public String getBlueToothMac() {
        // getDefaultAdapter is null on a device without Bluetooth, which ends in "" through read.
        return read(() -> BluetoothAdapter.getDefaultAdapter().getAddress(), "");
    }

    public String getWifiMac() {
        return read(() -> ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress(), "");
    }

    /** Wall-clock time of the last boot, in milliseconds. */
    public long getBsBoot() {
        // Subtracts the time since boot, deep sleep included, from the wall clock, so the result
        // shifts if the clock is changed. Example: 1,000,000 ms now and 300,000 ms since boot give
        // 700,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** 1 when the build looks like an emulator's. */
    public int getBsEmu() {
        // Any one of these markers gives 1. The checks stop at the first true one, and a null
        // Build field throws inside read and gives 0.
        return read(() -> Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ? 1 : 0, 0);
    }

    /** Sensor names, comma separated. */
    public String getBsSensors() {
        return read(() -> {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<String> names = new ArrayList<>();
            for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
                names.add(sensor.getName());
            }
            // An empty sensor list joins to "".
            return TextUtils.join(",", names);
        }, "");
    }

    public String getSimOperator() {
        return read(() -> telephony().getSimOperator(), "");
    }

    public String getSimCountryIso() {
        return read(() -> telephony().getSimCountryIso(), "");
    }

    public int getBsSimState() {
        // Answers a TelephonyManager SIM_STATE constant, such as 5 for SIM_STATE_READY. The
        // fallback 0 equals SIM_STATE_UNKNOWN.
        return read(() -> telephony().getSimState(), 0);
    }

    /** IMEI (device id before Android 8); needs READ_PHONE_STATE. */
    public String getDeviceId() {
        // getImei exists from API 26. Without READ_PHONE_STATE, or for ordinary apps on Android 10
        // and later, the call throws SecurityException and read answers "".
        return read(() -> Build.VERSION.SDK_INT >= 26 ? telephony().getImei() : telephony().getDeviceId(), "");
    }

    public String getICCID() {
        // Guarded by the same phone permission, so a SecurityException here also becomes "".
        return read(() -> telephony().getSimSerialNumber(), "");
    }

    /** The serving cell's id; needs location permission. */
    public String getCellId() {
        return read(() -> {
            // A null location or an unknown subtype gives "". A GSM cid of -1 means unknown and is
            // passed on as "-1".
            CellLocation location = telephony().getCellLocation();
            if (location instanceof GsmCellLocation) {
                return String.valueOf(((GsmCellLocation) location).getCid());
            } else if (location instanceof CdmaCellLocation) {
                return String.valueOf(((CdmaCellLocation) location).getBaseStationId());
            }
            return "";
        }, "");
    }

    public long getBsTotalMemory() {
        return read(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the object passed in; totalMem is the RAM the kernel can use, in
            // bytes.
            am.getMemoryInfo(info);
            return info.totalMem;
        }, 0L);
    }

    /** Size of the data partition, in bytes. */
    public long getBsTotalStorage() {
        // The figure is the whole partition holding the data directory, not its free space.
        return read(() -> new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes(), 0L);
    }

    public int getBsBrightness() {
        // The setting's own default 0 covers a missing entry; read catches only other failures.
        return read(() -> Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0), 0);
    }

    /** A few Java system properties, as JSON text. */
    public String getProp() {
        return read(() -> {
            JSONObject json = new JSONObject();
            for (String key : new String[]{"os.arch", "os.name", "os.version", "java.vm.version", "http.agent"}) {
                // A missing property becomes "", so all five keys always appear. A JSONException
                // from put becomes "" through read.
                json.put(key, System.getProperty(key, ""));
            }
            return json.toString();
        }, "");
    }

    /** The android.os.Build fields, as JSON text. */
    public String getBuild() {
        return read(() -> {
            JSONObject json = new JSONObject();
            // A null Build field leaves its key out, because JSONObject.put with a null value
            // removes the mapping.
            json.put("board", Build.BOARD);
            json.put("bootloader", Build.BOOTLOADER);
            json.put("device", Build.DEVICE);
            json.put("display", Build.DISPLAY);
            json.put("fingerprint", Build.FINGERPRINT);
            json.put("hardware", Build.HARDWARE);
            json.put("host", Build.HOST);
            json.put("id", Build.ID);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("product", Build.PRODUCT);
            json.put("tags", Build.TAGS);
            json.put("type", Build.TYPE);
            json.put("user", Build.USER);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            return json.toString();
        }, "");
    }

    public String getAndroId() {
        // From Android 8 the ANDROID_ID differs per signing key and user, so apps from different
        // signers see different values.
        return read(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
    }

    /** The hardware serial; "" when hidden (Android 10 hides it from apps). */
    public String getSerial() {
        // getSerial, from API 26, throws without READ_PHONE_STATE and so gives "". Below 26 the
        // SERIAL field is read instead.
        String serial = read(() -> Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL, "");
        // Build.UNKNOWN is the placeholder the platform reports for a hidden serial. Mapping it to
        // "" leaves nothing between the separators of HwIdHelper's hardware id.
        return Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public int getBsCamcnt() {
        // Zero when cameras() throws, as on a device without the camera service.
        return read(() -> cameras().size(), 0);
    }

    /** The largest camera sensor, in pixels. */
    public long getCampx() {
        return read(() -> {
            long max = 0;
            for (CameraCharacteristics camera : cameras()) {
                Rect size = camera.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (size != null) {
                    // The active array is the sensor area in pixels, multiplied as long; 4000 by
                    // 3000 gives 12,000,000. The largest value over all cameras wins.
                    max = Math.max(max, (long) size.width() * size.height());
                }
            }
            return max;
        }, 0L);
    }

    /** The largest digital zoom of any camera. */
    public float getCamzoom() {
        return read(() -> {
            float max = 0;
            for (CameraCharacteristics camera : cameras()) {
                // A camera without this entry is skipped, so no cameras or no entries leaves 0.
                Float zoom = camera.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                if (zoom != null) {
                    max = Math.max(max, zoom);
                }
            }
            return max;
        }, 0f);
    }

    /** 1 when a camera has a flash. */
    public int getCamLight() {
        return read(() -> {
            for (CameraCharacteristics camera : cameras()) {
                // A missing entry is null, which Boolean.TRUE.equals treats as false.
                if (Boolean.TRUE.equals(camera.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return 1;
                }
            }
            return 0;
        }, 0);
    }

    /** 1 when the Xposed framework is loaded in this process. */
    public int getXpose() {
        // Class.forName never returns null. It throws ClassNotFoundException when the class is
        // absent, and read turns that into 0, so a found class always gives 1.
        return read(() -> Class.forName("de.robv.android.xposed.XposedBridge") != null ? 1 : 0, 0);
    }

    /** 1 when a hooking library is mapped into this process. */
    public int getMaps() {
        return read(() -> {
            // The reader is closed before the lambda returns, on a hit or at the end of the file.
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String lower = line.toLowerCase(Locale.US);
                    for (String lib : HOOK_LIBS) {
                        if (lower.contains(lib)) {
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }, 0);
    }

    /** The hooking tools' files present on the device, comma separated. */
    public String getfile() {
        // Not wrapped in read. Each path is tested on its own, and when none exists the join gives
        // "".
        List<String> found = new ArrayList<>();
        for (String path : HOOK_FILES) {
            if (new File(path).exists()) {
                found.add(path);
            }
        }
        return TextUtils.join(",", found);
    }

    /** 1 when the app's data folder is not its own, as when run inside an app-cloning container. */
    public int getvirtual() {
        // A usual data folder such as /data/user/0/<package> contains the package name and gives
        // 0.
        return read(() -> context.getApplicationInfo().dataDir.contains(context.getPackageName()) ? 0 : 1, 0);
    }

    /** Processes of this app's uid that belong to another package (a cloning container's). */
    public int getvirtualProc() {
        return read(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int count = 0;
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // This app's own processes, named after the package or package:suffix, are not
                // counted; only same-uid processes without that prefix are.
                if (info.uid == Process.myUid() && !info.processName.startsWith(context.getPackageName())) {
                    count++;
                }
            }
            return count;
        }, 0);
    }

    /** Google's advertising id needs Google Play services, which this build does not hold. */
    public String getGadid() {
        return "";
    }

    /** Google's limit-ad-tracking flag; unknown without Google Play services. */
    public int getGlimit() {
        return 0;
    }

    /** Installed packages visible to this app, comma separated. */
    public String getAppList() {
        return read(() -> {
            List<String> names = new ArrayList<>();
            // Flags 0 give package names only. From Android 11, package visibility rules in the
            // manifest limit this list.
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
            return TextUtils.join(",", names);
        }, "");
    }

    /** A random id made once per install. */
    public String getGuid() {
        return read(() -> {
            // Once a guid is stored, later calls return that text. A failure reading or writing
            // preferences gives "" for that call.
            String guid = (String) SPUtils.get(context, "device_guid", "");
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString();
                SPUtils.put(context, "device_guid", guid);
            }
            return guid;
        }, "");
    }

    public int getUid() {
        return Process.myUid();
    }

    public int getBsIsRoot() {
        // Not wrapped in read. Any single su path or the Superuser apk existing is enough for 1.
        return anyExists(SU_PATHS) ? 1 : 0;
    }

    public String getAppPN() {
        return read(context::getPackageName, "");
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getLang() {
        // Gives only the ISO 639 language code, such as "zh", without the country.
        return Locale.getDefault().getLanguage();
    }

    public String getKernelVersion() {
        // The kernel release as the Java runtime reports it, or "" when unset.
        return System.getProperty("os.version", "");
    }

    /**
     * Asks the tracking module for the OAID; when it answers, the id goes into
     * BaseDeviceGame.bsGameMap. Returns the last OAID received, "" before any.
     */
    public String getOaid() {
        // Every call asks again. If the answer arrives after this method returns, the caller gets
        // the previous value, which is "" on the first call.
        BaseSDKConnectManager.getInstance().getOaid(context, new OaidCallback() {
            @Override
            public void callback(String id) {
                // A null id is stored as "", so the map never receives null.
                oaid = id == null ? "" : id;
                // Written straight into BaseDeviceGame's shared map, so the next device info read
                // includes it.
                BaseDeviceGame.bsGameMap.put("oaid", oaid);
            }
        });
        return oaid;
    }
}
