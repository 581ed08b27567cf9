package com.obratix.uo.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.HermitageStrangeCaseFiles.aligames.R;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.JSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoFlowTest {
    @Test
    public void flow() throws Exception {
        StandIns.start();
        final GameActivity demo = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIns.await(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent page = shadowOf(demo).getNextStartedActivity();
        BSGameProtocolH5Activity h5 = Robolectric.buildActivity(BSGameProtocolH5Activity.class, page).setup().get();
        WebView wv = h5.findViewById(com.calvalio.webcontainer.util.ResourceUtil.getId(h5, "bsgame_privacy_web"));
        ((JSBridge) shadowOf(wv).getJavascriptInterface("BiliJsObject")).finishWithJson("{\"type\":1}");
        TextView info = demo.findViewById(R.id.info);
        View login = demo.findViewById(R.id.login);
        StandIns.await(() -> login.getVisibility() == View.VISIBLE);
        System.out.println("info: " + info.getText());
        login.performClick();
        View game = demo.findViewById(R.id.game);
        StandIns.await(() -> game.getVisibility() == View.VISIBLE);
        System.out.println("info: " + info.getText());
        demo.findViewById(R.id.chooseServer).performClick();
        demo.findViewById(R.id.createRole).performClick();
        demo.findViewById(R.id.chooseServer).performClick();
        demo.findViewById(R.id.levelUp).performClick();
        demo.findViewById(R.id.charge).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_fee)).setText("6");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (standin.SdkServer.Request r : StandIns.sdk.requests) System.out.println(r.path + " " + r.params);
        demo.findViewById(R.id.logout).performClick();
        StandIns.await(() -> game.getVisibility() == View.GONE);
        System.out.println("info: " + info.getText());
        demo.onBackPressed();
        StandIns.await(() -> demo.isFinishing());
        System.out.println("fin " + demo.isFinishing());
    }
}
