// Stand-in for the device-id SDK: the id is a random UUID created once and kept in the app's
// preferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
