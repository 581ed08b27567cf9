/*
 * Interface only: each entry takes the calling Activity or Context, and results reach the game
 * through listener arguments; isLogin, channelid and getUdid are the only methods that return a
 * value.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.UserExtData;

/**
 * What the game calls on the SDK: account, payment, role data, protocols and the game activity's
 * lifecycle.
 */
public interface IGameSdk {
    void init(Activity activity, CallbackListener listener);

    void login(Activity activity);

    /**
     * An overload taking a method number; what the number selects is left to the implementation.
     */
    void login(Activity activity, int method);

    void swichUser(Activity activity);

    boolean isLogin(Activity activity);

    int channelid();

    void singleGamePay(Activity activity, String productId, CallbackListener listener);

    void queryHistoryOrders(Activity activity, int queryPeriod, int maxResults, String nextPageToken, OrderListCallbackListener listener);

    /**
     * Kept for old callers; the OrderInfo overload below is the one not marked deprecated.
     */
    @Deprecated
    void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener);

    /**
     * IllegalStateException is unchecked, so this throws clause documents the failure without
     * forcing callers to catch it.
     */
    void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener) throws IllegalStateException;

    void setUserExtData(Activity activity, UserExtData userData);

    void logout(Activity activity);

    /**
     * The outcome comes through the listener rather than a return value, so it may arrive later.
     */
    void exit(Activity activity, ExiterListener listener);

    void destroy(Activity activity);

    void antiAddictionQuery(Activity activity, CallbackListener listener);

    void realNameRegister(Activity activity, CallbackListener listener);

    void setUserListener(UserListener listener);

    void showUserProtocol(Context context);

    void showPrivacyProtocol(Context context);

    String getUdid(Context context);

    /**
     * From here on, each method takes an Activity callback's parameters with the activity added
     * first, so the game can forward its own lifecycle calls.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle bundle);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
