/*
 * Contract of six page-event hooks; shouldOverrideUrlLoading is the only one that returns a value,
 * and the rest just report what happened.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The page events a BridgeWebView hands on from its WebViewClient.
 */
public interface ClientCallback {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * As in WebViewClient, this covers a request that got no response, while onReceivedHttpError
     * covers one answered with an error status.
     */
    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError);
}
