/*
 * Lets a loaded page call native handlers and get their answers back. A page call arrives on the
 * bridge thread and is posted to the main looper. There the handler is looked up in
 * JSBridge.INSTANCE and given a callback, and that callback quotes the id and the result into a
 * script which is posted and evaluated on the main thread. Page and error events go to the
 * ClientCallback when one is set, otherwise to the WebViewClient defaults. Each constructor runs
 * init, so every instance gets JavaScript, the client and the interface.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.webcontainer.BridgeHandlerController;

import org.json.JSONObject;

/**
 * A WebView whose page can call the handlers registered on JSBridge.INSTANCE.
 * <p>
 * The page calls {@code BiliJsObject.callHandler(name, data, callbackId)} (the object is named by
 * BridgeHandlerController.FormerJavascriptInterfaceName). The handler runs on the main thread and
 * its result comes back as {@code functionInJs(callbackId, result)} (BridgeHandlerController.FUNCTION_IN_JS),
 * both arguments as JS strings.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    /**
     * This handler is bound to the main looper, so handlers and evaluateJavascript run on the UI
     * thread whichever thread posts to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The client reads this field on every event, so setting it later changes how the next event
     * is handled.
     */
    private ClientCallback clientCallback;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
        // Exposes the @JavascriptInterface methods of this object to the page under the
        // controller's name; callHandler is the only such method here.
        addJavascriptInterface(this, BridgeHandlerController.FormerJavascriptInterfaceName);
    }

    /**
     * Receives the page events; without one the WebView's defaults apply.
     */
    public void setClientCallback(ClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    /**
     * Called by the page (on the bridge thread). An unknown handler name is logged and not answered.
     */
    @JavascriptInterface
    public void callHandler(final String handlerName, final String data, final String callbackId) {
        // Posting moves the call off the bridge thread, so the handler lookup and the handler
        // itself run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSBridgeHandler handler = JSBridge.INSTANCE.getHandler(handlerName);
                // No answer is sent here, so a page waiting on this callbackId gets no reply.
                if (handler == null) {
                    Log.w(TAG, "no handler for " + handlerName);
                    return;
                }
                // A handler may answer now or later; sendToPage reposts the answer to the main
                // thread either way.
                handler.handler(getContext(), data, new JSCallBackFunction() {
                    @Override
                    public void onCallBack(String result) {
                        sendToPage(callbackId, result);
                    }
                });
            }
        });
    }

    private void sendToPage(String callbackId, String result) {
        // JSONObject.quote escapes both values as JS string literals. For example, id cb1 and
        // result {"status":"0"} give FUNCTION_IN_JS("cb1","{\"status\":\"0\"}").
        final String script = BridgeHandlerController.FUNCTION_IN_JS + "("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(result) + ")";
        // The script is posted even when this already runs on the main thread, so it is evaluated
        // after the current handler returns rather than inside it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Each override passes the event to clientCallback when one is set; otherwise the
     * WebViewClient default runs.
     */
    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true answer stops the WebView from loading the URL itself, and false lets it load.
            return clientCallback != null ? clientCallback.shouldOverrideUrlLoading(view, url)
                    : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (clientCallback != null) {
                clientCallback.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (clientCallback != null) {
                clientCallback.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (clientCallback != null) {
                clientCallback.onReceivedError(view, request, error);
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (clientCallback != null) {
                clientCallback.onReceivedHttpError(view, request, errorResponse);
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (clientCallback != null) {
                clientCallback.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }
}
