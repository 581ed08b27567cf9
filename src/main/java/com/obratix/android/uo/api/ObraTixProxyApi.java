/*
 * Wraps the SDK's server calls: session binding, order creation, balance and consume calls, config
 * fetches, role and zone reports, and device info upload. Each request method builds an anonymous
 * BSGameAuthOperation whose doRequest appends a path to the host it is given. It fills a
 * form-encoded POST, or a plain GET, from defaultQueryParams plus call-specific pairs, sends it
 * through HttpManager and hands the body to a private parser. Several parsers reject an empty or
 * non-object body and treat a non-zero code as an error. They then copy reply fields onto the
 * caller's model object, so results reach callers through those objects as well as through return
 * values. State shared across calls lives in statics: mUser,
 * BSUploadDeviceInfoTask.BD_INFO_CALL_TIME and the host lists in Constants.
 */
package com.obratix.android.uo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.LogUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static, and each request builds its own parameter list, so calls share only the
 * static fields and the Constants and singleton values they read.
 */
public class ObraTixProxyApi {
    /**
     * Holds the user filled in by the last successful parseOpenId; doBuildOrder reads its age, so
     * a bind.session call must have succeeded earlier in the process before an order is built.
     */
    private static User mUser = null;

    /**
     * Reports activation. While BSUploadDeviceInfoTask.BD_INFO_CALL_TIME is below 1, the device
     * info string goes along as bd_info; once a reply with code 0 arrives the counter is raised,
     * so later activations send only the default parameters. Parse failures are logged and
     * dropped, so the caller learns nothing about the server's answer.
     */
    public static void doLogActivate(final Context context) throws ObraTixProxyApiException {

        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/activate";

                List<BasicNameValuePair> params;

                // Worked example: with the counter at 0 this branch adds bd_info; a code-0 reply
                // moves it to 1, and from then on both this check and the one in getLoginParams
                // take the shorter parameter set.
                if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) {
                    params = defaultQueryParams(context, DeviceUtil.getInstance().getDeviceInfo());
                } else {
                    params = defaultQueryParams(context);
                }

                HttpPost httpRequest = new HttpPost(url);

                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                // The pairs are form-encoded as UTF-8 into the POST body, so non-ASCII values keep
                // their characters.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                // Transport errors from executeForString are declared on doRequest and are not
                // caught here; only the JSON checks below are wrapped in the try.
                String rsp = HttpManager.executeForString(context, httpRequest);
                try {
                    JSONObject jObject = checkIsJSONObject(rsp);
                    // optInt without a default reads a missing code as 0, so a JSON object with no
                    // code field counts as success and still raises the counter.
                    int status = jObject.optInt("code");
                    if (status == 0) {
                        LogUtils.i("-oo3");
                        BSUploadDeviceInfoTask.BD_INFO_CALL_TIME++;
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                // doRequest yields null whatever the reply held; the counter is the only trace of
                // the outcome.
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doLogActivate");
    }

    /**
     * Fetches the hot config as a plain GET with no parameters; the body is read and thrown away,
     * so the request itself and any exception it raises are the only effects.
     */
    public static void getUoSdkHotConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {

        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {

                String url = host + "/gamesdk/uoSdkHotConfig.json";

                HttpGet httpRequest = new HttpGet(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");

                HttpManager.executeForString(context, httpRequest);
                return null;
            }
        };

        // Calls doRequest directly on the one host Constants.HOT_CONFIG_HOST instead of going
        // through Execute and Constants.httpList. The body is discarded, and any error propagates
        // to the caller.
        op.doRequest(Constants.HOT_CONFIG_HOST);
    }

    /**
     * Fetches the client config and stores its config_http string through Constants.setHttpList,
     * which feeds the host list later operations pass to Execute. Parse problems are logged and
     * rethrown as ObraTixProxyApiException, unlike doLogActivate, so Execute sees the failure.
     */
    public static void getUoSdkConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/config";
                HttpPost httpRequest = new HttpPost(url);
                List<BasicNameValuePair> params = defaultQueryParams(context);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(context, httpRequest);
                try {
                    JSONObject jObject = checkIsJSONObject(rsp);
                    // optString yields an empty string when config_http is absent, and that empty
                    // string is still handed to setHttpList.
                    String httpList = jObject.optString("config_http");
                    Constants.setHttpList(httpList);
                    // Logs each stored host after the update so the new list can be checked.
                    for (String s : Constants.httpList) {
                        Log.i("TAG", "doRequest: "+s);
                    }
                    return "";
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw e;
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw new ObraTixProxyApiException(e);
                }
            }
        };
        op.Execute(0, Constants.httpList, "config");
    }

    /**
     * Requests login parameters for a channel identified by an app id, channel SDK version and
     * package name. It returns the two-element array built by the matching parser below: the
     * login_params string and the c_time value as a decimal string.
     */
    public static String[] getSamsungLoginParams(final Activity activity, final String samsung_appid, final String channelSdkVersion, final String packageName) throws ObraTixProxyApiException {
        BSGameAuthOperation<String[]> op = new BSGameAuthOperation<String[]>() {
            @Override
            public String[] doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/samsung.login.params";
                List<BasicNameValuePair> params = defaultQueryParams(activity);

                params.add(new BasicNameValuePair("samsung_appid", samsung_appid));
                params.add(new BasicNameValuePair("channel_sdk_version", channelSdkVersion));
                params.add(new BasicNameValuePair("package_name", packageName));

                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(activity, httpRequest);

                // Any exception from the parser leaves doRequest and reaches Execute.
                return parseSamsungLoginParams(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "getSamsungLoginParams");

    }

    /**
     * Fetches one page of purchase history for user.userID, using the period, page token and page
     * size held in model. The parsed data string is written to model.purchaseHistories, and the
     * value doRequest returns is not used here, so callers read the result from model.
     */
    public static void queryHistoryOrder(final Context context, final User user, final HistoryModel model) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/purchase/resume";
                List<BasicNameValuePair> params = defaultQueryParams(context);

                params.add(new BasicNameValuePair("query_period", String.valueOf(model.queryPeriod)));
                // model.nextPageToken goes in unchecked; a null token still adds the pair.
                params.add(new BasicNameValuePair("page_token", model.nextPageToken));
                params.add(new BasicNameValuePair("max_results", String.valueOf(model.maxPesults)));
                params.add(new BasicNameValuePair("user_id", user.userID));

                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(context, httpRequest);

                return parseHistoryOrder(rsp, model);
            }
        };
        op.Execute(0, Constants.httpList, "queryHistoryOrder");
    }

    /**
     * Binds the login session. It posts getLoginParams to bind.session and lets parseOpenId write
     * the server's ids, session and tokens back into user. A fully successful parse also stores
     * user in mUser, which doBuildOrder depends on.
     */
    public static void doGetBSOpenId(final Activity activity, final UserParam user) throws ObraTixProxyApiException {

        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/bind.session";
                HttpPost httpRequest = new HttpPost(url);

                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpRequest.setEntity(new UrlEncodedFormEntity(getLoginParams(activity, user), "utf-8"));

                String rsp = HttpManager.executeForString(activity, httpRequest);
                // parseOpenId throws on an empty, non-object or non-zero-code reply, and mUser is
                // then left unchanged.
                parseOpenId(rsp, user);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doGetBSOpenId");
    }

    /**
     * Builds the login form. It starts from defaultQueryParams and adds device info under the same
     * BD_INFO_CALL_TIME rule as doLogActivate, but without raising the counter. It then appends
     * the auth fields unconditionally and each channel field only when non-null. It also calls
     * CloudStorageUtil.syncUserParam(user) before returning, so every call has that side effect
     * even if the list is never sent.
     */
    public static List<BasicNameValuePair> getLoginParams(final Activity activity, final UserParam user) {
        List<BasicNameValuePair> params;

        if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) {
            params = defaultQueryParams(activity, DeviceUtil.getInstance().getDeviceInfo());
        } else {
            params = defaultQueryParams(activity);
        }
        // auth_info_type, auth_info, auth_stats and age are added unconditionally, while the
        // blocks below skip fields that are null.
        params.add(new BasicNameValuePair("auth_info_type", user.auth_info_type));
        params.add(new BasicNameValuePair("auth_info", user.auth_info));
        params.add(new BasicNameValuePair("auth_stats", String.valueOf(user.auth_stats)));
        if (user.channelUID != null) {
            params.add(new BasicNameValuePair("channel_user_id", user.channelUID));
        }
        if (user.channelToken != null) {
            params.add(new BasicNameValuePair("channel_token", user.channelToken));
        }
        if (user.channelUName != null) {
            params.add(new BasicNameValuePair("channel_username", user.channelUName));
        }
        if (user.extra != null) {
            params.add(new BasicNameValuePair("extra", user.extra));
        }
        params.add(new BasicNameValuePair("age", String.valueOf(user.age)));

        if (user.tencentLoginType != null) {
            params.add(new BasicNameValuePair("tencent_type", user.tencentLoginType));
        }
        if (user.ip != null) {
            params.add(new BasicNameValuePair("ip", user.ip));
        }
        if (user.machine_id != null) {
            params.add(new BasicNameValuePair("machineid", user.machine_id));
        }
        if (user.pps_sign != null) {
            params.add(new BasicNameValuePair("pps_sign", user.pps_sign));
        }
        if (user.pps_timestamp != null) {
            params.add(new BasicNameValuePair("pps_timestamp", user.pps_timestamp));
        }
        if (user.kugou_timestamp != null) {
            params.add(new BasicNameValuePair("kugou_timestamp", user.kugou_timestamp));
        }
        if (user.nubia_game_id != null) {
            params.add(new BasicNameValuePair("nubia_game_id", user.nubia_game_id));
        }
        // platformId gates the pair, and subPatformId rides along under it even if subPatformId
        // itself is null.
        if (user.platformId != null) {
            params.add(new BasicNameValuePair("platformId", user.platformId));
            params.add(new BasicNameValuePair("subPatformId", user.subPatformId));
        }

        if (user.ouwan_timestamp != null) {
            params.add(new BasicNameValuePair("ouwan_timestamp", user.ouwan_timestamp));
        }
        // A non-null info object adds all ten prefixed pairs at once, whatever the individual
        // field values are.
        if (user.kaopu_info != null) {
            UserParam.KaopuInfo info = user.kaopu_info;
            params.add(new BasicNameValuePair("kaopu_openid", info.openid));
            params.add(new BasicNameValuePair("kaopu_tag", info.tag));
            params.add(new BasicNameValuePair("kaopu_tagid", info.tagid));
            params.add(new BasicNameValuePair("kaopu_appid", info.appid));
            params.add(new BasicNameValuePair("kaopu_channelkey", info.channelKey));
            params.add(new BasicNameValuePair("kaopu_r", info.r));
            params.add(new BasicNameValuePair("kaopu_devicetype", info.devicetype));
            params.add(new BasicNameValuePair("kaopu_imei", info.imei));
            params.add(new BasicNameValuePair("kaopu_sign", info.sign));
            params.add(new BasicNameValuePair("kaopu_auth_url", info.url));
        }
        if (user.huawei_timestamp != null)
            params.add(new BasicNameValuePair("huawei_timestamp", user.huawei_timestamp));

        if (user.oppo_ssoid != null)
            params.add(new BasicNameValuePair("oppo_ssoid", user.oppo_ssoid));

        if (user.quickSDK_channel_id != null)
            params.add(new BasicNameValuePair("quickSDK_channel_id", user.quickSDK_channel_id));

        if (user.kuaikan_deviceLogin != null)
            params.add(new BasicNameValuePair("kuaikan_deviceLogin", user.kuaikan_deviceLogin));

        if (user.samsungSignValue != null)
            params.add(new BasicNameValuePair("samsung_signValue", user.samsungSignValue));

        if (user.lyg_agentgame != null) {
            params.add(new BasicNameValuePair("lyg_agentgame", user.lyg_agentgame));
        }
        if (user.lyg_url != null) {
            params.add(new BasicNameValuePair("lyg_url", user.lyg_url));
        }
        if (user.jrtt_user_type != null) {
            params.add(new BasicNameValuePair("jrtt_user_type", user.jrtt_user_type));
        }
        if (user.toutiao_open_id != null) {
            params.add(new BasicNameValuePair("toutiao_open_id", user.toutiao_open_id));
        }
        if (user.level != null) {
            params.add(new BasicNameValuePair("level", user.level));
        }
        if (user.hf_channel != null) {
            params.add(new BasicNameValuePair("hf_channel", user.hf_channel));
        }
        if (user.hf_sid != null) {
            params.add(new BasicNameValuePair("hf_sid", user.hf_sid));
        }
        // Sent under the key channel_sdk_version, which defaultQueryParams may already have added
        // from BSGameInfo; in that case both pairs appear in the body.
        if (user.hf_sdk_version != null) {
            params.add(new BasicNameValuePair("channel_sdk_version", user.hf_sdk_version));
        }

        CloudStorageUtil.getInstance().syncUserParam(user);
        return params;
    }

    /**
     * Returns "1" only when BSGameInfo's channelCpId equals "sandbox" exactly; TextUtils.equals
     * treats a null channelCpId as unequal, which gives "0".
     */
    private static String getSandBoxValue() {
        boolean isSandBox = TextUtils.equals(BSGameInfo.getInstance().channelCpId, "sandbox");
        return isSandBox ? "1" : "0";
    }

    /**
     * Creates a payment order. The form carries the order's identity, amount and product fields
     * plus optional channel fields. parseOrderRsp then overwrites many of the same fields with the
     * server's values, including bs_trade_no, notify_url and product_id, so the caller reads the
     * created order back from the same object.
     */
    public static void doBuildOrder(final Context context, final OrderModel order) throws ObraTixProxyApiException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/add.pay.order";
                List<BasicNameValuePair> params = defaultQueryParams(context);

                // The order's channel_sign is sent under the name order_sign, and parseRsp later
                // replaces channel_sign with the server's value.
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("productName", order.productName));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("game_money", String.valueOf(order.game_money)));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                // mUser is the user saved by the last successful parseOpenId, and its age goes
                // into every order built here.
                params.add(new BasicNameValuePair("age", String.valueOf(mUser.age)));
                // Fields tested with TextUtils.isEmpty here and below skip both null and empty
                // strings, while fields tested against null are posted even when empty. Example:
                // product_id "" is posted as an empty product_id pair, but uo_product_id "" is not
                // posted.
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }
                if (order.roleId != null) {
                    params.add(new BasicNameValuePair("role_id", order.roleId));
                }
                // channel_cp_id and ali_creator are posted even when null.
                params.add(new BasicNameValuePair("channel_cp_id", order.channel_cp_id));
                params.add(new BasicNameValuePair("ali_creator", order.ali_creator));

                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }
                if (order.channel_token != null) {
                    params.add(new BasicNameValuePair("channel_token", order.channel_token));
                }
                if (order.samsung_appid != null) {
                    params.add(new BasicNameValuePair("samsung_appid", order.samsung_appid));
                }
                if (order.netease_pay_sdk_version != null) {
                    params.add(new BasicNameValuePair("netease_pay_sdk_version", order.netease_pay_sdk_version));
                }
                if (order.platformId != null) {
                    params.add(new BasicNameValuePair("platformId", order.platformId));
                    params.add(new BasicNameValuePair("subPatformId", order.subPatformId));
                }
                if (order.direct_mode != null) {
                    params.add(new BasicNameValuePair("direct_mode", order.direct_mode));
                }
                if (!TextUtils.isEmpty(order.jinli_user_id)) {
                    params.add(new BasicNameValuePair("jinli_user_id", order.jinli_user_id));
                }
                if (!TextUtils.isEmpty(order.kuaishou_channelid)) {
                    params.add(new BasicNameValuePair("kuaishou_channelid", order.kuaishou_channelid));
                }
                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(context, httpRequest);
                // After this call, the order object holds the server's version of the order;
                // doRequest itself returns null.
                parseOrderRsp(rsp, order);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doBuildOrder");
    }

    /**
     * Reports the role and server the user entered. The ids are turned into strings, and the reply
     * is only logged.
     */
    public static void doNotifyZone(final Context context, final UserExtData userData, final User user) {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/notify.zone";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("user_id", user.userID));
                // userData.roleInfo and userData.serverInfo must be non-null, since their fields
                // are read directly.
                params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role_name", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(context, httpRequest);
                LogUtils.d(rsp);
                return null;
            }
        };
        try {
            // Only ObraTixProxyApiException is swallowed, and the caller gets no result either
            // way.
            op.Execute(0, Constants.httpList, "doNotifyZone");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * Reports a newly created role with the same fields as doNotifyZone, except that the role name
     * travels under the key role rather than role_name. The reply is not read.
     */
    public static void doCreteRole(final Context context, final UserExtData userData, final User user) {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/createrole";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("user_id", user.userID));
                params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpManager.executeForString(context, httpRequest);
                return null;
            }
        };
        try {
            // Only ObraTixProxyApiException is swallowed, and the caller gets no result either
            // way.
            op.Execute(0, Constants.httpList, "doCreteRole");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * Creates an order on the second order endpoint, adding the caller's openid, openkey, pay
     * token, pf, pfkey and login type plus the sandbox flag. Unlike doBuildOrder it sends no age,
     * so it does not depend on mUser. The reply goes through parseRsp for the shared order fields
     * and then sets the order's success flag.
     */
    public static void doBuildTencentOrder(final Context context, final OrderModel order, final String openid, final String openKey, final String payToken, final String pf, final String pfkey, final String tencentLoginType) throws ObraTixProxyApiException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/add.tencent.order";
                List<BasicNameValuePair> params = defaultQueryParams(context);

                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                // is_sandbox comes from getSandBoxValue, so it is "1" only for the sandbox channel
                // cp id.
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }

                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                // The raw reply is logged before parsing.
                String rsp = HttpManager.executeForString(context, httpRequest);
                LogUtils.d(rsp);

                parseTencentOrderRsp(rsp, order);
                return null;
            }
        };

        op.Execute(0, Constants.httpList, "doBuildTencentOrder");
    }

    /**
     * Sends a GET to Constants.GAME_INFO_URL plus "/" plus actionName. It adds no parameters and
     * no User-Agent header, and it discards the body.
     */
    public static void doReport(final Context context, final String actionName, CallbackListener listener) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                // actionName is appended as a raw path segment with no encoding applied.
                String url = host + "/" + actionName;
                HttpGet httpGet = new HttpGet(url);
                HttpManager.executeForString(context, httpGet);
                return null;
            }
        };
        op.doRequest(Constants.GAME_INFO_URL);
    }

    //请求平台币数量
    public static int requestBalance(final Context c, final String openid, final String openKey, final String payToken, final String pf, final String pfkey, final String tencentLoginType) throws ObraTixProxyApiException {
        // Queries the account's balance. Every exception inside the try, including a failed send
        // or parse, becomes -1, and parseBalance also yields -1 for malformed JSON. A reply
        // without a balance field reads as 0. Example: {"balance":25} gives 25, {"code":0} gives
        // 0, and an empty body gives -1.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/tencent.balance.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);

                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                String rsp = "";
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                    rsp = HttpManager.executeForString(c, httpRequest);
                    LogUtils.d(rsp);

                    // Because this is inside the try, an exception from parseBalance becomes -1
                    // instead of reaching Execute.
                    return parseBalance(rsp);
                } catch (Exception e) {
                    return -1;
                }
            }
        };

        return op.Execute(0, Constants.httpList, "requestBalance");
    }

    //消费
    public static int consume(final Context c, final String openid, final String openKey, final String payToken, final String pf, final String pfkey, final String amount, final String tencentLoginType) throws ObraTixProxyApiException {
        // Deducts amt and returns the reply's result field through parseConsume, which gives -1
        // when result is missing or the JSON is malformed. Unlike requestBalance, send failures
        // and empty bodies propagate as exceptions.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/tencent.pay.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);

                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                return parseConsume(rsp);
            }
        };

        return op.Execute(0, Constants.httpList, "consume");
    }

    //消费
    public static int consume(final Context c, final String bs_order, final String openid, final String openKey, final String payToken, final String pf, final String pfkey, final String amount, final String tencentLoginType) throws ObraTixProxyApiException {
        // Same request as the other consume overload plus order_no, but the reply is read with
        // parseBalance. This overload therefore returns the balance field, or 0 if it is absent,
        // rather than result. Example: {"result":0,"balance":80} returns 80 here and 0 from the
        // other overload.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/tencent.pay.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);

                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                params.add(new BasicNameValuePair("order_no", bs_order));

                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                return parseBalance(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume2");
    }

    //购买礼品
    public static int present(final Context c, final String openid, final String openKey, final String payToken, final String pf, final String pfkey, final String presentTimes, final String tencentLoginType) throws ObraTixProxyApiException {
        // Sends presenttimes in place of amt and returns the balance field of the reply through
        // parseBalance.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/tencent.present.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);

                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("presenttimes", presentTimes));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                return parseBalance(rsp);

            }
        };
        return op.Execute(0, Constants.httpList, "present");
    }

    //华为收银台返回地址
    public static int huaweiCashier(final Context c, final String biliOrderNo, final String channelOrderNo, final String sign, final String signContent) throws ObraTixProxyApiException {
        // Forwards a cashier callback carrying the platform and channel order numbers, the
        // signature and the signed content. The return value comes from parseCode.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                String url = host + "/api/client/pay/hms/callback";
                List<BasicNameValuePair> params = defaultQueryParams(c);

                params.add(new BasicNameValuePair("bili_order_no", biliOrderNo));
                params.add(new BasicNameValuePair("channel_order_no", channelOrderNo));
                params.add(new BasicNameValuePair("sign", sign));
                params.add(new BasicNameValuePair("sign_content", signContent));

                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpRequest.getURI().toString());
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(c, httpRequest);
                LogUtils.d(rsp);
                return parseCode(rsp);

            }
        };
        return op.Execute(0, Constants.httpList, "consume");
    }

    /**
     * Fetches privacy and agreement settings. It uses defaultQueryParamsForPrivacyProtocol, which
     * leaves out the device identifiers, plus version=1, and returns the model from
     * parsePrivacyProtocol, which can be null.
     */
    public static ProtocolModel getUserPrivacyProtocol(final Context c) throws ObraTixProxyApiException {

        BSGameAuthOperation<ProtocolModel> op = new BSGameAuthOperation<ProtocolModel>() {
            @Override
            public ProtocolModel doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {

                String url = host + "/api/client/privacy.url";
                List<BasicNameValuePair> params = defaultQueryParamsForPrivacyProtocol(c);

                params.add(new BasicNameValuePair("version", "1"));
                HttpPost httpRequest = new HttpPost(url);
                httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                String rsp = HttpManager.executeForString(c, httpRequest);

                return parsePrivacyProtocol(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "userPrivacyProtocol");
    }

    /**
     * Uploads device info to /api/device/update using Constants.deviceUpdateList rather than
     * httpList. The info string is read once before the operation is built and reused by doRequest
     * however many times it runs. When it is empty, no request is made and only a log line is
     * written. BD_INFO_CALL_TIME is not touched.
     */
    public static void updateDeviceInfo(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        final String bd_info = DeviceUtil.getInstance().getDeviceInfo();
        if (!TextUtils.isEmpty(bd_info)) {
            LogUtils.i("-oo1");
            BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
                @Override
                public String doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException {
                    LogUtils.i("-oo6");
                    String url = host + "/api/device/update";
                    HttpPost httpRequest = new HttpPost(url);

                    List<BasicNameValuePair> params = defaultQueryParams(context, bd_info);

                    httpRequest.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                    HttpManager.executeForString(context, httpRequest);
                    return "";
                }
            };

            op.Execute(0, Constants.deviceUpdateList, "updateDeviceInfo");
        } else {
            LogUtils.i("-oo2");
        }
    }

    /**
     * Turns the login-params reply into {login_params, c_time}. The catch takes every Exception,
     * so the exceptions thrown inside for invalid JSON or a non-zero code are themselves wrapped
     * in a new ObraTixProxyApiException, and callers see the wrapper.
     */
    private static String[] parseSamsungLoginParams(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            // A missing code defaults to 1, so a reply must carry code 0 explicitly to pass.
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            // c_time is read as a long, so a missing or non-numeric value becomes 0 and the second
            // element becomes "0"; a missing login_params becomes "".
            return new String[]{jObject.optString("login_params"), String.valueOf(jObject.optLong("c_time"))};

        } catch (Exception e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Copies the bind.session reply into user and stores it in mUser once every step has passed.
     * Fields are updated as it goes, so an exception part-way through leaves user partly changed
     * while mUser keeps its old value.
     */
    private static void parseOpenId(String rsp, User user) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            // When age is present, auth_stats is read with getInt, which throws if it is missing
            // or not numeric; that JSONException becomes an ObraTixProxyApiException.
            if (jObject.has("age")) {
                user.age = jObject.getInt("age");
                user.auth_stats = jObject.getInt("auth_stats");
            }
            String openId = jObject.optString("user_id");
            String channelUid = jObject.optString("channel_user_id");
            // optString yields "" for a missing user_id, so userID is overwritten with an empty
            // string rather than kept.
            user.userID = openId;

            // A channel uid the caller already set wins over the server's value, while the two
            // fields below take the server's value whenever it is non-empty.
            if (user.channelUID == null) {
                user.channelUID = channelUid;
            }

            if (!TextUtils.isEmpty(channelUid)) {
                user.hf_verified_uid = channelUid;
            }
            if (!TextUtils.isEmpty(channelUid)) {
                user.toutiao_channel_uid = channelUid;
            }
            user.sessionid = jObject.optString("session_id");
            user.channelID = jObject.optString("channel_id");
            // The token fields below replace the user's values only when the reply has a non-empty
            // string, so earlier values survive a reply that leaves them out.
            String accesskey = jObject.optString("kupai_access_token");
            if (!TextUtils.isEmpty(accesskey)) {
                user.channelToken = accesskey;
            }
            String coolpadExpiresIn = jObject.optString("kupai_expires_in");
            if (!TextUtils.isEmpty(coolpadExpiresIn)) {
                user.coolpadExpiresIn = coolpadExpiresIn;

            }
            String coolpadOpenId = jObject.optString("kupai_open_id");
            if (!TextUtils.isEmpty(coolpadOpenId)) {
                user.coolpadOpenId = coolpadOpenId;
            }
            String coolpadRefrestoken = jObject.optString("kupai_refresh_token");
            if (!TextUtils.isEmpty(coolpadRefrestoken)) {
                user.coolpadRefrestoken = coolpadRefrestoken;
            }
            String creator = jObject.optString("ali_creator");
            if (!TextUtils.isEmpty(creator)) {
                user.creator = creator;
            }

            // Reached only after every read above succeeded.
            mUser = user;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Returns the data field as a string and also stores it in model.purchaseHistories. getString
     * throws for a missing data key, and that error is wrapped; a nested object or array comes
     * back as its JSON text.
     */
    private static String parseHistoryOrder(String rsp, HistoryModel model) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            String data = jObject.getString("data");
            model.purchaseHistories = data;
            return data;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Applies the common order fields through parseRsp, which throws on a non-zero code before
     * anything is written, then copies the channel-specific fields. Each of those uses optString,
     * so a missing key writes "" over whatever the order held.
     */
    private static void parseOrderRsp(String rsp, OrderModel order) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;

            parseRsp(order, jObject);

            order.vivo_accesskey = jObject.optString("vivo_accessKey");
            order.vivo_trans_no = jObject.optString("vivo_orderNumber");
            order.jinli_submit_time = jObject.optString("jinli_submit_time");
            order.jinli_order_info = jObject.optString("jinli_order_info");
            order.meizu_createTime = jObject.optString("meizu_create_time");
            order.meizu_sign = jObject.optString("meizu_sign");
            order.anzhi_orderJsonData = jObject.optString("anzhi_orderJsonData");
            order.uc_sign = jObject.optString("uc_sign");
            order.fan_sign = jObject.optString("fan_sign");
            order.kuaikan_trans_data = jObject.optString("kuaikan_trans_data");
            order.kuaikan_sign = jObject.optString("kuaikan_sign");
            order.samsung_order_params = jObject.optString("samsung_order_params");
            order.netease_pay_url = jObject.optString("netease_pay_url");
            order.meitu_pay_info = jObject.optString("meitu_pay_info");
            order.sign = jObject.optString("sign");

        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Shared by both order parsers. The code check comes first. After it, fields are overwritten
     * from the reply, and the has() checks keep the old amount, subject and product name when
     * those keys are absent.
     */
    private static void parseRsp(OrderModel order, JSONObject jObject) throws ObraTixProxyApiException {
        int code = jObject.optInt("code", 1);
        if (code != 0) {
            String msg = jObject.optString("message", "invalid response");
            throw new ObraTixProxyApiException(code, msg);
        }
        order.bs_trade_no = jObject.optString("order_no");
        order.return_url = jObject.optString("return_url");
        order.notify_url = jObject.optString("notify_url");

        order.extension_info = jObject.optString("remark");
        // product_id is set from product_id here, then replaced by channel_product_id if that key
        // exists. Example: {"product_id":"p1","channel_product_id":"c9"} leaves "c9"; with only
        // product_id it stays "p1"; with neither it becomes "".
        order.product_id = jObject.optString("product_id");
        order.extral_info = jObject.optString("extral_info");
        order.channel_product_id = jObject.optString("channel_product_id");
        order.channel_money = jObject.optString("channel_money");
        order.channel_sign = jObject.optString("channel_sign");
        order.create_timeStamp = jObject.optString("create_timestamp");

        if (jObject.has("amount")) {
            // amount arrives as text and is parsed with Integer.parseInt, so "600" sets total_fee
            // to 600. A non-numeric or empty value throws NumberFormatException, which the
            // callers' JSONException handlers do not catch.
            int total_fee = Integer.parseInt(jObject.optString("amount"));
            order.total_fee = total_fee;
        }

        if (jObject.has("subject")) {
            String subject = jObject.optString("subject");
            order.subject = subject;
        }

        if (jObject.has("product_name")) {
            String productName = jObject.optString("product_name");
            order.productName = productName;
        }

        if (jObject.has("channel_product_id")) {
            String channel_product_id = jObject.optString("channel_product_id");
            order.product_id = channel_product_id;
        }
    }

    /**
     * After the shared fields, it sets the order's success flag to true only when result is 0; a
     * missing result reads as -1 and gives false.
     */
    private static void parseTencentOrderRsp(String rsp, OrderModel order) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            parseRsp(order, jObject);

            order.tencent_success = jObject.optInt("result", -1) == 0;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Checks that a non-empty body is a JSON object and then returns 0 whatever it contains;
     * malformed JSON is swallowed and also returns 0. Empty or non-object bodies throw.
     */
    private static int parseOrderRsp(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject object = (JSONObject) oResponse;
        } catch (JSONException e) {
        }
        return 0;
    }

    /**
     * Returns the result field, or -1 when it is absent. Malformed JSON also yields -1, while an
     * empty body or a non-object throws.
     */
    private static int parseConsume(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            return jObject.optInt("result", -1);
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * Returns the balance field, which is 0 when absent because optInt has no default here.
     * Malformed JSON yields -1, and an empty or non-object body throws. Example: {"balance":"12"}
     * gives 12, since optInt converts numeric strings.
     */
    private static int parseBalance(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            return jObject.optInt("balance");
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * Returns -1 when code is 0. An empty body, a non-object, a body that fails to parse or a
     * non-zero code comes out as an exception.
     */
    private static int parseCode(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            // A missing code defaults to 1 and so takes the failure path.
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
        return -1;
    }

    /**
     * Builds a ProtocolModel from the reply without checking any code, so absent fields come
     * through as "" or 0. Malformed JSON prints the stack trace and returns null, while empty or
     * non-object bodies throw.
     */
    private static ProtocolModel parsePrivacyProtocol(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object response = new JSONTokener(rsp).nextValue();
            if (response == null || !(response instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jsonObject = (JSONObject) response;
            String privacyUrl = jsonObject.optString("privacy_url");
            // The version and the five switch values read as 0 when missing or not numeric.
            int version = jsonObject.optInt("agreement_version");
            int privacySwitch = jsonObject.optInt("privacy_url_switch");
            int userAgreementSwitch = jsonObject.optInt("user_url_switch");
            int privacyPopSwitch = jsonObject.optInt("privacy_pop_switch");
            int userPopSwitch = jsonObject.optInt("user_pop_switch");
            int reminderPopSwitch = jsonObject.optInt("reminder_pop_switch");

            ProtocolModel model = new ProtocolModel();
            model.setPrivacyUrl(privacyUrl);
            model.setProtocolVersion(version);
            model.setPrivacySwitch(privacySwitch);
            model.setUserAgreementSwitch(userAgreementSwitch);
            model.setPrivacyPopSwitch(privacyPopSwitch);
            model.setUserPopSwitch(userPopSwitch);
            model.setReminderPopSwitch(reminderPopSwitch);
            return model;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shorthand for the full default set without bd_info.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context context) {
        return defaultQueryParams(context, null);
    }


    /**
     * Builds a new mutable LinkedList for each call, so callers can append their own pairs without
     * touching other requests. It holds the app ids from BSGameInfo, the device udid and cached
     * device ids, the SDK type and version, and a millisecond timestamp taken when the list is
     * built. bd_info is added only when non-empty, and channel_sdk_version only when BSGameInfo
     * holds one.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context context, String bd_info) {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        params.add(new BasicNameValuePair("udid", DeviceUtil.getInstance().getUdid()));
        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", "2.6.4"));
        // Empty and null strings both skip bd_info, so passing "" gives the same list as
        // defaultQueryParams(context).
        if (!TextUtils.isEmpty(bd_info)) {
            LogUtils.i("-oo5");
            params.add(new BasicNameValuePair("bd_info", bd_info));
        }
        params.add(new BasicNameValuePair("bd_id", DeviceUtil.getInstance().getBdid(ValueType.CACHE)));
        params.add(new BasicNameValuePair("oldBuvid", DeviceUtil.getInstance().getBuvidV1(ValueType.CACHE)));
        params.add(new BasicNameValuePair("curBuvid", DeviceUtil.getInstance().getBuvidV2(ValueType.CACHE)));

        if (BSGameInfo.getInstance().channelSdkVersion != null)
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));
        return params;
    }

    /**
     * Variant for the privacy call, with the same app identifiers, SDK fields and timestamp as
     * defaultQueryParams but no udid, bd_info or device ids.
     */
    private static List<BasicNameValuePair> defaultQueryParamsForPrivacyProtocol(Context context) {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", "2.6.4"));
        if (BSGameInfo.getInstance().channelSdkVersion != null)
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));
        return params;
    }

    /**
     * Public helper used by doLogActivate and getUoSdkConfig. Empty input and any top-level value
     * other than an object, such as an array or JSON null, raise ObraTixProxyApiException.
     * Malformed text raises JSONException, which callers must handle separately.
     */
    public static JSONObject checkIsJSONObject(String rsp) throws JSONException, ObraTixProxyApiException {

        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("Response is empty");
        }
        Object response = new JSONTokener(rsp).nextValue();
        if (response == null || !(response instanceof JSONObject)) {
            throw new ObraTixProxyApiException("Json resolve error");
        }
        return (JSONObject) response;
    }
}
