/*
 * Eleven splash-screen hooks, each taking the splash Activity first and otherwise an Activity
 * callback's parameters.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle of the splash screen, forwarded by BaseSplashActivity.
 */
public interface ISplashActivityLifecycle {
    /**
     * The only hook that returns a value; the caller decides what true or false means for the
     * splash.
     */
    boolean onSplashCreate(Activity activity, Bundle bundle);

    void onSplashStart(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashSaveInstanceState(Activity activity, Bundle bundle);

    void onSplashConfigurationChanged(Activity activity, Configuration newConfig);

    void onSplashNewIntent(Activity activity, Intent intent);

    void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onSplashDestroy(Activity activity);
}
