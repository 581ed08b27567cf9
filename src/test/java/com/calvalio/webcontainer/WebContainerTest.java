/*
 * Runs the game's start-up under Robolectric: splash, game activity, the protocol page, and init
 * and login messages to UnityPlayer. It then opens WebContainerActivity through BSWebContainer,
 * WebContainer.openWebContainer, WebContainer.open and the router with raw extras. Each opening
 * only records an Intent, so next() takes it from the application's started activities and
 * container() builds the activity from it. Tests then inspect the page's loaded URL, the window
 * size, views looked up by resource name, and bridge handler answers, which call() obtains through
 * the page's JavaScript interface and the last evaluated script.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.base.router.launcher.Router;
import com.bilibili.HermitageStrangeCaseFiles.GameActivity;
import com.bilibili.HermitageStrangeCaseFiles.SplashActivity;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.base.annotations.RequestParamsField;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.outer.WebContainer;
import com.calvalio.webcontainer.outer.WebContainerActivity;
import com.calvalio.webcontainer.util.ResourceUtil;
import com.calvalio.webcontainer.util.WebContainerUtil;
import com.obratix.android.uo.BSWebContainer;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.JSBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import standin.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each close callback the tests pass increments closed, and the tests read it after tearing a
     * container down.
     */
    private int closed;

    /** The Unity game's start: splash, game, protocol page answered {"type":1}, then BiliLogin. */
    private GameActivity startAndLogin() throws Exception {
        StandIns.start();
        // Clearing the messages means the awaits below search only this test's messages, read as
        // one joined string.
        UnityPlayer.MESSAGES.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The game activity is built from the Intent the splash started, so it receives whatever
        // extras the splash put in.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next(GameActivity.class)).setup().get();
        // The protocol page's web view holds a JSBridge under BiliJsObject; finishing it with
        // {"type":1} lets init go on, and the await then looks for Init,10010 among the messages.
        Activity protocol = Robolectric.buildActivity(BSGameProtocolH5Activity.class, next(BSGameProtocolH5Activity.class)).setup().get();
        ((JSBridge) shadowOf(find(protocol.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("BiliJsObject"))
                .finishWithJson("{\"type\":1}");
        assertTrue(StandIns.await(() -> UnityPlayer.MESSAGES.toString().contains("Init,10010")));
        // BiliLogin is static, and its result comes back as a Login message.
        GameActivity.BiliLogin();
        assertTrue(StandIns.await(() -> UnityPlayer.MESSAGES.toString().contains("Login,10010")));
        return game;
    }

    /** The next activity of this type that the program started. */
    private Intent next(Class<?> type) throws Exception {
        // The one-element array lets the lambda hand the matching Intent back out.
        Intent[] found = new Intent[1];
        assertTrue(type.getName(), StandIns.await(() -> {
            // Drains started activities in order until one of the wanted class appears; intents of
            // other classes taken off the queue are dropped, and await retries the drain until it
            // succeeds or gives up.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    private ActivityController<WebContainerActivity> container() throws Exception {
        // setup() takes the activity through create, start and resume before the test looks at it.
        return Robolectric.buildActivity(WebContainerActivity.class, next(WebContainerActivity.class)).setup();
    }

    private static <T extends View> T view(Activity a, String id) {
        // Views are looked up by resource name through ResourceUtil.getId.
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    private static BridgeWebView page(Activity a) {
        return view(a, "web_gsc_web_view");
    }

    /** Plays the page's BiliJsObject.callHandler and returns what comes back through functionInJs. */
    private static String call(BridgeWebView page, String handler, String data) throws Exception {
        ((BridgeWebView) shadowOf(page).getJavascriptInterface(BridgeHandlerController.FormerJavascriptInterfaceName))
                .callHandler(handler, data, "7");
        // Callback id "7" marks the call; idling the main looper lets the handler run and post its
        // answer into the page.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(BridgeHandlerController.FUNCTION_IN_JS + "(\"7\","));
        // The answer is a script of the form FUNCTION_IN_JS("7",result); wrapping its argument
        // text in brackets parses it as a JSON array whose element 1 is the result string.
        return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]").getString(1);
    }

    private static String status(BridgeWebView page, String handler, String data) throws Exception {
        // Reads the status field of a handler's answer; the tests expect "0" on success and "1"
        // for bad data or an unknown route.
        return new JSONObject(call(page, handler, data)).getString("status");
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first with the root itself checked first, returns the first view of the
        // type, and returns null if there is none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request of the main frame or of one of its resources (answers isForMainFrame). */
    private static WebResourceRequest request(boolean mainFrame) {
        // The proxy returns mainFrame for whatever method is called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    private int dp(int n) {
        // Multiplies by the display density and truncates, so 320 dp at density 1.5 is 480 px; the
        // window size checks compare against this.
        return (int) (n * app.getResources().getDisplayMetrics().density);
    }

    @Test
    public void bsWebContainerOpensThePageWithTheSdkDataAndTellsItsClose() throws Exception {
        GameActivity game = startAndLogin();
        // The role data given here is what getUserInfo later returns: Hero, S1, P1 and level "1".
        GameActivity.NotifyZone("1", "S1", "P1", "Hero", "42", "1700000000", "False");
        BSWebContainer.getInstance().openWebContainer(game, "example.com/event", true, () -> closed++);
        ActivityController<WebContainerActivity> controller = container();
        WebContainerActivity a = controller.get();
        BridgeWebView page = page(a);
        assertEquals("https://example.com/event", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(a, "iv_gsc_close").getVisibility());
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(size);
        // The window's width and height equal the display size, so this page fills the screen.
        assertEquals(size.x, a.getWindow().getAttributes().width);
        assertEquals(size.y, a.getWindow().getAttributes().height);

        SdkServer.Request bind = null;
        // Keeps the last bind.session request the SDK server received, whose channel_token the
        // page must get as token.
        for (SdkServer.Request r : StandIns.sdk.requests) {
            bind = r.path.equals("/api/client/bind.session") ? r : bind;
        }
        // The last message is the login, and it ends with the same uid the page reports.
        String login = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        JSONObject user = new JSONObject(call(page, "getUserInfo", ""));
        assertEquals(bind.params.get("channel_token"), user.getString("token"));
        assertTrue(login, login.endsWith("," + user.getString("uid")));
        assertFalse(user.getString("channel_uid").isEmpty());
        assertEquals("Hero", user.getString("role_name"));
        assertEquals("1", user.getString("role_level"));
        assertEquals("S1", user.getString("cp_id"));
        assertEquals("P1", user.getString("cp_name"));
        // The whole string is compared, so key order and quoting must match exactly.
        assertEquals("{\"sdk_type\":\"4\",\"channelid\":\"12\",\"cp_id\":\"368\",\"appid\":\"2371\",\"serverid\":\"2876\","
                + "\"channel_cpid\":\"58930\",\"channel_appid\":\"1068732\",\"channel_serverid\":\"3102\"}", call(page, "getGameInfo", ""));
        JSONObject device = new JSONObject(call(page, "getDeviceInfo", ""));
        assertEquals("Android", device.getString("os_name"));
        assertEquals("" + Build.VERSION.SDK_INT, device.getString("os_version"));
        assertEquals(Build.BRAND + "_" + Build.MODEL, device.getString("brand"));
        assertEquals("2371", device.getString("appid"));
        assertTrue(device.has("network_type"));
        assertFalse(device.getString("buvid").isEmpty());

        view(a, "iv_gsc_close").performClick();
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        // closed is read only after pause, stop and destroy, and by then the callback has run
        // exactly once.
        assertEquals(1, closed);

        // a page opened before a user is set still gets the role
        Method setUser = BSWebContainer.class.getDeclaredMethod("setUser", User.class);
        // setUser is private, so reflection opens it; the (Object) cast passes null as the one
        // argument rather than as a null varargs array.
        setUser.setAccessible(true);
        setUser.invoke(BSWebContainer.getInstance(), (Object) null);
        BSWebContainer.getInstance().openWebContainer(game, "example.com/event", true, () -> closed++);
        user = new JSONObject(call(page(container().get()), "getUserInfo", ""));
        assertEquals("Hero", user.getString("role_name"));
        // Without a user the answer has no token key at all.
        assertFalse(user.has("token"));
    }

    @Test
    public void webContainerCarriesTheExtraParamsInTheUrl() throws Exception {
        startAndLogin();
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("from", "game");
        // Extra pairs are appended after the existing query in insertion order, which the
        // LinkedHashMap keeps.
        WebContainer.openWebContainer("https://example.com/p?a=1", false, extra, () -> closed++);
        WebContainerActivity a = container().get();
        assertEquals("https://example.com/p?a=1&from=game", shadowOf(page(a)).getLastLoadedUrl());
        // model 5, portrait
        assertEquals(dp(320), a.getWindow().getAttributes().width);
        // Landscape swaps these two values, as sizeModelsAndDefaults shows.
        assertEquals(dp(540), a.getWindow().getAttributes().height);
    }

    @Test
    public void generalBridgeHandlers() throws Exception {
        GameActivity game = startAndLogin();
        BSWebContainer.getInstance().openWebContainer(game, "example.com/h", false, () -> closed++);
        ActivityController<WebContainerActivity> controller = container();
        WebContainerActivity a = controller.get();
        BridgeWebView page = page(a);

        // Handler data is JSON, so a plain string is sent quoted.
        assertEquals("0", status(page, "toast", "\"hello\""));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals("0", status(page, "report_event", "{\"page_name\":\"p\",\"event_id\":\"e\",\"ext\":{\"k\":\"v\"}}"));
        // Data that doesn't parse gives status "1" rather than an exception.
        assertEquals("1", status(page, "report_event", "not json"));
        // native_scheme takes a router path: a known one starts its activity, which next() finds,
        // and an unknown one answers "1".
        assertEquals("0", status(page, "native_scheme", "\"/gs_cloud_storage/ArchiveManagerActivity\""));
        assertNotNull(next(ArchiveManagerActivity.class));
        assertEquals("1", status(page, "native_scheme", "\"/nowhere/Page\""));

        StringBuilder result = new StringBuilder();
        BridgeResultCallback callback = new BridgeResultCallback() {
            @Override
            public void onConfirm() {
                result.append("confirm;");
            }

            @Override
            public void onCancel() {
                result.append("cancel;");
            }
        };
        // each container registers the handlers anew without a callback: one is given after it opens
        BridgeHandlerController.registerGeneralHandler(callback);
        // confirm calls onConfirm and also finishes the container, whose close callback has run by
        // the time destroy is done.
        assertEquals("0", status(page, "confirm", ""));
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, closed);
        assertEquals("confirm;", result.toString());

        BSWebContainer.getInstance().openWebContainer(game, "example.com/h", false, () -> closed++);
        WebContainerActivity b = container().get();
        BridgeHandlerController.registerGeneralHandler(callback);
        assertEquals("0", status(page(b), "cancel", ""));
        assertTrue(b.isFinishing());
        // result accumulates across both containers, so the second check expects confirm followed
        // by cancel.
        assertEquals("confirm;cancel;", result.toString());
    }

    @Test
    public void backGoesBackInThePageElseClosesOnlyWhenEnabledAndErrorsOfferRefresh() throws Exception {
        GameActivity game = startAndLogin();
        BSWebContainer.getInstance().openWebContainer(game, "example.com/first", true, () -> closed++);
        WebContainerActivity a = container().get();
        BridgeWebView page = page(a);
        // the page went on to a second one (Robolectric keeps no history of its own)
        shadowOf(page).pushEntryToHistory("https://example.com/first");
        shadowOf(page).pushEntryToHistory("https://example.com/second");
        // With an earlier entry in the history, back calls goBack once and keeps the container
        // open; after that there is nothing to go back to, so the next back finishes it.
        a.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // a failed image or favicon asks nothing
        int dialogs = ShadowDialog.getShownDialogs().size();
        // These requests are marked as not for the main frame, and their errors must not open a
        // dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(false), null);
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, request(false), null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Two rounds, one for each refresh button: a main-frame error opens a dialog whose
        // negative button shows the error view and hides the page.
        for (int i = 0; i < 2; i++) {
            shadowOf(page).getWebViewClient().onReceivedError(page, request(true), null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling runs the posted UI work before the visibilities are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, view(a, "ll_gsc_web_load_error").getVisibility());
            assertEquals(View.GONE, page.getVisibility());
            // the error page's refresh, then the top bar's: either shows the reloaded page
            view(a, i == 0 ? "tv_gsc_refresh" : "iv_gsc_refresh").performClick();
            // Each round adds one reload, so the count is 1 and then 2.
            assertEquals(i + 1, shadowOf(page).getReloadInvocations());
            shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.com/first", null);
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/first");
            // Page start and finish callbacks make the page visible again.
            assertEquals(View.VISIBLE, page.getVisibility());
        }

        // A config that overrides nothing opens with no close button, and back does not finish it.
        WebContainer.open("example.com/locked", new WebContainerConfig() {
        });
        WebContainerActivity locked = container().get();
        assertEquals(View.GONE, view(locked, "iv_gsc_close").getVisibility());
        locked.onBackPressed();
        // With no history and closing disabled, back leaves the container open.
        assertFalse(locked.isFinishing());
    }

    @Test
    public void urlAddParamsKeepsQueryAndFragmentAndEscapesValues() {
        // The new pair goes after the existing query and before the fragment, with the space
        // escaped as %20.
        assertEquals("https://a.example/p?x=1&k=a%20b#top",
                WebContainerUtil.urlAddParams("https://a.example/p?x=1#top", Collections.<String, Object>singletonMap("k", "a b")));
        assertEquals("https://a.example/p?k=v",
                WebContainerUtil.urlAddParams("https://a.example/p", Collections.<String, Object>singletonMap("k", "v")));
        // A null map returns the URL unchanged.
        assertEquals("https://a.example/p", WebContainerUtil.urlAddParams("https://a.example/p", null));
        // Text that can't be parsed as a URL is returned as given.
        assertEquals("bad url^", WebContainerUtil.urlAddParams("bad url^", Collections.<String, Object>singletonMap("k", "v")));
        // & and = inside a value are escaped, so they can't start new pairs.
        assertEquals("https://a.example/p?k=c%26d%3De",
                WebContainerUtil.urlAddParams("https://a.example/p", Collections.<String, Object>singletonMap("k", "c&d=e")));
        Locale locale = Locale.getDefault();
        // Under a tr-TR default locale, lowercasing "I" yields a dotless ı, so the key comes out
        // as id only if urlWithObject's name handling doesn't use the default locale; the finally
        // block restores the locale for other tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("https://a.example/p?id=7", WebContainerUtil.urlWithObject("https://a.example/p", new Fields()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * One annotated field with a getter, which urlWithObject turns into id=7.
     */
    public static class Fields {
        @RequestParamsField
        private String id = "7";

        public String getId() {
            return id;
        }
    }

    /** Opened through the router with the extras WebContainer.open puts; missing ones keep the activity's defaults. */
    private WebContainerActivity open(String... extras) throws Exception {
        // Router.init has to come before build; extras are read as key, value pairs.
        Router.init(app);
        com.base.router.facade.Postcard card = Router.getInstance().build("/gsc_web/ContainerActivity");
        for (int i = 0; i < extras.length; i += 2) {
            card.withString(extras[i], extras[i + 1]);
        }
        // navigation starts the activity, and container() then picks up its Intent.
        card.navigation();
        return container().get();
    }

    @Test
    public void urlAssemblyUsesTheExtraParamsUrlOnlyWhenAskedAndAddsHttps() throws Exception {
        String[] base = {"url", "a.example/x", "container_url_extra_object", "a.example/x?k=v"};
        assertEquals("https://a.example/x", shadowOf(page(open(base))).getLastLoadedUrl());
        assertEquals("https://a.example/x?k=v", shadowOf(page(open(concat(base, "auto_params", "true")))).getLastLoadedUrl());
        assertEquals("https://a.example/x?k=v", shadowOf(page(open(concat(base, "container_matching_url", "true")))).getLastLoadedUrl());
        assertEquals("http://b.example/y", shadowOf(page(open("url", "http://b.example/y"))).getLastLoadedUrl());
    }

    private static String[] concat(String[] a, String... b) {
        // The extra pairs go onto a copy, so base stays unchanged for the next call.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void sizeModelsAndDefaults() throws Exception {
        // web_size 2 gives 320 by 300 dp.
        WindowManager.LayoutParams p = open("url", "a.example", "web_size", "2").getWindow().getAttributes();
        assertEquals(dp(320), p.width);
        assertEquals(dp(300), p.height);
        // Without web_size the window is 310 by 490 dp and has no close button.
        WebContainerActivity small = open("url", "a.example");
        p = small.getWindow().getAttributes();
        assertEquals(dp(310), p.width);
        assertEquals(dp(490), p.height);
        assertEquals(View.GONE, view(small, "iv_gsc_close").getVisibility());
        // In portrait, model 4 with width 200 and height 100 gets a width of 100 dp and a height
        // of 200 dp.
        p = open("url", "a.example", "web_size", "4", "container_width", "200", "container_height", "100").getWindow().getAttributes();
        assertEquals(dp(100), p.width);
        assertEquals(dp(200), p.height);
        // "+land" switches to landscape for the rest of the test: model 4 keeps 200 by 100, and
        // model 5 becomes 540 by 320.
        RuntimeEnvironment.setQualifiers("+land");
        p = open("url", "a.example", "web_size", "4", "container_width", "200", "container_height", "100").getWindow().getAttributes();
        assertEquals(dp(200), p.width);
        assertEquals(dp(100), p.height);
        p = open("url", "a.example", "web_size", "5").getWindow().getAttributes();
        assertEquals(dp(540), p.width);
        assertEquals(dp(320), p.height);
    }
}
