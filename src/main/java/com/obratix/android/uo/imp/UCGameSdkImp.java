/*
 * Adapts the UC game SDK to the AbsGameSdk contract: init registers an event receiver and starts
 * the UC SDK, and UC results come back later as numbered events on that receiver, which forwards
 * them to listeners kept in this object's fields. Login passes the UC token to ObraTixProxyHelper
 * and keeps the returned User in mUser. Each pay method builds an OrderModel from mUser and
 * curPlayer, has the server create the order, and then opens the UC cashier with the order the
 * server returns. init must run first, because it creates the handler that the init and login
 * events post to. The pay events read mOrder and payListener, which doUcPay sets.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.List;

public class UCGameSdkImp extends AbsGameSdk {

    /**
     * Activity from the most recent login call; the login-success event uses it for the token
     * exchange and drops the event while it is null.
     */
    private Activity loginActivity;
    /**
     * Set by exit so that UC event 15 can report back; it stays null until exit has been called.
     */
    private ExiterListener exitListener;
    /**
     * Replaced on every doUcPay, so UC events 7 and 8 report only to the listener of the latest
     * payment.
     */
    private CallbackListener payListener;
    /**
     * Order as returned by the server in doUcPay; the pay-success event reads its two trade
     * numbers.
     */
    private OrderModel mOrder;
    /**
     * Main-thread handler created in init; the init and login-success events post through it so
     * their listeners run on the main looper.
     */
    private Handler handler;
    private CallbackListener initListener;

    @Override
    public void init(final Activity activity, CallbackListener callbackListener) {
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        handler = new Handler(Looper.getMainLooper());
        initListener = callbackListener;
        info = BSGameInfo.getInstance();
        // 设置初始化所需的AppID 和 横竖屏模式参数
        ParamInfo gpi = new ParamInfo();
        gpi.setGameId(Integer.valueOf(info.channelAppId));
        gpi.setOrientation(info.isLandScape() ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
        // 将游戏参数设置到SDKParams中 用“gameParams”作为key
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);
        if (TextUtils.equals(info.appId, "1166")) {
            sdkParams.put("fee_type", 1);
        }
        try {
            // Set just before initSdk and left set even if initSdk throws.
            Constants.CHANNEL_SDK_TYPE = "1";
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity) {
        try {
            loginActivity = activity;
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            userListener.onLoginFailed(new ObraTixError(-104, e.getMessage()));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            userListener.onLoginFailed(new ObraTixError(-104, e.getMessage()));
        }
    }

    @Override
    public boolean isLogin(Activity activity) {
        return mUser != null;
    }

    @Override
    public void logout(Activity activity) {
        curPlayer = null;
        mUser = null;
        userListener.onLogout();
    }

    @Override
    public void exit(Activity activity, ExiterListener exiterListener) {
        try {
            exitListener = exiterListener;
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            exitListener.onExit();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            exitListener.onExit();
        }
    }

    @Override
    public void pay(Activity activity, com.obratix.android.uo.model.OrderInfo orderInfo, CallbackListener callbackListener) throws IllegalStateException {
        int moneyAmount = orderInfo.moneyAmount;
        int productCount = orderInfo.productCount;
        String tradeNo = orderInfo.tradeNo;
        String subject = orderInfo.subject;
        String extInfo = orderInfo.extInfo;
        String productName = orderInfo.productName;
        OrderModel order = new OrderModel(mUser.userID,
                String.valueOf(curPlayer.roleInfo.id),
                curPlayer.roleInfo.name,
                curPlayer.serverInfo.id,
                moneyAmount,
                productCount,
                tradeNo,
                subject,
                extInfo);
        order.productName = productName;
        order.channel_sign = orderInfo.order_sign;
        order.notify_url = orderInfo.notify_url;
        doUcPay(activity, callbackListener, order);
    }

    @Override
    public void singleGamePay(Activity activity, String uo_productid, CallbackListener callbackListener) {
        OrderModel order = new OrderModel(mUser.userID,
                mUser.channelUName,
                curPlayer.roleInfo.name,
                String.valueOf(curPlayer.roleInfo.id),
                curPlayer.serverInfo.id,
                uo_productid);
        order.subject = uo_productid;
        order.productName = uo_productid;
        order.total_fee = 999;
        doUcPay(activity, callbackListener, order);
    }

    @Override
    public void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener callbackListener) throws IllegalStateException {
        OrderModel order = new OrderModel(mUser.userID,
                String.valueOf(curPlayer.roleInfo.id),
                curPlayer.roleInfo.name,
                curPlayer.serverInfo.id,
                moneyAmount,
                productCount,
                tradeNo,
                subject,
                extInfo);
        order.productName = productName;
        doUcPay(activity, callbackListener, order);

    }


    // 先向服务器下单，成功后再打开UC支付界面
    private void doUcPay(final Activity activity, final CallbackListener callbackListener, OrderModel order) {
        // checkExtData runs first. payListener is then replaced so that the UC pay events answer
        // this call. A server failure goes straight to callbackListener. The cashier opens only on
        // server success, and its outcome arrives as event 7 or 8.
        checkExtData();
        payListener = callbackListener;
        ObraTixProxyHelper.doBuildOrder(activity, order, new OrderCallbackListener() {
            @Override
            public void onSuccess(final OrderModel orderModel) {
                mOrder = orderModel;
                SDKParams sdkParams = new SDKParams();
                if (TextUtils.equals(info.appId, "1166")) {
                    // For app 1166, a fixed notify URL takes the place of the one on the server
                    // order.
                    sdkParams.put("notify_url", "http://pay.example/notify/channel/9gamePc/cashier");
                }else {
                    sdkParams.put("notify_url", orderModel.notify_url);
                }
                sdkParams.put("app_name", info.appName);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // total_fee is divided by 100 and printed with two decimals, e.g. 999 gives "9.99"
                // and 1000 gives "10.00".
                String price = decimalFormat.format(orderModel.total_fee / 100.0f);
                sdkParams.put("order_amount", price);
                // 4298：商品名与uo_product_id相同时改用subject作为商品名
                if (TextUtils.equals(info.appId, "4298") && TextUtils.equals(orderModel.uo_product_id, orderModel.productName)) {
                    orderModel.productName = orderModel.subject;
                }

                sdkParams.put("product_name", orderModel.productName);
                sdkParams.put("attach_info", orderModel.extension_info);
                // cp_order_id carries the server's trade number rather than the game's; the
                // success event later returns both.
                sdkParams.put("cp_order_id", orderModel.bs_trade_no);
                Log.e("sdkParams", "sdkParams:" + sdkParams.toString());
                // UCGameSdk.defaultSdk().pay 游戏打开支付界面
                try {
                    // Any throw here becomes payFailed; otherwise the result comes back as a UC
                    // event.
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackListener.onFailed(ObraTixErrorCode.payFailed());
                }
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }
        });
    }

    @Override
    public void queryHistoryOrders(Activity activity, int queryPeriod, int maxResults, String nextPageToken, final OrderListCallbackListener orderListCallbackListener) {
        // Only forwards to the caller's listener. The helper takes nextPageToken before
        // maxResults, which is the reverse of this method's parameter order.
        ObraTixProxyHelper.queryHistoryOrder(activity, mUser, queryPeriod, nextPageToken, maxResults, new OrderListCallbackListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> orderModels, boolean hasNext, String nextId) {
                orderListCallbackListener.onSuccess(orderModels, hasNext, nextId);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                orderListCallbackListener.onFailed(obraTixError);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // After this the instance gets no UC events. init must register a receiver again.
        //解除监听
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    /**
     * 1,初始化成功的回调
     * 2,初始化失败的回调
     * 4,登录成功的回调
     * 5,登录失败的回调
     * 7,支付成功的回调
     * 8,支付失败的回调
     * 15,退出成功的回调
     * 16,退出取消的回调
     */
    SDKEventReceiver receiver = new SDKEventReceiver() {

        // The UC SDK calls the method whose @Subscribe number matches the event. Init results are
        // posted to the main thread and are dropped while initListener is null.
        @Subscribe(event = 1)
        private void onInitSucc() {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (initListener != null) {
                                LogUtils.e("init Success");
                                initListener.onSuccess(new Bundle());
                            }
                        }
                    }
            );

        }

        @Subscribe(event = 2)
        private void onInitFailed(final String data) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (initListener != null) {
                                initListener.onFailed(new ObraTixError(-101,
                                        data));
                            }
                        }
                    }
            );
        }

        @Subscribe(event = 15)
        private void onExit(String data) {
            if (exitListener != null) {
                exitListener.onExit();
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            // 取消退出，无需处理
        }

        @Subscribe(event = 7)
        private void onPaySucc(Bundle data) {
            data.putString("result", "00");
            Bundle bundle = new Bundle();
            bundle.putString("out_trade_no", mOrder.cp_out_trade_no);
            bundle.putString("bs_out_trade_no", mOrder.bs_trade_no);
            payListener.onSuccess(bundle);

        }

        @Subscribe(event = 8)
        private void onPayFail(final String msg) {
            Log.e("uc", "支付失败：" + msg);
            payListener.onFailed(new ObraTixError(-203,msg));
        }

        @Subscribe(event = 8)
        private void onPayUserExit(final OrderInfo orderInfo) {
            payListener.onFailed(ObraTixErrorCode.payCancelled());
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String data) {
            // 用登录返回的token换取BS用户信息
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (loginActivity != null) {
                                ObraTixProxyHelper.doGetBSOpenId(loginActivity, new UserListener() {

                                    @Override
                                    public void onLogout() {
                                        userListener.onLogout();
                                    }

                                    @Override
                                    public void onLoginSuccess(User user) {
                                        mUser = user;
                                        userListener.onLoginSuccess(user);
                                    }

                                    @Override
                                    public void onLoginFailed(ObraTixError error) {
                                        userListener.onLoginFailed(error);
                                    }
                                }, null, data, "uc");
                            }

                        }
                    }
            );
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            userListener.onLoginFailed(new ObraTixError(-104,data));
        }
    };

}
