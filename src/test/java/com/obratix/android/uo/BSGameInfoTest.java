/*
 * Loads BSGameInfo from the test app's manifest metadata, then edits that metadata in place
 * through Robolectric's package manager and loads again. The second load shows the defaults for
 * removed keys and for values of the wrong type.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.uo.utils.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BSGameInfo.loadFromManifest: the manifest's values and the defaults of absent keys. */
@RunWith(RobolectricTestRunner.class)
public class BSGameInfoTest {

    @Test
    public void loadFromManifestReadsValuesAndDefaults() {
        Context app = RuntimeEnvironment.getApplication();
        BSGameInfo info = BSGameInfo.loadFromManifest(app);
        assertEquals("368/2371/12/1068732/9.3.2/1/0", info.cpId + "/" + info.appId + "/" + info.channelId + "/"
                + info.channelAppId + "/" + info.channelSdkVersion + "/" + info.channelPaymentRatio + "/" + info.isLicense);
        assertEquals("e419312a1b14c3e750ada3c4a12ca273", info.channelAppKey);
        assertTrue(info.isLandScape());

        // This is the Bundle the package manager hands out, so edits here reach the next
        // loadFromManifest call.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        for (String key : new String[]{"BILIGAME_CPID", "BILIGAME_APPID", "BILIGAME_CHANNEL_SDK_VERSION",
                "BILIGAME_CHANNEL_PAYMENT_RATIO", "BILIGAME_ORIENTATION"}) {
            meta.remove(key);
        }
        // The app key given as an int rather than a string reads back as null, while the license
        // given as the string "1" reads as 1.
        meta.putInt("BILIGAME_CHANNEL_APPKEY", 5);
        meta.putString("BILIGAME_LICENSE", "1");
        info = BSGameInfo.loadFromManifest(app);
        // appId prints as "null" through string concatenation, and the payment ratio falls back to
        // 1.
        assertEquals("null/1/1", info.appId + "/" + info.channelPaymentRatio + "/" + info.isLicense);
        assertNull(info.cpId);
        assertNull(info.channelSdkVersion);
        assertNull(info.channelAppKey);
        assertEquals(Orientation.UNSPECIFIED, info.orientation);
        meta.putString("BILIGAME_ORIENTATION", "Portrait");
        assertEquals(Orientation.PORTRAIT, BSGameInfo.loadFromManifest(app).orientation);
    }
}
