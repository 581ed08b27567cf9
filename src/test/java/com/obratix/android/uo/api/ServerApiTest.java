/*
 * Calls ObraTixProxyApi against the SDK server with a fixed body per path. It checks which answer
 * fields are copied into the models, which codes are thrown, and how Constants.httpList is walked.
 * failureCode returns the ObraTixProxyApiException code and fails when nothing is thrown. restore
 * clears the fixed bodies and points the hosts back at the server, because the tests overwrite
 * Constants.httpList.
 */
package com.obratix.android.uo.api;

import android.app.Activity;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.StandIns;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.UserParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

/** How ObraTixProxyApi reads the server's answers and walks its host list. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private static final String BIND = "/api/client/bind.session";
    private Activity activity;

    interface Call {
        void run() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        StandIns.sdk.fixedAnswers.clear();
        StandIns.pointHosts();
    }

    private static void answer(String path, String body) {
        StandIns.sdk.fixedAnswers.put(path, body);
    }

    private static int failureCode(Call call) throws Exception {
        try {
            call.run();
        } catch (ObraTixProxyApiException e) {
            return e.mCode;
        }
        throw new AssertionError("no failure");
    }

    private UserParam login() throws ObraTixProxyApiException {
        // The channel user id cu-1 and the token go in; doGetBSOpenId fills the rest from the bind
        // answer.
        UserParam user = new UserParam("", "cu-1", "tok", "name");
        ObraTixProxyApi.doGetBSOpenId(activity, user);
        return user;
    }

    @Test
    public void parsersReadTheAnswers() throws Exception {
        answer(BIND, "{\"code\":0,\"user_id\":\"77\",\"channel_user_id\":\"srv\",\"session_id\":\"s1\",\"age\":18,\"auth_stats\":1}");
        UserParam user = login();
        // The server's channel_user_id "srv" does not replace the cu-1 that was sent.
        assertEquals("77/cu-1/s1/18/1", user.userID + "/" + user.channelUID + "/" + user.sessionid + "/" + user.age + "/" + user.auth_stats);

        String orders = "/api/client/add.pay.order";
        answer(orders, "{\"code\":0,\"order_no\":\"UO1\",\"amount\":\"600\",\"product_id\":\"p1\",\"channel_product_id\":\"cp9\",\"remark\":\"r\"}");
        OrderModel order = new OrderModel("77", "name", "Hero", "1", 1, 1, "cp-1", "subject", "ext");
        order.notify_url = "http://cp/notify";
        ObraTixProxyApi.doBuildOrder(activity, order);
        // product_id takes channel_product_id, extension_info takes remark, and notify_url comes
        // back empty.
        assertEquals("UO1/600/cp9/r/", order.bs_trade_no + "/" + order.total_fee + "/" + order.product_id + "/"
                + order.extension_info + "/" + order.notify_url);
        answer(orders, "{\"message\":\"no code\"}");
        // An answer without a code fails with code 1.
        assertEquals(1, failureCode(() -> ObraTixProxyApi.doBuildOrder(activity, order)));

        HistoryModel history = new HistoryModel();
        answer("/api/client/purchase/resume", "{\"code\":20002,\"message\":\"unknown\",\"data\":\"\"}");
        // A nonzero code is thrown as the exception's code.
        assertEquals(20002, failureCode(() -> ObraTixProxyApi.queryHistoryOrder(activity, user, history)));

        answer("/api/client/privacy.url", "{\"code\":7}");
        ProtocolModel model = ObraTixProxyApi.getUserPrivacyProtocol(activity);
        // A nonzero code here still yields a model, with an empty URL and both switches 0.
        assertEquals("/0/0", model.getPrivacyUrl() + "/" + model.getPrivacySwitch() + "/" + model.getUserAgreementSwitch());

        answer("/api/client/config", "{\"code\":0,\"config_http\":\" http://a , http://b\"}");
        ObraTixProxyApi.getUoSdkConfig(activity);
        // The configured list is split on commas and each host is trimmed.
        assertEquals(Arrays.asList("http://a", "http://b"), Constants.httpList);
    }

    @Test
    public void executeMovesOnOnlyWhenAHostFails() throws Exception {
        String base = StandIns.sdk.baseUrl();
        StandIns.sdk.requests.clear();
        answer(BIND, "{\"code\":0,\"user_id\":\"77\"}");
        // Port 1 refuses before any request is logged; base/none reaches the server but fails, so
        // only the last host answers.
        Constants.httpList = Arrays.asList("http://127.0.0.1:1", base + "/none", base);
        assertEquals("77", login().userID);
        assertEquals(Arrays.asList("/none" + BIND, BIND), paths());

        StandIns.sdk.requests.clear();
        answer(BIND, "{\"code\":10003,\"message\":\"refused\"}");
        // A code 10003 answer from the first host is final: the second, identical host gets no
        // request.
        Constants.httpList = Arrays.asList(base, base);
        assertEquals(10003, failureCode(this::login));
        assertEquals(Arrays.asList(BIND), paths());

        Constants.httpList = Arrays.asList("http://127.0.0.1:1", base + "/none");
        // When every host fails, the code is 0.
        assertEquals(0, failureCode(this::login));
    }

    private static List<String> paths() {
        // Synchronized on the list because the server's threads append to it.
        synchronized (StandIns.sdk.requests) {
            return StandIns.sdk.requests.stream().map(r -> r.path).collect(Collectors.toList());
        }
    }
}
