package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.base.commonlib.device.DeviceUtil;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;

/**
 * Base of a channel SDK adapter. The account and payment calls are the channel's own; the rest
 * have defaults here that a channel overrides only when it does more.
 */
public abstract class AbsGameSdk implements ISplashActivityLifecycle {

    /** The BS user of the current login, null when logged out. */
    protected User mUser;
    /** The role and server last reported by the game. */
    protected UserExtData curPlayer;
    protected UserListener userListener;
    protected BSGameInfo info;

    public abstract void init(Activity activity, CallbackListener listener);

    public abstract void login(Activity activity);

    public abstract boolean isLogin(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener) throws IllegalStateException;

    public abstract void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener) throws IllegalStateException;

    public abstract void singleGamePay(Activity activity, String productId, CallbackListener listener);

    public abstract void queryHistoryOrders(Activity activity, int queryPeriod, int maxResults, String nextPageToken, OrderListCallbackListener listener);

    /**
     * A payment needs the role and server: throws IllegalStateException until complete data has
     * been reported through setUserExtData.
     */
    protected void checkExtData() throws IllegalStateException {
        if (curPlayer == null || !curPlayer.isComplete()) {
            throw new IllegalStateException("请先调用setUserExtData上报完整的角色和区服信息");
        }
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Keeps the data as the current player and, once logged in, reports entering a server or
     * creating a role to the SDK server. Other types (LevelUp) are only kept.
     */
    public void setUserExtData(Activity activity, UserExtData extData) {
        curPlayer = extData;
        if (extData == null || !extData.isComplete() || mUser == null) {
            return;
        }
        if (extData.dataType == UserExtData.Type.EnterServer) {
            ObraTixProxyHelper.doNotifyZone(activity, extData, mUser);
        } else if (extData.dataType == UserExtData.Type.CreateRole) {
            ObraTixProxyHelper.doCreateRole(activity, extData, mUser);
        }
    }

    /** A channel without its own account switch signs in again; the new login replaces mUser. */
    public void swichUser(Activity activity) {
        login(activity);
    }

    /** The channel id of the manifest as a number, 0 when it is not one. */
    public int channelid() {
        try {
            return Integer.parseInt(BSGameInfo.getInstance().channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Without a channel exit dialog the game shows its own. */
    public void exit(Activity activity, ExiterListener listener) {
        listener.onNo3rdExiterProvide();
    }

    public void destroy(Activity activity) {
    }

    /** Not offered by a channel that does not override it: answered with a failure. */
    public void antiAddictionQuery(Activity activity, CallbackListener listener) {
        listener.onFailed(new ObraTixError(-1, "渠道不支持防沉迷查询"));
    }

    /** Not offered by a channel that does not override it: answered with a failure. */
    public void realNameRegister(Activity activity, CallbackListener listener) {
        listener.onFailed(new ObraTixError(-1, "渠道不支持实名认证"));
    }

    public void showUserProtocol(Context context) {
        BSGameProtocolH5Activity.startActivity(context, BSGameProtocolH5Activity.PROTOCOL_FOR_DEV, ProtocolType.USER_PROTOCOL);
    }

    public void showPrivacyProtocol(Context context) {
        BSGameProtocolH5Activity.startActivity(context, BSGameProtocolH5Activity.PROTOCOL_FOR_DEV, ProtocolType.PRIVACY_PROTOCOL);
    }

    public String getUdid(Context context) {
        return DeviceUtil.getInstance().getUdid();
    }

    // Game activity lifecycle: nothing to do unless the channel needs it.

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    // Splash lifecycle: nothing to do unless the channel needs it.

    /** Returns false: nothing was done for the splash. */
    @Override
    public boolean onSplashCreate(Activity activity, Bundle bundle) {
        return false;
    }

    @Override
    public void onSplashStart(Activity activity) {
    }

    @Override
    public void onSplashRestart(Activity activity) {
    }

    @Override
    public void onSplashResume(Activity activity) {
    }

    @Override
    public void onSplashPause(Activity activity) {
    }

    @Override
    public void onSplashStop(Activity activity) {
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onSplashDestroy(Activity activity) {
    }
}
