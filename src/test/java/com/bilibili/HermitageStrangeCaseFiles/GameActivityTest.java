/*
 * Drives GameActivity through one whole session as Unity would, with StandIns answering as server
 * and UCGameSdk, and checks each step by the newest message in UnityPlayer.MESSAGES and by the
 * requests the server recorded. The steps depend on their order: agreement triggers init, login
 * supplies the uid that role, zone and order requests must carry, and the role entered last
 * decides the order's role. clearAnswers empties the fixed server answers after each test so
 * forced replies cannot carry over.
 */
package com.bilibili.HermitageStrangeCaseFiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.commonlib.buvid.SPUtils;
import com.obratix.android.uo.Play;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.unity3d.player.UnityPlayer;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.obratix.android.uo.Play.request;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game as Unity drives it: GameActivity's static calls after the splash, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @After
    public void clearAnswers() {
        StandIns.sdk.fixedAnswers.clear();
    }

    @Test
    public void unityCallsFromStartToExit() throws Exception {
        StandIns.start();
        // Requests and messages from earlier runs are cleared so request() and last() see only
        // this session.
        StandIns.sdk.requests.clear();
        UnityPlayer.MESSAGES.clear();

        // 1. start and init: the first run opens the privacy page; agreeing runs init
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandIns.await(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // GameActivity is built from the intent the splash started, so it receives whatever the
        // splash passed on.
        ActivityController<GameActivity> run = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        GameActivity game = run.get();
        assertTrue(StandIns.await(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent pageIntent = shadowOf(game).getNextStartedActivity();
        ProtocolModel model = pageIntent.getParcelableExtra("privacy_protocol");
        assertEquals(StandIns.sdk.baseUrl() + "/privacy", model.getPrivacyUrl());
        BSGameProtocolH5Activity page = Play.page(pageIntent);
        // The page URL is the privacy URL with the protocol flags, game id 2371 and version
        // appended as its query.
        assertEquals(model.getPrivacyUrl() + "?updateProtocol=0&privacyProtocol=1&userProtocol=1&game_id=2371&version=1",
                Play.url(page));
        // Nothing reaches Unity before the user agrees.
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        // An answer of type 1 closes the page, sends the init message and stores
        // has_agree_protocol.
        Play.answer(page, "{\"type\":1}");
        assertTrue(page.isFinishing());
        assertTrue(StandIns.await(() -> "Init,10010,Init Success,12".equals(last())));
        assertEquals(true, SPUtils.get(game, "has_agree_protocol", false));

        // 2 and 3. login: refused by the server, then the UC token exchanged for a user
        GameActivity.IsLogin();
        assertEquals("IsLogin,200,NotLogin", last());
        // A fixed answer with code 10003 makes bind.session refuse the login, and the toast shows
        // that code in brackets.
        StandIns.sdk.fixedAnswers.put("/api/client/bind.session", "{\"code\":10003,\"message\":\"refused\"}");
        GameActivity.WXLogin();
        assertTrue(StandIns.await(() -> "Login,200,Login Failed,0".equals(last())));
        assertEquals("登录失败[10003]", ShadowToast.getTextOfLatestToast());
        // Removing the fixed answer lets the next login succeed; clearing requests leaves only
        // this login's bind.session to inspect.
        StandIns.sdk.fixedAnswers.clear();
        StandIns.sdk.requests.clear();
        GameActivity.BiliLogin();
        assertTrue(StandIns.await(() -> last().startsWith("Login,10010,Login Success,")));
        // The uid is the tail of the success message and is reused below to check later requests.
        String uid = last().substring("Login,10010,Login Success,".length());
        assertTrue(request("/api/client/bind.session").get("channel_token").startsWith("uc-"));
        GameActivity.IsLogin();
        assertEquals("IsLogin,10010,IsLogin", last());

        // 4. the agreements open the page for their protocol
        GameActivity.OpenUserAgreement();
        assertTrue(Play.url(Play.page(shadowOf(game).getNextStartedActivity())).endsWith("&userProtocol=1"));
        GameActivity.OpenPrivacyAgreement();
        assertTrue(Play.url(Play.page(shadowOf(game).getNextStartedActivity())).endsWith("&privacyProtocol=1"));

        // 5. a new role enters a server
        GameActivity.NotifyZone("11", "Server 11", "P1", "Hero", "42", "1700000000", "True");
        assertTrue(StandIns.await(() -> request("/api/client/notify.zone") != null));
        Map<String, String> role = request("/api/client/createrole");
        assertEquals(uid + "/42/Hero", role.get("user_id") + "/" + role.get("role_id") + "/" + role.get("role"));
        Map<String, String> zone = request("/api/client/notify.zone");
        assertEquals(uid + "/42/Hero", zone.get("user_id") + "/" + zone.get("role_id") + "/" + zone.get("role_name"));
        // then another server with another role
        StandIns.sdk.requests.clear();
        GameActivity.NotifyZone("12", "Server 12", "P1", "Mage", "43", "1700000001", "False");
        assertTrue(StandIns.await(() -> request("/api/client/notify.zone") != null));
        zone = request("/api/client/notify.zone");
        // server_name carries the first argument, 12, not the display name Server 12.
        assertEquals("12/43/Mage", zone.get("server_name") + "/" + zone.get("role_id") + "/" + zone.get("role_name"));
        // Entering server 11 as Hero again makes role 42 current, which the order below expects.
        GameActivity.NotifyZone("11", "Server 11", "P1", "Hero", "42", "1700000000", "False");

        // 6. pay: the order is built on the server, UC answers unpaid; a paid event ends in success
        GameActivity.Pay("6");
        assertTrue(StandIns.await(() -> last().startsWith("Pay,")));
        Map<String, String> order = request("/api/client/add.pay.order");
        assertEquals(uid + "/42/6", order.get("user_id") + "/" + order.get("role_id") + "/" + order.get("uo_product_id"));
        // With the UC pay answering unpaid, Unity gets code 200 with the order number and 9.99 in
        // brackets, and the toast carries -203.
        assertTrue(last(), last().matches("Pay,200,order UO\\d+ \\(9\\.99\\) unpaid: no billing service"));
        assertEquals("支付失败[-203]", ShadowToast.getTextOfLatestToast());
        UCGameSdk.defaultSdk().deliverEvent(7, new Bundle());
        assertTrue(StandIns.await(() -> "Pay,10010,pay success".equals(last())));

        // 7. the user's orders
        GameActivity.QueryHistoryOrder();
        // The history lists the paid product id 6 followed by a bar.
        assertTrue(StandIns.await(() -> "GetOrderResume,10010,6|".equals(last())));

        // 8 and 9. logout, then exit through UC's exit event
        GameActivity.Logout();
        assertTrue(StandIns.await(() -> "Logout,10010,LogOut success".equals(last())));
        GameActivity.Exit();
        assertTrue(StandIns.await(game::isFinishing));

        // 10. destroyed, then started again: the new init is heard
        run.destroy();
        // A GameActivity created after destroy must send an init message of its own.
        UnityPlayer.MESSAGES.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(StandIns.await(() -> "Init,10010,Init Success,12".equals(last())));
    }

    /**
     * Returns the newest Unity message without its target prefix, or an empty string when there is
     * none.
     */
    private static String last() {
        int n = UnityPlayer.MESSAGES.size();
        return n == 0 ? "" : UnityPlayer.MESSAGES.get(n - 1).replace("BiliBiliSDK.OnObraTixCallback: ", "");
    }
}
