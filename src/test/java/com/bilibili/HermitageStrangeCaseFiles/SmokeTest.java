package com.bilibili.HermitageStrangeCaseFiles;

import android.app.Activity;
import android.content.Intent;

import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() throws Exception {
        StandIns.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("next: " + next);
        final GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        StandIns.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        System.out.println("page: " + page);
        System.out.println("msgs: " + UnityPlayer.MESSAGES);
    }
}
