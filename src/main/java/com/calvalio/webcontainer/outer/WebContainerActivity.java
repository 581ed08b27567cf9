/*
 * Hosts a CommonWebView page. onCreate runs the subclass hooks around super.onCreate, injects the
 * Activity through the Router and registers the general and business bridge handlers. It then
 * configures the web view from the string fields before loading url. Back navigates web history
 * first and leaves only when the close button is shown. Destroying the Activity fires the shared
 * close key that WebContainer listeners wait on.
 */
package com.calvalio.webcontainer.outer;

import android.app.Activity;
import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;
import com.calvalio.webcontainer.util.ResourceUtil;

public class WebContainerActivity extends Activity implements OnBridgeCallback, CommonWebView.OnCommonWebViewCloseListener {


    private CommonWebView webView;

    protected String route;
    protected String url;
    protected String urlWithExtraParams;
    protected String showCloseBtn;
    /**
     * Defaults to "3". onCreate parses it with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException.
     */
    protected String windowSize = Integer.toString(3);
    protected String auto_params;
    protected String container_width;
    protected String container_height;
    protected String matchingWhiteUrl;

    protected String deviceInfo;
    protected String gameInfo;
    protected String userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Subclass hook points: one runs before super.onCreate and one right after it, both before
        // injection and view setup.
        beforeActivityOnCreate();
        super.onCreate(savedInstanceState);
        afterActivityOnCreate();

        // This runs before the handler registration and web view setup, which read deviceInfo,
        // gameInfo, userInfo and the other fields.
        Router.getInstance().inject(this);

        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBusinessHandler(deviceInfo, gameInfo, userInfo);

        setContentView(ResourceUtil.getLayoutId(this, "gsc_activity_web_container"));

        webView = findViewById(ResourceUtil.getId(this, "gsc_announcement_web"));
        // Boolean.valueOf(String) is true only for "true", ignoring case, so a null or other value
        // turns the option off.
        webView.showCloseBtn(Boolean.valueOf(showCloseBtn));
        webView.setAutoParams(Boolean.valueOf(auto_params));
        webView.setMatchingWhiteUrl(Boolean.valueOf(matchingWhiteUrl));
        webView.setUrlWithExtraParams(urlWithExtraParams);
        webView.adjustContainerSize(Integer.valueOf(windowSize), container_width, container_height);
        webView.setRoute(route);
        webView.setCommonWebViewCloseListener(this);
        webView.showLoadUrlErrorAlertDialog(true);
        webView.loadUrl(url);
    }


    @Override
    public void onCallBack(String data) {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no web history left and the close button hidden, back is consumed and the
            // Activity stays open.
            if (Boolean.valueOf(showCloseBtn)) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        // Tells the caller of openWebContainer that the container is gone, whether it closed
        // through back, a bridge handler or onClose.
        CallbackManager.getInstance().getCallback().callback(WebContainer.CALLBACK_WEB_CONTAINER_CLOSE, null);
    }

    public void beforeActivityOnCreate() {

    }

    public void afterActivityOnCreate() {

    }

    /**
     * 关闭容器的回调
     */
    @Override
    public void onClose() {
        // A close request from the web view finishes the Activity, which leads to onDestroy and
        // the close callback.
        finish();
    }
}
