/*
 * Plays the demo GameActivity button by button against the SDK server, waiting with StandIns.await
 * after each step for the text, visibility or server request it should cause. The first-run
 * protocol page must be answered before init shows login, and login must come before the role
 * steps. The role's user_id and server 1002 are then reused to check the pay order.
 */
package com.obratix.uo.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.HermitageStrangeCaseFiles.aligames.R;
import com.obratix.android.uo.Play;
import com.obratix.android.uo.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.obratix.android.uo.Play.request;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The demo driven by its buttons against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void buttonsFromStartToExit() throws Exception {
        StandIns.start();
        // Clearing the log makes Play.request find only this run's requests.
        StandIns.sdk.requests.clear();
        GameActivity demo = Robolectric.buildActivity(GameActivity.class).setup().get();
        TextView info = demo.findViewById(R.id.info);
        View login = demo.findViewById(R.id.login);
        View game = demo.findViewById(R.id.game);

        // init after agreeing on the first-run page
        assertTrue(StandIns.await(() -> shadowOf(demo).peekNextStartedActivity() != null));
        // Type 1 is the agreeing answer, after which init shows the login button.
        Play.answer(Play.page(shadowOf(demo).getNextStartedActivity()), "{\"type\":1}");
        assertTrue(StandIns.await(() -> login.getVisibility() == View.VISIBLE));
        assertTrue(info.getText().toString().endsWith("\n初始化成功"));

        // login
        login.performClick();
        assertTrue(StandIns.await(() -> game.getVisibility() == View.VISIBLE));
        // The greeting line must end in two numbers joined by a dash.
        assertTrue(info.getText().toString().matches("(?s).*\n欢迎您：\\d+-\\d+"));

        // role, server and level reach the server and become the paying player
        demo.findViewById(R.id.createRole).performClick();
        demo.findViewById(R.id.chooseServer).performClick();
        demo.findViewById(R.id.levelUp).performClick();
        // Waits for the notify.zone request; the createrole request is then read from the same
        // log.
        assertTrue(StandIns.await(() -> request("/api/client/notify.zone") != null));
        Map<String, String> role = request("/api/client/createrole");
        assertEquals("120042342/哈哈哈哈/1002", role.get("role_id") + "/" + role.get("role") + "/" + role.get("server_id"));
        Map<String, String> zone = request("/api/client/notify.zone");
        assertEquals("120042342/1002", zone.get("role_id") + "/" + zone.get("server_id"));
        assertTrue(info.getText().toString().endsWith("\n升级 lv2"));

        // an empty fee is refused; charge 6: the order is built, UC answers unpaid
        demo.findViewById(R.id.charge).performClick();
        // The latest dialog is the fee dialog the charge button just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_fee)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty fee shows the integer-amount toast instead of building an order.
        assertTrue(StandIns.await(() -> "请输入整数金额".equals(ShadowToast.getTextOfLatestToast())));
        demo.findViewById(R.id.charge).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_fee)).setText("6");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.await(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> order = request("/api/client/add.pay.order");
        // The order carries the user_id the createrole request sent, the chosen server 1002 and
        // the typed fee 6.
        assertEquals(role.get("user_id") + "/1002/6", order.get("user_id") + "/" + order.get("server_id") + "/" + order.get("amount"));

        // logout hides the game panel; Back exits
        demo.findViewById(R.id.logout).performClick();
        assertTrue(StandIns.await(() -> game.getVisibility() == View.GONE));
        demo.onBackPressed();
        // Back finishes the demo activity.
        assertTrue(StandIns.await(demo::isFinishing));
    }
}
