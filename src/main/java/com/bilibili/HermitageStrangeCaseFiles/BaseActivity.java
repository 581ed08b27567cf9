/*
 * Unity player activity that attaches a game SDK singleton to Android's activity life cycle and
 * gives subclasses thin wrappers over SDK actions. onCreate fetches the SDK, and initSDK registers
 * this activity as the login listener, initializes the SDK with the subclass's init listener and
 * forwards onCreate. Each later life-cycle, result, permission and configuration callback is
 * forwarded after the superclass runs. The back key starts the SDK's exit flow, which ends in
 * either onNo3rdExiterProvide or onExit, and onExit by default tears down the SDK and kills the
 * process. unity3dSendMessage sends text results back into Unity.
 */
package com.bilibili.HermitageStrangeCaseFiles;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.UserExtData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public abstract class BaseActivity extends UnityPlayerActivity implements UserListener {

    /**
     * Set in onCreate from the SDK singleton; the forwarding and wrapper methods below dereference
     * it, so they fail if reached before onCreate.
     */
    protected GameSdkProxy gameSdkProxy;
    private Activity mActivity;

    /**
     * Delivers msg to the Unity object "BiliBiliSDK" through its method "OnObraTixCallback", so
     * both names must match the Unity scene. A null msg throws.
     */
    public static void unity3dSendMessage(String msg)
    {
        Log.d("Unity3DCallback", "send message to Unity3D, message data ="+ msg.toString());

        UnityPlayer.UnitySendMessage("BiliBiliSDK", "OnObraTixCallback", msg.toString());
    }

    /**
     * Supplies the callback that receives the SDK's init success or failure; initSDK asks for it
     * on each onCreate.
     */
    protected abstract CallbackListener getInitListener();

    /**
     * Invoked from the SDK exit flow started by onBackPressed, as the alternative to onExit.
     */
    protected abstract void onNo3rdExiterProvide();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        gameSdkProxy = GameSdkProxy.sharedInstance();
        initSDK(savedInstanceState);
    }


    protected void initSDK(Bundle savedInstanceState) {
        gameSdkProxy.setUserListener(this); // 设置登录/登出监听接口

        // The listener is registered first, then init runs, then onCreate is forwarded; the init
        // result arrives through getInitListener().
        gameSdkProxy.init(mActivity,getInitListener());
        gameSdkProxy.onCreate(mActivity, savedInstanceState); // 触发 SDK 生命周期
    }

    /**
     * The three login methods differ only in the integer passed to the SDK; each result comes back
     * through the UserListener callbacks registered in initSDK.
     */
    protected void login() {
        gameSdkProxy.login(this, 0);
    }

    protected void QQlogin() {
        gameSdkProxy.login(this, 1);
    }

    protected void WXlogin() {
        gameSdkProxy.login(this, 2);
    }


    protected void setUserExtData(UserExtData userExtData) {
        gameSdkProxy.setUserExtData(mActivity, userExtData);
    }

    protected void logout() {
        gameSdkProxy.logout(mActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameSdkProxy.onResume(mActivity); // 触发 SDK 生命周期
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSdkProxy.onPause(mActivity); // 触发 SDK 生命周期
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameSdkProxy.onStart(mActivity); // 触发 SDK 生命周期
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        gameSdkProxy.onRestart(mActivity); // 触发 SDK 生命周期
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameSdkProxy.onStop(mActivity); // 触发 SDK 生命周期
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameSdkProxy.onDestroy(mActivity); // 触发 SDK 生命周期
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameSdkProxy.onNewIntent(mActivity, intent); // 触发 SDK 生命周期
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameSdkProxy.onSaveInstanceState(mActivity, outState); // 触发 SDK 生命周期
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onActivityResult(mActivity, requestCode, resultCode, data); // 触发 SDK 生命周期
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gameSdkProxy.onConfigurationChanged(mActivity, newConfig); // 触发 SDK 生命周期
    }

    /**
     * Results arrive asynchronously through listener; relationId is passed straight through.
     */
    protected void queryHistoryOrder(OrderListCallbackListener listener, String relationId)
    {
        gameSdkProxy.queryHistoryOrders(mActivity, 6, 50, relationId, listener);
    }

    /**
     * 请求权限回调方法，需要透传到 SDK
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gameSdkProxy.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    // 此处为拦截返回键事件
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never closes the activity directly;
        // the SDK calls back one of the two methods below.
        gameSdkProxy.exit(this, new ExiterListener() {

            @Override
            public void onNo3rdExiterProvide() {
                BaseActivity.this.onNo3rdExiterProvide();
            }

            @Override
            public void onExit() {
                BaseActivity.this.onExit();
            }
        });
    }

    protected void singlePay(String money, CallbackListener listener) {
        gameSdkProxy.singleGamePay(mActivity, money, listener);
    }

    protected void destory() {
        // SDK teardown comes first because killProcess ends this process at once, so later steps
        // such as the forwarded onDestroy may never run.
        gameSdkProxy.destroy(mActivity);
        finish();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Default exit path, also reached from the SDK exit flow; subclasses can override it to keep
     * the process alive.
     */
    protected void onExit()
    {
        destory();
    }
    protected boolean isLogin(){return gameSdkProxy.isLogin(mActivity);}
    protected int channelid(){return gameSdkProxy.channelid();}

    protected void openUserAgreement(){gameSdkProxy.showUserProtocol(mActivity);}
    protected void openPrivacyAgreement(){gameSdkProxy.showPrivacyProtocol(mActivity);}
}
