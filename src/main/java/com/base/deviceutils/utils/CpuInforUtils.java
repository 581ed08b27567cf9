package com.base.deviceutils.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuInforUtils {

    /**
     * cpu0's current frequency in kHz as text, or null when it cannot be read.
     */
    public static String getCurCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
