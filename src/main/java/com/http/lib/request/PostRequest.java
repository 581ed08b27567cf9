package com.http.lib.request;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.http.lib.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A POST of requestPath to a list of equivalent hosts. Subclasses supply the body through
 * generateRequestBody().
 */
public class PostRequest {

    private final List<String> hosts;
    private String requestPath = "";
    private String probePath;
    private volatile int hostIndex;

    public PostRequest(String host) {
        this.hosts = Collections.singletonList(host);
    }

    /**
     * The list is copied, so later changes to it do not touch this request.
     */
    public PostRequest(List<String> hosts) {
        this.hosts = new ArrayList<>(hosts);
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    /**
     * Path answered by every healthy host (a GET), used to tell a host that is down from a request
     * that failed on its own.
     */
    public void setProbePath(String probePath) {
        this.probePath = probePath;
    }

    protected RequestBody generateRequestBody() {
        return new FormBody.Builder().build();
    }

    /**
     * A POST of body to the current host (the first one outside execute) plus requestPath.
     */
    protected Request generateRequest(RequestBody body) {
        return new Request.Builder().url(hosts.get(hostIndex) + requestPath).post(body).build();
    }

    /**
     * Runs on the HTTP client's threads and returns at once. The hosts are tried in order; when one
     * fails and its probe answers 2xx, the failure is the request's own and is reported without
     * trying further hosts. When another than the first host answers, the new order (that host
     * first) goes to switchLines before onSuccess.
     */
    public void execute(final StringCallback callback) {
        final OkHttpClient client = HttpConfig.getInstance().getHttpClient();
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                Request request = null;
                HttpException error = null;
                for (int i = 0; i < hosts.size(); i++) {
                    hostIndex = i;
                    final String host = hosts.get(i);
                    try {
                        request = generateRequest(generateRequestBody());
                        Response response = client.newCall(request).execute();
                        try {
                            if (HttpUtils.httpOk(response.code())) {
                                ResponseBody body = response.body();
                                final String text = body == null ? "" : body.string();
                                if (i > 0) {
                                    LinkedHashSet<String> order = new LinkedHashSet<>();
                                    order.add(host);
                                    order.addAll(hosts);
                                    final List<String> lines = new ArrayList<>(order);
                                    deliver(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.switchLines(lines, SwitchState.SWITCHED);
                                        }
                                    });
                                }
                                final Request done = request;
                                deliver(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(done, text);
                                    }
                                });
                                finish(callback);
                                return;
                            }
                            error = new HttpException(new Throwable("state code error:" + response.code()), "连接失败");
                        } finally {
                            response.close();
                        }
                    } catch (Exception e) {
                        error = HttpException.handleException(e);
                    }
                    if (hostAlive(client, host)) {
                        break;
                    }
                }
                final Request failed = request;
                final HttpException cause = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failed, cause);
                    }
                });
                finish(callback);
            }
        });
    }

    private boolean hostAlive(OkHttpClient client, String host) {
        if (probePath == null) {
            return false;
        }
        try {
            Response response = client.newCall(new Request.Builder().url(host + probePath).get().build()).execute();
            try {
                return HttpUtils.httpOk(response.code());
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static void finish(final StringCallback callback) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    private static void deliver(Runnable runnable) {
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }
}
