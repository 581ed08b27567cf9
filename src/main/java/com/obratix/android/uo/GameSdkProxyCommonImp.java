/*
 * Wraps an AbsGameSdk and forwards the game's calls and its activity and splash lifecycle events
 * to it. On top of that it adds a privacy and user-agreement step before initialization and login,
 * reports payment, order-history, login and role events through BSCollectApi, and drives
 * DataCollect when StringUtils.needUpdate allows. init fetches the protocol settings and either
 * initializes the wrapped SDK at once or opens BSGameProtocolH5Activity; the user's answer comes
 * back through update, because this object observes ProtocolObserver, and that answer resumes init
 * or login. mContext, mListener, mModel, H5Flag and isForeground are shared between these paths
 * and the callbacks they create, and SharedPreferences keys hold the agreement state between
 * launches.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.device.DeviceUtil;
import com.bilibili.game.sdk.gscloudstorage.GSCloudStorage;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.ExitCallbackListener;
import com.obratix.android.uo.api.BSCollectApi;
import com.obratix.android.uo.api.BSCollectApiTask;
import com.obratix.android.uo.api.BSPrivacyProtocolTask;
import com.obratix.android.uo.api.BSUploadDeviceInfoTask;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.AppUtil;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.StringUtils;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.CustomDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Declared abstract, so it is used through a subclass built around a concrete AbsGameSdk. As an
 * Observer it receives the protocol page's result in update, which is how a deferred init or login
 * continues.
 */
public abstract class GameSdkProxyCommonImp implements IGameSdk, ISplashActivityLifecycle, Observer {
    /**
     * Passed to figureShowProtocol and put into the protocol page intent as "protocol_toast_type",
     * so the page can report back whether init or login is waiting.
     */
    public static final int PROTOCOL_TOAST_TYPE_INIT = 1;
    public static final int PROTOCOL_TOAST_TYPE_LOGIN = 2;

    private static final String TAG = "GameSdkProxyCommonImp";

    /**
     * Decision of the init-time protocol check: 0 means no page, 1 opens the protocol page, and 2
     * opens it with "needUpdate" set. figureShowProtocol resets it on every call.
     */
    private int H5Flag = 0;
    private boolean switchUser = false;

    /**
     * Holds the game's own listener as given; gameSdk receives the wrapping listener built in
     * setUserListener instead.
     */
    private UserListener userListener;
    /**
     * Last non-null protocol model fetched; update reads its protocol version when it saves the
     * user's agreement, so a fetch must succeed before a non-skipping result arrives.
     */
    private ProtocolModel mModel;


    /**
     * The wrapped SDK that every public call and lifecycle event is delegated to.
     */
    protected AbsGameSdk gameSdk;

    /**
     * Activity used for dialogs, preferences and starting the protocol page. init, both login
     * overloads and swichUser replace it, so later callbacks use whichever activity was set last.
     */
    protected Activity mContext;

    /**
     * The init callback, kept until doInitAfterProtocol passes it to gameSdk.init; until then the
     * game hears nothing about init.
     */
    private CallbackListener mListener;

    protected GameSdkProxyCommonImp(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    /**
     * Sets the debug flag in BSGameInfo and in LogUtils together, so SDK behavior and log output
     * follow the same switch.
     */
    public void setDebuggable(boolean debug) {
        BSGameInfo.getInstance().debug = debug;
        LogUtils.DEBUG = debug;
    }

    /**
     * Starts initialization without calling gameSdk.init directly: that call is deferred to
     * doInitAfterProtocol, which runs only after the protocol check passes or the user accepts the
     * page.
     */
    @Override
    public void init(final Activity activity, final CallbackListener listener) {

        // Stored synchronously because mContext is only assigned inside the posted runnable, and
        // initCloudStorage below needs an activity straight away.
        mAct = activity;

        DeviceUtil.getInstance().init(activity.getApplication(), false);

        LogUtils.e("init");
        // mContext and mListener are set inside the UI runnable, so if init is called off the UI
        // thread they stay unset until it runs; update returns early while mContext is null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext = activity;
                mListener = listener;
                figureShowProtocol(PROTOCOL_TOAST_TYPE_INIT);
                // Registered after the check starts, so a result posted by the protocol page
                // reaches update for this instance.
                ProtocolObserver.getInstance().addObserver(GameSdkProxyCommonImp.this);
            }
        });
        // Cloud storage is set up with the app id, version name and channel id at once, without
        // waiting for the protocol outcome.
        initCloudStorage(mAct);
    }

    public void initCloudStorage(Activity activity) {
        CloudStorageUtil.init(
                activity,
                BSGameInfo.getInstance().appId,
                AppUtil.getAppVersionName(activity),
                BSGameInfo.getInstance().channelId);
    }


    /**
     * Login goes through the LOGIN branch of figureShowProtocol, which calls gameSdk.login
     * directly unless the stored switch-account flag asks for the protocol page first.
     */
    @Override
    public void login(Activity activity) {
        mContext = activity;
        figureShowProtocol(PROTOCOL_TOAST_TYPE_LOGIN);
    }

    @Override
    public void login(Activity activity, int method) {

        mContext = activity;
        LogUtils.e("login(Activity)");
        figureShowProtocol(PROTOCOL_TOAST_TYPE_LOGIN);
    }

    @Override
    public void swichUser(final Activity activity) {
        mContext = activity;
        LogUtils.e("switchUser(Activity)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.swichUser(activity);
            }
        });

    }

    @Override
    public boolean isLogin(Activity activity) {
        LogUtils.e("isLogin(Activity)");
        return gameSdk.isLogin(activity);
    }

    @Override
    public int channelid() {
        int channelid = 0;
        LogUtils.e("channelId");
        if (gameSdk != null) {
            channelid = gameSdk.channelid();
        }
        return channelid;
    }

    @Override
    public void singleGamePay(final Activity activity, final String productId, final CallbackListener listener) {
        LogUtils.e("singleGamePay");
        BSUploadDeviceInfoTask task = new BSUploadDeviceInfoTask(activity);
        task.execute(new String[0]);
        activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                final CallbackListener callbackListener = new CallbackListener() {

                        @Override
                        public void onSuccess(Bundle bundle) {
                            LogUtils.e("singleGamePay.onSuccess(Bundle)");
                        listener.onSuccess(bundle);
                        // The report reads gameSdk.curPlayer and gameSdk.mUser, so both need a
                        // server, role and user set by the time the wrapped SDK calls back.
                        BSCollectApi collect = new BSCollectApi(activity,
                            gameSdk.curPlayer.serverInfo.id,
                            gameSdk.mUser.userID);
                        collect.singlepay(1,
                                gameSdk.mUser.userID,
                                    gameSdk.curPlayer.roleInfo.name,
                                productId,
                                "",
                                0
                            );
                        }

                        @Override
                        public void onFailed(ObraTixError error) {
                            LogUtils.e("singleGamePay.onFailed(ObraTixError)");
                        // Error code 500015 while in the foreground shows a dialog instead of
                        // passing the error on; the game receives payCancelled only when the user
                        // confirms. isForeground is cleared while the dialog is open, so a second
                        // such error during that time goes straight to the game's listener.
                        if (error.getErrorCode() == 500015 && isForeground) {
                            isForeground = false;
                            new CustomDialog(activity)
                                .setContent(error.getErrorMessage())
                                .setConfirmButton("我知道了",
                                    new CustomDialog.OnConfirmClickListener() {

                                        @Override
                                        public void doConfirm() {
                                        listener.onFailed(ObraTixErrorCode.payCancelled());
                                            isForeground = true;
                                        }
                                    })
                                .show();
                        } else {
                            listener.onFailed(error);
                        }

                        // The failure report is sent whichever branch ran above, so with a dialog
                        // it goes out before the user confirms.
                        BSCollectApi collect = new BSCollectApi(activity,
                            gameSdk.curPlayer.serverInfo.id,
                            gameSdk.mUser.userID);
                        collect.singlepay(1,
                                gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productId, "", error);
                        }

                    };

                gameSdk.singleGamePay(activity, productId, callbackListener);
                }
            });

    }

    @Override
    public void queryHistoryOrders(final Activity activity, final int queryPeriod, final int maxResults, final String nextPageToken, final OrderListCallbackListener callbackListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OrderListCallbackListener callback = new OrderListCallbackListener() {
                    @Override
                    public void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String nextPageToken) {
                        LogUtils.e("singleGamePay.onSuccess(ObraTixError)");
                        callbackListener.onSuccess(orders, hasNextPage, nextPageToken);
                        BSCollectApi collect = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        collect.queryHistory(0,
                                gameSdk.mUser.userID, nextPageToken, "");
                    }
                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("singleGamePay.onFailed(ObraTixError) code = " + error.getErrorCode());
                        callbackListener.onFailed(error);

                        BSCollectApi collect = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        // On failure the token field of the report is empty and the error object
                        // is passed instead.
                        collect.queryHistory(1,
                                gameSdk.mUser.userID, "", error);
                    }
                };

                gameSdk.queryHistoryOrders(activity, queryPeriod, maxResults, nextPageToken, callback);
            }
        });
    }


    @Override
    @Deprecated
    public void pay(final Activity activity, final int moneyAmount, final String productName, final int productCount, final String tradeNo, final String subject, final String extInfo, final CallbackListener listener) {

        BSUploadDeviceInfoTask task = new BSUploadDeviceInfoTask(activity);
        task.execute(new String[0]);
        LogUtils.e("old_pay");
        activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                final CallbackListener callbackListener = new CallbackListener() {

                        @Override
                        public void onSuccess(Bundle bundle) {
                            LogUtils.e("pay.onSuccess(Bundle)");
                        listener.onSuccess(bundle);

                        BSCollectApi collect = new BSCollectApi(activity,
                            gameSdk.curPlayer.serverInfo.id,
                                gameSdk.mUser.userID);
                        // Amounts and counts are reported as strings built by concatenation, for
                        // example moneyAmount 600 and productCount 2 become "600" and "2".
                        collect.pay(0,
                                moneyAmount + "",
                                gameSdk.mUser.userID,
                                gameSdk.curPlayer.roleInfo.name,
                                productCount + "",
                                tradeNo, subject, 0);
                        }

                        @Override
                        public void onFailed(ObraTixError error) {
                            LogUtils.e("pay.onFailed(ObraTixError) code = " + error.getErrorCode());

                        // A dialog is shown only in the foreground and only for error codes 500015
                        // or 510002; any other code, or any error while not in the foreground, is
                        // forwarded at once.
                        if (isForeground) {
                            if (error.getErrorCode() == 500015 || error.getErrorCode() == 510002) {
                                isForeground = false;
                                new CustomDialog(activity)
                                    .setContent(error.getErrorMessage())
                                    .setConfirmButton("我知道了",
                                        new CustomDialog.OnConfirmClickListener() {

                                            @Override
                                            public void doConfirm() {
                                            // Once the dialog is confirmed, the game receives
                                            // payCancelled instead of the original error, and
                                            // isForeground is set back so the next such error can
                                            // show a dialog again.
                                            listener.onFailed(ObraTixErrorCode.payCancelled());
                                            isForeground = true;
                                            }
                                    })
                                    .show();
                            } else {
                                listener.onFailed(error);
                            }
                        } else {
                            listener.onFailed(error);
                        }

                        BSCollectApi collect = new BSCollectApi(activity,
                            gameSdk.curPlayer.serverInfo.id,
                                gameSdk.mUser.userID);
                        // The failure report goes out immediately, without waiting for the dialog.
                        collect.pay(1,
                                moneyAmount + "",
                                gameSdk.mUser.userID,
                                gameSdk.curPlayer.roleInfo.name,
                                productCount + "",
                                tradeNo, subject, error);

                        }

                    };

                gameSdk.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, callbackListener);
                }
            });

    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, final CallbackListener listener)
            throws IllegalStateException {

        BSUploadDeviceInfoTask task = new BSUploadDeviceInfoTask(activity);
        task.execute(new String[0]);
        LogUtils.e("new_pay");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				final CallbackListener callbackListener = new CallbackListener() {

                @Override
						public void onSuccess(Bundle bundle) {
                    LogUtils.e("pay.onSuccess(Bundle)");
                    listener.onSuccess(bundle);

                    BSCollectApi collect = new BSCollectApi(activity,
                        gameSdk.curPlayer.serverInfo.id,
                                gameSdk.mUser.userID);
                    collect.pay(0,
                            orderInfo.moneyAmount+"",
                            gameSdk.mUser.userID,
                            gameSdk.curPlayer.roleInfo.name,
                            orderInfo.productCount+"",
                            orderInfo.tradeNo, orderInfo.subject, 0);
                }

                @Override
						public void onFailed(ObraTixError error) {
                    LogUtils.e("pay.onFailed(ObraTixError) code = " + error.getErrorCode());
                    // Equivalent to isForeground combined with error code 500015 or 510002; in
                    // that case the game hears payCancelled only once the user confirms.
                    if ((error.getErrorCode() == 500015 && isForeground) || (error.getErrorCode() == 510002 && isForeground)) {
                        isForeground = false;
                        new CustomDialog(activity)
                                .setContent(error.getErrorMessage())
                                .setConfirmButton("我知道了",
                                        new CustomDialog.OnConfirmClickListener() {

                                            @Override
                                            public void doConfirm() {
                                                listener.onFailed(ObraTixErrorCode.payCancelled());
                                                isForeground = true;
                                                }
                                        })
                                .show();
                    } else {
                        listener.onFailed(error);
                    }

                    BSCollectApi collect = new BSCollectApi(activity,
                        gameSdk.curPlayer.serverInfo.id,
                                gameSdk.mUser.userID);
                    // The failure report reads gameSdk.curPlayer and gameSdk.mUser in the same way
                    // as the success path, so they need to be set when a failure arrives as well.
                    collect.pay(1,
                            orderInfo.moneyAmount+"",
                            gameSdk.mUser.userID,
                            gameSdk.curPlayer.roleInfo.name,
                            orderInfo.productCount+"",
                            orderInfo.tradeNo, orderInfo.subject, error);

                }

            };

            gameSdk.pay(activity, orderInfo, callbackListener);
            }
        });

    }


    @Override
    public void setUserExtData(Activity activity, UserExtData userData) {

        gameSdk.setUserExtData(activity, userData);
        LogUtils.e("setUserExtData(Activity,UserExtData)");

        if (userData != null && userData.isComplete()) {
            LogUtils.e("isComplete", userData.roleInfo.name + "serverName:" + userData.serverInfo.name + " cp_name:" + userData.serverInfo.cp_name + " id:" + userData.serverInfo.id + " cp_id:" + userData.serverInfo.cp_id);

            if (gameSdk.mUser != null) {
                // EnterServer may start DataCollect and then sends a notify report; CreateRole
                // sends a createRole report; any other type is only forwarded.
                if (userData.dataType == UserExtData.Type.EnterServer) {
                    if (StringUtils.needUpdate(mContext)) {
                        // Started with mContext, not the activity argument, so the activity last
                        // stored by init, login or swichUser is used.
                        DataCollect.getInstance().start(mContext);
                    }
                    BSCollectApi collect = new BSCollectApi(activity, userData.serverInfo.id, gameSdk.mUser.userID);
                    // The role id is converted with String.valueOf before it goes into the report.
                    collect.notify("", userData.serverInfo.name,
                            String.valueOf(userData.roleInfo.id), userData.roleInfo.name);
                } else if (userData.dataType == UserExtData.Type.CreateRole) {
                    BSCollectApi collect = new BSCollectApi(activity, userData.serverInfo.id, gameSdk.mUser.userID);
                    collect.createRole(gameSdk.mUser.userID, userData.serverInfo.id, String.valueOf(userData.roleInfo.id), userData.roleInfo.name);
                }
            }

        }

        BSWebContainer.getInstance().setUserExtData(userData);
    }

    @Override
    public void logout(final Activity activity) {
        LogUtils.e("logout(Activity)");
        if (StringUtils.needUpdate(mContext)) {
            DataCollect.getInstance().appDestroy(activity);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.logout(activity);
            }
        });

        // This runs on the calling thread, so when logout is called off the UI thread the reset
        // can happen before gameSdk.logout does.
        CloudStorageUtil.getInstance().resetRegisterState();
    }

    @Override
    public void exit(final Activity activity, final ExiterListener listener) {
        LogUtils.e("exit(Activity,Exiterlistener)");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.exit(activity, listener);
            }
        });
    }

    @Override
    public void destroy(final Activity activity) {
        LogUtils.e("destory(Activity)");
        gameSdk.destroy(activity);
    }

    @Override
    public void antiAddictionQuery(final Activity activity, final CallbackListener listener) {
        LogUtils.e("antiAddictionQuery(Activity,CallbackListener)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.antiAddictionQuery(activity, listener);
            }
        });
    }

    @Override
    public void realNameRegister(final Activity activity, final CallbackListener listener) {
        LogUtils.e("realNameRegister(Activity,CallbackListener)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.realNameRegister(activity, listener);
            }
        });
    }

    /**
     * Activity given to init; used there for device setup and cloud-storage setup.
     */
    private Activity mAct;

    @Override
    public void setUserListener(final UserListener listener) {

        LogUtils.e("setUserListener(UserListener)");
        userListener = listener;

        UserListener userListener = new UserListener() {

            @Override
            public void onLogout() {
                listener.onLogout();
                if (StringUtils.needUpdate(mContext)) {
                    DataCollect.getInstance().stop(mContext);
                }
            }
            @Override
            public void onLoginSuccess(final User user) {
                // Static counter in BSUploadDeviceInfoTask, raised once for each successful login.
                BSUploadDeviceInfoTask.BD_INFO_CALL_TIME ++;
                // When needUpdate holds, DataCollect is initialized on the UI thread with the
                // user's id and age plus the app id, server id and key from BSGameInfo, and a
                // login report with status 0 is sent.
                if (StringUtils.needUpdate(mContext)) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            DataParamsModel dataParamsModel = new DataParamsModel();
                            dataParamsModel.setUid(user.userID);
                            dataParamsModel.setServer_id(BSGameInfo.getInstance().serverId);
                            dataParamsModel.setApp_id(BSGameInfo.getInstance().appId);
                            dataParamsModel.setMerchant_id("1");
                            dataParamsModel.setAge(String.valueOf(user.age));
                            DataCollect.getInstance().
                                    dCInitV2(mContext,
                                            dataParamsModel,
                                            BSGameInfo.getInstance().appkey,
                                            new ExitCallbackListener() {
                                                @Override
                                                public void onExit() {
                                                    // Routes a DataCollect exit request through this
                                                    // class's logout, so DataCollect teardown, the
                                                    // wrapped SDK logout and the cloud-storage reset all
                                                    // run.
                                                    logout(mContext);

                                                }
                                            });
                        }
                    });
                    LogUtils.e("onLoginSuccess(User)");
                    if (mContext != null) {
                        BSCollectApi collect = new BSCollectApi(mContext, "", user.userID);
                        // The report has an empty server id because no server has been chosen yet
                        // at login.
                        collect.login(0, user.channelUID, 0);
                    }
                }

                // Compares the previous account with this one. With stored "a" and new "b", the
                // switch flag is cleared and is_new_user is set to true, so the next init treats
                // the user as new and shows the full protocol page. With the same id, only the
                // switch flag is cleared. If either id is empty, neither flag changes.
                String oldUid = (String) SPUtils.get(mContext, "user_account_uid", "");
                String curUid = user.userID;
                if(!TextUtils.isEmpty(oldUid) && !TextUtils.isEmpty(curUid)) {
                    //已登录用户 切换账号
                    if (TextUtils.equals(oldUid, curUid)){
                        SPUtils.put(mContext, "protocol_switch_account", false);
                    } else {
                        SPUtils.put(mContext, "protocol_switch_account", false);
                        SPUtils.put(mContext, "is_new_user", true);
                    }
                }

                // Overwritten after the comparison, so the next login is compared against this
                // account.
                SPUtils.put(mContext, "user_account_uid", curUid);

                // The game is notified only after the account preferences have been updated.
                listener.onLoginSuccess(user);

                // Called on every successful login, after the game has been notified and before
                // BSWebContainer receives the user.
                GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);

                BSWebContainer.getInstance().setUser(user);
            }

            @Override
            public void onLoginFailed(final ObraTixError error) {

                LogUtils.e("onLoginFailed(ObraTixError)");
                // When mContext is null the failure is neither forwarded to the game nor reported.
                if (mContext != null) {

                    // Error code 510001 in the foreground shows a dialog; confirming forwards the
                    // error and then ends the process with System.exit(0), so code after the
                    // game's listener in that path does not get a chance to continue.
                    if (error.getErrorCode() == 510001 && isForeground) {
                        isForeground = false;
                        new CustomDialog(mContext)
                                .setContent(error.getErrorMessage())
                                .setConfirmButton("我知道了",
                                        new CustomDialog.OnConfirmClickListener() {

                                            @Override
                                            public void doConfirm() {
                                                listener.onLoginFailed(error);
                                                isForeground = true;
                                                System.exit(0);
                                            }
                                        })
                                .show();
                    } else {
                        listener.onLoginFailed(error);
                    }

                    // The failure report is sent with an empty server and user, the error code and
                    // the message, without waiting for the dialog.
                    BSCollectApi collect = new BSCollectApi(mContext, "", "");
                    collect.login(1, "", error.getErrorCode(), error.getErrorMessage());
                }
            }

        };


        // gameSdk receives the wrapper, not the game's listener, so every login event passes
        // through the logic above.
        gameSdk.setUserListener(userListener);
    }

    /**
     * 查询协议配置，需要时先弹出协议页，否则直接初始化或登录
     */
    private void figureShowProtocol(int type) {

        // Reset on every call so a decision from an earlier check cannot carry over into this one.
        H5Flag = 0;

        if (type == PROTOCOL_TOAST_TYPE_INIT) {

            // If creating or starting the task throws, initialization goes ahead without any page,
            // so init is never left waiting.
            try {

                BSPrivacyProtocolTask bsPrivacyProtocolTask = new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
                    @Override
                    public void onGetPrivacyProtocolText(ProtocolModel model) {

                        // With no protocol settings available, initialization continues at once.
                        if (model == null) {

                            doInitAfterProtocol();

                        } else {

                            mModel = model;
                            // Defaults to true when the key is missing, so a first launch counts
                            // as a new user.
                            boolean newUser =  (boolean) SPUtils.get(mContext, "is_new_user", true);

                            // With the privacy switch on, the pop switch forces the full page.
                            // Otherwise a new user gets the full page, and a returning user gets
                            // the update page only if the version has increased and the reminder
                            // switch is on.
                            if (model.getPrivacySwitch() == 1) {

                                if (model.getPrivacyPopSwitch() == 1) {

                                    H5Flag = 1;

                                } else {

                                    if (newUser) {

                                        H5Flag = 1;
                                        //第一次登陆
                                    } else {

                                        // Stored version defaults to 100. For example, with stored
                                        // 100, model version 101 and reminder switch 1, H5Flag
                                        // becomes 2; with model version 100 it stays unchanged.
                                        int version = (int) SPUtils.get(mContext, "privacy_version", 100);
                                        if (model.getProtocolVersion() > version && model.getReminderPopSwitch() == 1) {

                                            H5Flag = 2;
                                        }
                                    }
                                }
                            }

                            // Runs after the privacy block using the same rules and the same
                            // stored "privacy_version", and can overwrite its result, including
                            // turning 1 into 2 for a returning user.
                            if (model.getUserAgreementSwitch() == 1) {

                                if (model.getUserPopSwitch() == 1) {
                                    H5Flag = 1;
                                } else {
                                    if (newUser) {

                                        H5Flag = 1;
                                        //第一次登陆
                                    } else {
                                        int version = (int) SPUtils.get(mContext, "privacy_version", 100);
                                        if (model.getProtocolVersion() > version && model.getReminderPopSwitch() == 1) {

                                            H5Flag = 2;
                                        }
                                    }
                                }

                            }

                            // Opening the page defers gameSdk.init; it resumes only when update
                            // receives a result with bit 1 set.
                            if (H5Flag == 1) {

                                //H5
                                Intent intentH5 = new Intent(mContext, BSGameProtocolH5Activity.class);
                                intentH5.putExtra("privacy_protocol", model);
                                intentH5.putExtra("protocol_toast_type",PROTOCOL_TOAST_TYPE_INIT);
                                mContext.startActivity(intentH5);

                            } else {

                                if (H5Flag == 2) {

                                    Intent intentUpdate = new Intent(mContext, BSGameProtocolH5Activity.class);
                                    intentUpdate.putExtra("privacy_protocol", model);
                                    // The extra "needUpdate" is what separates the update page
                                    // from the full page; both carry the model and the INIT type.
                                    intentUpdate.putExtra("needUpdate", true);
                                    intentUpdate.putExtra("protocol_toast_type", PROTOCOL_TOAST_TYPE_INIT);
                                    mContext.startActivity(intentUpdate);

                                } else {

                                    // H5Flag 0 means no page is needed, so initialization
                                    // continues at once.
                                    doInitAfterProtocol();

                                }
                            }


                        }
                    }
                });
                // The task runs asynchronously, so figureShowProtocol returns before either init
                // or the page starts.
                bsPrivacyProtocolTask.execute(new String[0]);
            } catch (Throwable throwable) {
                doInitAfterProtocol();
                throwable.printStackTrace();
            }

        } else if (type == PROTOCOL_TOAST_TYPE_LOGIN) {


            // The login path marks privacy as agreed in DeviceUtil before deciding anything,
            // whichever branch follows.
            DeviceUtil.getInstance().setAgreePrivacyPolicy();
            LogUtils.i("-oo4");

            // Defaults to false, which logs in directly without fetching protocol settings.
            boolean oldSwitchUser = (boolean) SPUtils.get(mContext, "protocol_switch_account", false);
            if (oldSwitchUser == false) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameSdk.login(mContext);
                    }
                });
            } else {
                try {

                    BSPrivacyProtocolTask bsPrivacyProtocolTask = new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
                        @Override
                        public void onGetPrivacyProtocolText(ProtocolModel model) {

                            // Without settings, login continues at once on the UI thread.
                            if (model == null) {

                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameSdk.login(mContext);
                                    }
                                });
                            } else {

                                mModel = model;
                                // When either switch is on, the page opens with the LOGIN type and
                                // login waits for update to receive bit 2; with both switches off,
                                // neither the page nor gameSdk.login is started here.
                                if (model.getPrivacySwitch() == 1 || model.getUserAgreementSwitch() == 1) {

                                    //H5
                                    Intent intentH5 = new Intent(mContext, BSGameProtocolH5Activity.class);
                                    intentH5.putExtra("privacy_protocol", model);
                                    intentH5.putExtra("protocol_toast_type",PROTOCOL_TOAST_TYPE_LOGIN);
                                    mContext.startActivity(intentH5);
                                }

                            }
                        }
                    });
                    bsPrivacyProtocolTask.execute(new String[0]);
                } catch (Throwable throwable) {
                    // If the task cannot be created or started, login goes ahead directly.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameSdk.login(mContext);
                        }
                    });
                    throwable.printStackTrace();
                }

            }
        }
    }

    /**
     * Common continuation of init: marks privacy as agreed, initializes the wrapped SDK with the
     * stored init listener, then the collect API and the two configuration fetches. It runs for a
     * null model, for H5Flag 0, after an exception, and from update for bit 1.
     */
    private void doInitAfterProtocol() {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DeviceUtil.getInstance().setAgreePrivacyPolicy();

                // mListener must already be set by init's runnable, otherwise the wrapped SDK is
                // initialized with a null listener.
                gameSdk.init(mContext, mListener);
                BSCollectApiTask.init(mContext);
                //获取热更新数据
                ObraTixProxyHelper.getUoSdkHotConfig(mContext);
                //获取UO配置
                ObraTixProxyHelper.getUoSdkConfig(mContext);
            }
        });
    }


    @Override
    public void showUserProtocol(Context context) {
        gameSdk.showUserProtocol(context);
    }

    @Override
    public void showPrivacyProtocol(Context context) {
        gameSdk.showPrivacyProtocol(context);
    }

    @Override
    public String getUdid(Context context) {
        boolean hasAgreedProtocol = (boolean) SPUtils.get(context, "has_agree_protocol", false);
        if (hasAgreedProtocol){
            return gameSdk.getUdid(context);
        }
        return "";
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        gameSdk.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        gameSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        gameSdk.onRestart(activity);
    }


    /**
     * True between onResume and onPause. Error dialogs also clear it so only one dialog is shown
     * at a time, and each dialog's confirm button sets it back to true.
     */
    boolean isForeground = false;

    @Override
    public void onResume(Activity activity) {
        isForeground = true;
        gameSdk.onResume(activity);
        if (StringUtils.needUpdate(activity)) {
            DataCollect.getInstance().appOnline(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        gameSdk.onPause(activity);
        isForeground = false;
    }

    @Override
    public void onStop(Activity activity) {
        gameSdk.onStop(activity);
        if (StringUtils.needUpdate(activity)) {
            DataCollect.getInstance().appOffline(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        gameSdk.onSaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
        if (StringUtils.needUpdate(activity)) {
            DataCollect.getInstance().appDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        gameSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        gameSdk.onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSplashCreate(Activity activity, Bundle bundle) {
        return gameSdk.onSplashCreate(activity, bundle);
    }

    @Override
    public void onSplashStart(Activity activity) {
        gameSdk.onSplashStart(activity);
    }

    @Override
    public void onSplashRestart(Activity activity) {
        gameSdk.onSplashRestart(activity);
    }

    @Override
    public void onSplashResume(Activity activity) {
        gameSdk.onSplashResume(activity);
    }

    @Override
    public void onSplashPause(Activity activity) {
        gameSdk.onSplashPause(activity);
    }

    @Override
    public void onSplashStop(Activity activity) {
        gameSdk.onSplashStop(activity);
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle bundle) {
        gameSdk.onSplashSaveInstanceState(activity, bundle);
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onSplashConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
        gameSdk.onSplashNewIntent(activity, intent);
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        gameSdk.onSplashActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onSplashDestroy(Activity activity) {
        gameSdk.onSplashDestroy(activity);
    }

    @Override
    public void update(Observable observable, Object arg) {

        // Results that arrive before init's runnable has set mContext are dropped.
        if (mContext == null) {
            return;
        }

        try {
            // A non-Integer argument makes this cast throw, and the catch below logs it, so no
            // state changes.
            int protocol_type = (int) arg;
            Log.i(TAG, "protocol_type: " + protocol_type);
            // 0x80 位表示跳过同意状态的保存
            boolean skip = (protocol_type & 0x80) == 128;
            Log.i(TAG, "skip:" + skip);

            if (!skip) {
                // Saving these makes getUdid return a real id, stops the user from counting as
                // new, and records the accepted version, so a later init shows only the update
                // page and only when the version increases.
                SPUtils.put(mContext, "has_agree_protocol", true);
                SPUtils.put(mContext, "is_new_user", false);
                SPUtils.put(mContext, "protocol_switch_account", false);
                SPUtils.put(mContext, "privacy_version", mModel.getProtocolVersion());
            }

            if ((protocol_type & 1) == 1) {

                // doInitAfterProtocol posts to the UI thread itself, so this adds a second hop
                // through the UI queue.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        doInitAfterProtocol();
                    }
                });

            } else if ((protocol_type & 2) == 2) {

                //登陆
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Continues the login that the LOGIN branch of figureShowProtocol left
                        // waiting behind the protocol page.
                        gameSdk.login(mContext);
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
