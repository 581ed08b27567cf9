/*
 * Shows a message as a toast at once. Call it from a thread that has a Looper, such as the main
 * thread.
 */
package com.base.commonlib.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
