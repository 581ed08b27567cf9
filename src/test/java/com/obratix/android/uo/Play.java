package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calvalio.webcontainer.util.ResourceUtil;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.JSBridge;

import org.robolectric.Robolectric;

import java.util.Map;

import standin.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/** Plays the protocol page the SDK started (its URL, its buttons' answers) and reads the SDK server's log. */
public final class Play {
    private Play() {
    }

    public static BSGameProtocolH5Activity page(Intent intent) {
        return Robolectric.buildActivity(BSGameProtocolH5Activity.class, intent).setup().get();
    }

    public static String url(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** What the page's script hands to the SDK when a button is pressed. */
    public static void answer(Activity page, String json) {
        ((JSBridge) shadowOf(web(page)).getJavascriptInterface("BiliJsObject")).finishWithJson(json);
    }

    private static WebView web(Activity page) {
        return page.findViewById(ResourceUtil.getId(page, "bsgame_privacy_web"));
    }

    /** The fields of the first request the SDK server received at path, null when none came. */
    public static Map<String, String> request(String path) {
        synchronized (StandIns.sdk.requests) {
            for (SdkServer.Request r : StandIns.sdk.requests) {
                if (r.path.equals(path)) {
                    return r.params;
                }
            }
        }
        return null;
    }
}
