/*
 * Runs the SDK's blocking ObraTixProxyApi calls off the main thread and reports their outcome to
 * caller callbacks. Each public method starts its own AsyncTask: doInBackground makes one API call
 * and saves any ObraTixProxyApiException in that task's error field, and onPostExecute, on the
 * main thread, either passes the result on or builds an ObraTixError from the saved code and
 * message. The config, report, zone and role methods give no callback at all. Each task object has
 * its own error field, so concurrent calls do not share failures. AsyncTask requires execute to be
 * called on the main thread, so these methods must be called there.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以异步任务方式调用 ObraTixProxyApi 的辅助类
 * <p>
 */
public class ObraTixProxyHelper {

    /**
     * The outcome stays inside ObraTixProxyApi: nothing is returned, IO and HTTP failures are
     * dropped and onPostExecute does nothing, so the caller cannot learn whether the fetch worked.
     */
    public static void getUoSdkHotConfig(final Activity c) {
        new AsyncTask<String, Void, String>() {
            ObraTixProxyApiException error;

            @Override
            protected String doInBackground(String... params) {

                try {
                    ObraTixProxyApi.getUoSdkHotConfig(c);

                    return null;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                } catch (IOException e) {

                } catch (HttpException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

            }
        }.execute();
    }

    /**
     * 获取UO SDK 配置
     */
    public static void getUoSdkConfig(final Activity c) {

        // Same pattern as the hot config: no result reaches the caller and failures are dropped.
        new AsyncTask<String, Void, String>() {
            ObraTixProxyApiException error;

            @Override
            protected String doInBackground(String... strings) {

                try {
                    ObraTixProxyApi.getUoSdkConfig(c);
                    return null;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                } catch (IOException e) {

                } catch (HttpException e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute();

    }

    /**
     * 请求异步任务(历史订单查询)
     */
    public static void queryHistoryOrder(final Context c, final User user, final int queryPeriod, final String pageToken,
                                         final int maxResults, final OrderListCallbackListener listener) {
        new AsyncTask<HistoryModel, Void, HistoryModel>() {
            ObraTixProxyApiException error;

            @Override
            protected HistoryModel doInBackground(HistoryModel... params) {
                // The paging request travels to the API in this new model, and onPostExecute reads
                // purchaseHistories from the same object.
                HistoryModel model = new HistoryModel();
                model.maxPesults = maxResults;
                model.nextPageToken = pageToken;
                model.queryPeriod = queryPeriod;
                try {
                    ObraTixProxyApi.queryHistoryOrder(c, user, model);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                } catch (IOException e1) {
                    // IO and HTTP failures are only printed and the model is still returned, so
                    // onPostExecute treats them as success; if purchaseHistories is still empty
                    // the caller receives an empty list.
                    e1.printStackTrace();
                } catch (HttpException e1) {
                    e1.printStackTrace();
                }
                return model;
            }

            @Override
            protected void onPostExecute(HistoryModel model) {
                // error is set only by ObraTixProxyApiException, and in that case model is null.
                // Testing error first keeps model from being read.
                if (error != null) {
                    listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                } else {
                    // Null or "" means no history: an empty list, hasNextPage false and an empty
                    // page token.
                    if (TextUtils.isEmpty(model.purchaseHistories)) {
                        listener.onSuccess(new ArrayList<HistoryOrderModel>(), false, "");
                    } else {
                        parseHistoryOrder(model.purchaseHistories, listener);
                    }
                }
            }
        }.execute();
    }

    /**
     * 解析获取到的历史订单数据
     *
     * @param data
     */
    private static void parseHistoryOrder(String data, OrderListCallbackListener listener) {
        // Expects an object with page_token, has_next_page and purchase_histories;
        // {"page_token":"p2","has_next_page":true,"purchase_histories":[{"product_id":"a","order_no":"n1","quantity":2,"purchase_date":"d1"}]}
        // gives one HistoryOrderModel, true and "p2".
        try {
            JSONObject jsonObject = new JSONObject(data);
            String page_token = jsonObject.getString("page_token");
            boolean has_next_page = jsonObject.getBoolean("has_next_page");
            // getString returns an array's JSON text, so this parses the same whether the server
            // sends an array or a string holding one.
            String purchase_histories = jsonObject.getString("purchase_histories");

            JSONArray history = new JSONArray(purchase_histories);

            List<HistoryOrderModel> orderModelList = new ArrayList<>();
            if (history.length() != 0) {
                for (int i = 0; i < history.length(); i++) {
                    JSONObject orderJson = history.getJSONObject(i);
                    HistoryOrderModel order = new HistoryOrderModel();
                    order.product_id = orderJson.getString("product_id");
                    order.order_no = orderJson.getString("order_no");
                    order.quantity = orderJson.getInt("quantity");
                    order.purchase_date = orderJson.getString("purchase_date");
                    orderModelList.add(order);
                }
            }
            listener.onSuccess(orderModelList, has_next_page, page_token);
        } catch (JSONException e) {
            e.printStackTrace();
            // Every entry must carry all four fields; one missing key or bad value fails the whole
            // page with code -99 and no partial list is delivered.
            listener.onFailed(new ObraTixError(-99, e.getMessage()));
        }
    }

    /**
     * 以异步方式发起一个创建订单的请求 ， 订单回调内容在 CallbackListener中
     *
     * @param c        上下文对象
     * @param order    订单参数实体
     * @param listener 订单创建成功接口回调
     */
    public static void doBuildOrder(final Activity c, OrderModel order, final OrderCallbackListener listener) {
        new AsyncTask<OrderModel, Void, OrderModel>() {
            ObraTixProxyApiException error;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {
                // The order arrives through execute(order), and on success this same object goes
                // to onSuccess, with any fields the API call set on it.
                OrderModel order = params[0];
                try {
                    ObraTixProxyApi.doBuildOrder(c, order);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel order) {
                if (order == null) {
                    // A null order from the caller reaches this point with error still null, which
                    // gives the default ObraTixError.
                    if (error == null) {
                        listener.onFailed(new ObraTixError());
                    } else {
                        listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    listener.onSuccess(order);
                }
            }
        }.execute(order);
    }

    /**
     * 执行异步任务，获取三星登录相关参数的调用
     */
    public static void doGetSanmsungLoginParam(final Activity c, final String channelAppid, final String channelSdkVersion, final String packageName, final CallbackListener listener) {
        new AsyncTask<String, Void, String[]>() {
            ObraTixProxyApiException error;

            @Override
            protected String[] doInBackground(String... params) {
                try {
                    // The API's array is returned as is; null or an empty array counts as failure
                    // below.
                    return ObraTixProxyApi.getSamsungLoginParams(c, channelAppid, channelSdkVersion, packageName);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (result == null || result.length == 0) {
                    if (error == null) {
                        // With no exception saved, a missing result is reported with code -104.
                        listener.onFailed(new ObraTixError(-104, "登录参数获失败"));
                    } else {
                        listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    // A non-empty result is read as two entries: the first becomes login_param,
                    // the second c_time.
                    Bundle bundle = new Bundle();
                    bundle.putString("login_param", result[0]);
                    bundle.putString("c_time", result[1]);
                    listener.onSuccess(bundle);
                }

            }
        }.execute(channelAppid, channelSdkVersion, packageName);
    }

    /**
     * 执行异步任务，获取腾讯账号订单并执行订单的创建
     */
    public static void doBuildTencentOrder(final Activity c, OrderModel order,
                                           final String openid, final String openKey, final String payToken,
                                           final String pf, final String pfkey, final String tencentLoginType,
                                           final OrderCallbackListener listener) {
        new AsyncTask<OrderModel, Void, OrderModel>() {
            ObraTixProxyApiException error;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {
                // Works like doBuildOrder, but the Tencent account values are sent along with the
                // order.
                OrderModel order = params[0];
                try {
                    ObraTixProxyApi.doBuildTencentOrder(c, order, openid, openKey, payToken, pf, pfkey, tencentLoginType);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel order) {
                if (order == null) {
                    if (error == null) {
                        listener.onFailed(new ObraTixError());
                    } else {
                        listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    listener.onSuccess(order);
                }
            }
        }.execute(order);
    }

    /**
     * 以异步方式发起一个登陆请求，返回一个openId ， 登陆回调内容在 CallbackListener中
     * Gionee渠道登录后，从channelToken的JSON中取出"h"字段作为channelToken。
     *
     * @param c        上下文对象
     * @param listener 账号登陆成功接口回调
     * @param user     用户参数实体
     */
    public static void doGetBSOpenId(final Activity c, final UserListener listener, final UserParam user) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                try {
                    ObraTixProxyApi.doGetBSOpenId(c, user);
                    // The UserParam sent to the server is the same object handed to
                    // onLoginSuccess.
                    return user;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null) {
                        listener.onLoginFailed(new ObraTixError());
                    } else {
                        listener.onLoginFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    //Gionee相关逻辑操作
                    if (isGionee()) {
                        try {
                            // For channel "27" the token becomes its "h" field: {"h":"abc"} gives
                            // "abc", an object without "h" gives "", and a null or non-JSON token
                            // throws into the catch and becomes "".
                            result.channelToken = new JSONObject(result.channelToken).optString("h");
                        } catch (Exception e) {
                            result.channelToken = "";
                        }
                    }
                    listener.onLoginSuccess(result);
                }

            }
        }.execute();
    }

    /**
     * 执行异步任务,往服务端发送报告
     *
     * @param context      context
     * @param actionName   操作名称
     * @param listener     监听器
     */
    public static void doReport(final Context context, final String actionName, final CallbackListener listener) {
        new AsyncTask<String, Void, Void>() {
            ObraTixProxyApiException error;

            @Override
            protected Void doInBackground(String... strings) {
                // Catching Throwable keeps every report failure, runtime errors included, away
                // from the caller; it is only printed.
                try {
                    LogUtils.v("report action" + actionName);
                    // The listener is passed straight to the API; this task never calls it.
                    ObraTixProxyApi.doReport(context, actionName, listener);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * 判断渠道ID是不是Gionee
     */
    private static boolean isGionee() {
        // TextUtils.equals accepts null, so a null channelId gives false; getInstance throws if
        // BSGameInfo was never loaded.
        return TextUtils.equals(BSGameInfo.getInstance().channelId, "27");
    }

    /**
     * 执行异步任务，获取登录结果参数
     */
    @Deprecated
    public static void doGetBSOpenId(final Activity c, final UserListener listener, String channel_user_id, String channel_token, String channel_uname) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                try {
                    // The execute arguments fill the UserParam in order as channel user id, token
                    // and name, after an empty first argument; unlike the newer overload, this
                    // path leaves the Gionee token unchanged.
                    UserParam user = new UserParam("", params[0], params[1], params[2]);
                    ObraTixProxyApi.doGetBSOpenId(c, user);
                    return user;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null) {
                        listener.onLoginFailed(new ObraTixError());
                    } else {
                        listener.onLoginFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    listener.onLoginSuccess(result);
                }

            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }

    //--------------------提交角色信息----------------------

    public static void doNotifyZone(final Activity c, final UserExtData extData, final User user) {
        // Sends role data with no callback; the API call declares no checked exception, so nothing
        // is caught here.
        new AsyncTask<UserExtData, Void, Void>() {

            @Override
            protected Void doInBackground(UserExtData... params) {
                UserExtData userData = params[0];
                ObraTixProxyApi.doNotifyZone(c, userData, user);
                return null;
            }

        }.execute(extData);
    }

    /**
     * 提交创建roleID
     *
     * @param c       activity
     * @param extData 用户拓展实体
     * @param user    user
     */
    public static void doCreateRole(final Activity c, final UserExtData extData, final User user) {
        new AsyncTask<UserExtData, Void, Void>() {

            @Override
            protected Void doInBackground(UserExtData... params) {
                UserExtData userData = params[0];
                // The same no-callback pattern, used for role creation.
                ObraTixProxyApi.doCreteRole(c, userData, user);
                return null;
            }

        }.execute(extData);
    }

    /**
     * Reports success whenever no ObraTixProxyApiException was thrown. onSuccess carries no
     * data.
     */
    public static void huaweiCashier(Context c, String biliOrderNo, String channelOrderNo, String sign, String signContent, final CallbackListener listener) {
        new AsyncTask<String, Void, String>() {
            ObraTixProxyApiException error;

            @Override
            protected String doInBackground(String... params) {
                if (params == null)
                    return null;
                try {
                    ObraTixProxyApi.huaweiCashier(c, biliOrderNo, channelOrderNo, sign, signContent);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The listener is always called here, on the main thread, which sees the error
                // written by doInBackground.
                if (error == null)
                    listener.onSuccess(null);
                else
                    listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
            }
        }.execute();
    }

}
