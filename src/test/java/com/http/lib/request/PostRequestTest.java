/*
 * Drives PostRequest against the loopback servers that StandIns starts, and records every
 * StringCallback event in heard, tagging any that arrive off the main looper. Each exact-list
 * assertion therefore checks both the order of events and the thread they came on. run clears the
 * log, executes one request with the cloud server's ping path as probe, and idles the main looper
 * until finish is heard.
 */
package com.http.lib.request;

import android.os.Looper;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.obratix.android.uo.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import standin.CloudStorageServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    private final List<String> heard = new ArrayList<>();

    /** Records each callback, and whether it came on the main thread. */
    private final StringCallback callback = new StringCallback() {
        // An event on any other thread gets the "off main: " prefix, so the exact-list assertions
        // fail if any callback leaves the main looper.
        private void hear(String s) {
            heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ") + s);
        }

        public void onStart() {
            hear("start");
        }

        public void onSuccess(Request request, String response) {
            hear("success " + request.url().encodedPath() + " " + response.contains("configItems"));
        }

        public void onError(Request request, HttpException e) {
            hear("error " + request.url());
        }

        public void switchLines(List<String> lines, SwitchState state) {
            hear(state + " " + lines);
        }

        public void onFinish() {
            hear("finish");
        }
    };

    private void run(List<String> hosts, String path) throws Exception {
        heard.clear();
        PostRequest request = new PostRequest(hosts);
        request.setRequestPath(path);
        request.setProbePath(CloudStorageServer.PING_PATH);
        request.execute(callback);
        assertTrue(StandIns.await(() -> heard.contains("finish")));
    }

    @Test
    public void failedHostIsLeftForTheNextUnlessItsProbeAnswers() throws Exception {
        StandIns.start();
        HttpClientUtils.getInstance().init(RuntimeEnvironment.getApplication());
        String closed;
        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves a
        // URL whose port is no longer listened on here.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort();
        }
        String cloud = StandIns.cloud.baseUrl();
        String sdk = StandIns.sdk.baseUrl();

        run(Arrays.asList(closed, cloud), "/config/getConfig");
        // The first host fails, so the list is reported reordered, with the cloud host first and
        // the failed one last, before the success.
        assertEquals(Arrays.asList("start", "SWITCHED " + Arrays.asList(cloud, closed),
                "success /config/getConfig true", "finish"), heard);

        int sdkRequests = StandIns.sdk.requests.size();
        // The path fails at the cloud host, whose probe answers, so the error names the cloud URL
        // and the sdk server's request count stays the same: the second host is never tried.
        run(Arrays.asList(cloud, sdk), "/no/such/path");
        assertEquals(Arrays.asList("start", "error " + cloud + "/no/such/path", "finish"), heard);
        assertEquals(sdkRequests, StandIns.sdk.requests.size());
    }
}
