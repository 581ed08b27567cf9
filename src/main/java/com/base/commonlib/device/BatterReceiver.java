/*
 * Caches the latest battery readings from ACTION_BATTERY_CHANGED broadcasts in public static
 * strings that other code reads directly. Each matching broadcast overwrites all six fields, and
 * until the first one arrives they keep their initial defaults.
 */
package com.base.commonlib.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatterReceiver extends BroadcastReceiver {

  public static String batteryHealth = "unknown";
  public static String batteryLevel = "0";
  public static String batteryTemp = "0";
  public static String voltage = "0";
  public static String technology = "0";
  public static String scale = "0";

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    // Broadcasts with any other action leave every field untouched.
    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
      try {

        // Reset first so that a health code outside 1..5, such as BATTERY_HEALTH_COLD (7), falls
        // to the empty default branch and reads "unknown" instead of keeping the previous
        // broadcast's value.
        batteryHealth = "unknown";

        // Level is the raw count, not a percentage; it must be read against scale, e.g. level 45
        // with scale 100 is 45%. Concatenating with "" turns each int into its decimal string.
        batteryLevel = "" + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // BatteryManager reports temperature in tenths of a degree Celsius, so "312" means 31.2
        // °C; a missing extra yields "0".
        batteryTemp = "" + intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = "" + intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // If the extra is absent, getStringExtra returns null and the concatenation stores the
        // four-character string "null".
        technology = "" + intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        scale = "" + intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);

        // health is reported as its raw BatteryManager code (1..5)
        switch (health) {
          case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            batteryHealth = "1";
            break;

          case BatteryManager.BATTERY_HEALTH_GOOD:
            batteryHealth = "2";
            break;

          case BatteryManager.BATTERY_HEALTH_OVERHEAT:
            batteryHealth = "3";
            break;

          case BatteryManager.BATTERY_HEALTH_DEAD:
            batteryHealth = "4";
            break;

          case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
            batteryHealth = "5";
            break;
          default:
        }
      } catch (Exception ex) {
      }
    }
  }
}
