package com.obratix.android.uo.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obratix.android.uo.GameSdkProxyCommonImp;

/**
 * Splash screen of the game: a plain view in the game's colour. Its lifecycle goes to the proxy's
 * onSplash* methods. onCreate posts the end of the splash to the main looper, so it runs once
 * the start of the activity has been handled; the subclass is then told through onSplashStop(),
 * where it opens the game.
 */
public abstract class BaseSplashActivity extends Activity {

    private GameSdkProxyCommonImp gameSdkProxy;

    protected abstract GameSdkProxyCommonImp loadGameSdkProxy();

    /** The splash is done: open the game. */
    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        gameSdkProxy = loadGameSdkProxy();
        gameSdkProxy.onSplashCreate(this, savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameSdkProxy.onSplashStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        gameSdkProxy.onSplashRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameSdkProxy.onSplashResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSdkProxy.onSplashPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameSdkProxy.onSplashStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameSdkProxy.onSplashSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gameSdkProxy.onSplashConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameSdkProxy.onSplashNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onSplashActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameSdkProxy.onSplashDestroy(this);
    }
}
