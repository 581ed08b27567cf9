/*
 * Splash screen that hands the SDK singleton to its base class and, when the splash ends, opens
 * GameActivity.
 */
package com.bilibili.HermitageStrangeCaseFiles;

import android.content.Intent;
import android.graphics.Color;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from the game does not return
        // here.
        finish();
    }

    @Override
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return GameSdkProxy.sharedInstance();
    }

    @Override
    public int getBackgroundColor(){return Color.WHITE; }
}
