/*
 * Tests the privacy-protocol step of GameSdkProxy.init against a fixed privacy answer from the SDK
 * server. Init either succeeds straight away or starts BSGameProtocolH5Activity with flags in the
 * page URL. Answers sent through ProtocolObserver or JSBridge.finishWithJson then decide what
 * SPUtils stores and whether init or login runs. Stored state is written before each init, and
 * fixed answers are cleared after each test so the next one sees the server's default.
 */
package com.obratix.android.uo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.base.commonlib.buvid.SPUtils;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.JSBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the privacy protocol step: which page init opens, what the page's answer does. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
    /**
     * One proxy instance is shared by all tests, while the inits and logins counters belong to
     * each test instance and count only its callbacks.
     */
    private final GameSdkProxy proxy = GameSdkProxy.sharedInstance();
    private Activity activity;
    private int inits;
    private int logins;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearAnswers() {
        StandIns.sdk.fixedAnswers.clear();
    }

    /** Runs init with the server's switches (privacy, user, their pops, reminder, version) and the stored state. */
    private Intent init(String switches, boolean newUser, int storedVersion) throws Exception {
        // Six comma-separated values become the privacy answer's fields in order; anything
        // shorter, such as "[]", is sent as the raw body.
        String[] s = switches.split(",");
        StandIns.sdk.fixedAnswers.put("/api/client/privacy.url", s.length < 6 ? switches : "{\"code\":0,\"privacy_url\":\"http://h/p\","
                + "\"privacy_url_switch\":" + s[0] + ",\"user_url_switch\":" + s[1] + ",\"privacy_pop_switch\":" + s[2]
                + ",\"user_pop_switch\":" + s[3] + ",\"reminder_pop_switch\":" + s[4] + ",\"agreement_version\":" + s[5] + "}");
        SPUtils.put(activity, "is_new_user", newUser);
        SPUtils.put(activity, "privacy_version", storedVersion);
        int before = inits;
        proxy.init(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                inits++;
            }

            @Override
            public void onFailed(ObraTixError error) {
            }
        });
        // Returns as soon as init has succeeded or an activity has been started;
        // getNextStartedActivity then consumes that intent.
        assertTrue(StandIns.await(() -> inits > before || shadowOf(activity).peekNextStartedActivity() != null));
        // the page started, or null when init ran straight away
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void initOpensThePageTheSwitchesAndStoredStateCallFor() throws Exception {
        // A new user with every switch off, a returning user at the stored version, a newer
        // version with the reminder switch 0, and a body that is not an object each lead to a
        // plain init with no page.
        assertNull(init("0,0,0,0,1,1", true, 1));
        assertNull(init("1,1,0,0,1,1", false, 1));
        assertNull(init("1,1,0,0,0,2", false, 1));
        assertNull(init("[]", true, 1));
        // Version 2 over stored 1 with the reminder on opens the page with updateProtocol=1; a new
        // user with the privacy switch on gets privacyProtocol=1; a returning user with
        // user_pop_switch on gets userProtocol=1.
        Intent update = init("1,1,0,0,1,2", false, 1);
        assertTrue(Play.url(Play.page(update)).startsWith("http://h/p?updateProtocol=1&privacyProtocol=0&userProtocol=0&"));
        Intent first = init("1,0,0,0,1,1", true, 1);
        assertTrue(Play.url(Play.page(first)).startsWith("http://h/p?updateProtocol=0&privacyProtocol=1&userProtocol=0&"));
        Intent forced = init("0,1,0,1,1,1", false, 1);
        assertTrue(Play.url(Play.page(forced)).startsWith("http://h/p?updateProtocol=0&privacyProtocol=0&userProtocol=1&"));
    }

    @Test
    public void pageAnswerFlagsStoreTheAgreementAndRunInitOrLogin() throws Exception {
        proxy.setUserListener(new UserListener() {
            @Override
            public void onLoginSuccess(User user) {
                logins++;
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
            }

            @Override
            public void onLogout() {
            }
        });
        assertNotNull(init("1,1,0,0,1,7", true, 1));
        // 0x81 is 129, the value finishWithJson reports for type 1 with skip set: init runs but
        // the agreement is not stored.
        ProtocolObserver.getInstance().updateValue(0x81);
        assertTrue(StandIns.await(() -> inits == 1));
        assertEquals(false, SPUtils.get(activity, "has_agree_protocol", false));
        // 2 stores the agreement, clears is_new_user, saves the server's version 7 and runs login.
        ProtocolObserver.getInstance().updateValue(2);
        assertTrue(StandIns.await(() -> logins == 1));
        assertEquals("true/false/7", SPUtils.get(activity, "has_agree_protocol", false) + "/"
                + SPUtils.get(activity, "is_new_user", true) + "/" + SPUtils.get(activity, "privacy_version", 100));
        // 3 runs init again, and the login count stays at 1.
        ProtocolObserver.getInstance().updateValue(3);
        assertTrue(StandIns.await(() -> inits == 2));
        assertEquals(1, logins);
        proxy.logout(activity);
    }

    @Test
    public void finishWithJsonAnswers() {
        List<Object> notified = new ArrayList<>();
        Observer recorder = (o, arg) -> notified.add(arg);
        ProtocolObserver.getInstance().deleteObservers();
        ProtocolObserver.getInstance().addObserver(recorder);
        // Each case is {json, the bridge's value, the expected notification}: empty, non-JSON, {}
        // and type 3 notify nothing; type 1 passes the value through, including -1; skip 1 adds
        // 128, even with type 0, so 2 becomes 130.
        Object[][] cases = {{"", 1, null}, {"{}", 1, null}, {"oops", 1, null}, {"{\"type\":3}", 1, null},
                {"{\"type\":1}", 1, 1}, {"{\"type\":1}", 2, 2}, {"{\"type\":1}", -1, -1},
                {"{\"type\":1,\"skip\":1}", 1, 129}, {"{\"type\":0,\"skip\":1}", 2, 130}};
        for (Object[] c : cases) {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            notified.clear();
            new JSBridge(page, (Integer) c[1]).finishWithJson((String) c[0]);
            // The page finishes whatever the answer.
            assertTrue(page.isFinishing());
            assertEquals(c[0] + " " + c[1], c[2] == null ? "[]" : "[" + c[2] + "]", notified.toString());
        }
        ProtocolObserver.getInstance().deleteObserver(recorder);
    }

    /** Records whether the page's contents were opened to remote debugging. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Stays null until the WebView calls the shadowed static method, so the equality checks
         * below also fail when it is never called.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void pageStopsItsSpinnerAndIsInspectableOnlyInDebuggableApps() {
        // This is the count of running animators before the page opens; once progress reaches 100
        // the count is back to it, showing the spinner's animator has stopped.
        int running = ValueAnimator.getCurrentAnimationsCount();
        BSGameProtocolH5Activity.startActivity(activity, BSGameProtocolH5Activity.PROTOCOL_FOR_DEV, ProtocolType.USER_PROTOCOL);
        Activity page = Play.page(shadowOf(activity).getNextStartedActivity());
        assertEquals(false, DebuggingShadow.debugging);
        WebView web = page.findViewById(com.calvalio.webcontainer.util.ResourceUtil.getId(page, "bsgame_privacy_web"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        for (int progress : new int[]{10, 60, 100}) {
            chrome.onProgressChanged(web, progress);
        }
        assertEquals(running, ValueAnimator.getCurrentAnimationsCount());

        // The flag is set on the shared application info and cleared in finally, so pages built
        // afterwards in this JVM are not debuggable.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            Play.page(new Intent(activity, BSGameProtocolH5Activity.class).putExtra("protocol_callback", true)
                    .putExtra("protocol_type", ProtocolType.USER_PROTOCOL));
            assertEquals(true, DebuggingShadow.debugging);
        } finally {
            activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
