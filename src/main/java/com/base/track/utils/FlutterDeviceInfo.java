/*
 * Static helpers that read the current CPU frequency and system memory use, falling back to 0 or
 * null when reading fails.
 */
package com.base.track.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.base.deviceutils.utils.CpuInforUtils;

public class FlutterDeviceInfo {

    /**
     * Returns 0 if the frequency is missing or not numeric.
     */
    public static long getCpuFreq(){
        long value = 0;
        try {
            if(CpuInforUtils.getCurCpuFreq() != null) {
                value = Long.parseLong(CpuInforUtils.getCurCpuFreq());
            }
        } catch (Exception ex){ }
        return value;
    }


    /**
     * Gives the percent of system memory in use as a string: total 4096 MB with 1024 MB free gives
     * (4096-1024)/4096*100, so "75.0". Any exception gives null.
     */
    public static String getAppMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // 已用内存占总内存的百分比（availMem 为当前系统的可用内存）
            return String.valueOf((mi.totalMem/1048576.0 - mi.availMem/1048576.0) / (mi.totalMem/1048576.0)*100);
        } catch (Exception e) {
        }
        return null;
    }
}
