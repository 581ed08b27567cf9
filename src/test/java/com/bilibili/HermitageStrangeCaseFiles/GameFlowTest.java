package com.bilibili.HermitageStrangeCaseFiles;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.JSBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    @Test
    public void flow() throws Exception {
        StandIns.start();
        UnityPlayer.MESSAGES.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        final GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        StandIns.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        ProtocolModel m = page.getParcelableExtra("privacy_protocol");
        System.out.println("page: " + page + " " + m.getPrivacyUrl() + " " + page.getExtras());
        BSGameProtocolH5Activity h5 = Robolectric.buildActivity(BSGameProtocolH5Activity.class, page).setup().get();
        WebView wv = findWeb(h5.getWindow().getDecorView());
        System.out.println("url: " + shadowOf(wv).getLastLoadedUrl());
        ((JSBridge) shadowOf(wv).getJavascriptInterface("BiliJsObject")).finishWithJson("{\"type\":1}");
        StandIns.await(() -> UnityPlayer.MESSAGES.size() > 0);
        System.out.println("msgs: " + UnityPlayer.MESSAGES + " finishing " + h5.isFinishing());
        GameActivity.IsLogin();
        GameActivity.BiliLogin();
        StandIns.await(() -> UnityPlayer.MESSAGES.size() > 2);
        GameActivity.IsLogin();
        System.out.println("msgs: " + UnityPlayer.MESSAGES);
        GameActivity.OpenUserAgreement();
        System.out.println("ua: " + shadowOf(game).getNextStartedActivity().getExtras());
        GameActivity.NotifyZone("11", "S1", "P1", "Role", "42", "123", "True");
        StandIns.await(() -> false);
        for (standin.SdkServer.Request r : StandIns.sdk.requests) System.out.println(r.path + " " + r.params);
        GameActivity.Pay("6");
        StandIns.await(() -> UnityPlayer.MESSAGES.size() > 4);
        System.out.println("msgs: " + UnityPlayer.MESSAGES);
        cn.uc.gamesdk.UCGameSdk.defaultSdk().deliverEvent(7, new android.os.Bundle());
        StandIns.await(() -> UnityPlayer.MESSAGES.size() > 5);
        GameActivity.QueryHistoryOrder();
        StandIns.await(() -> UnityPlayer.MESSAGES.size() > 6);
        GameActivity.Logout();
        StandIns.await(() -> UnityPlayer.MESSAGES.size() > 7);
        GameActivity.Exit();
        StandIns.await(() -> game.isFinishing());
        System.out.println("msgs: " + UnityPlayer.MESSAGES + " fin " + game.isFinishing());
    }

    static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { WebView w = findWeb(g.getChildAt(i)); if (w != null) return w; }
        }
        return null;
    }
}
