/*
 * Shows a protocol page in a WebView inside a fixed-size, dialog-like activity. onCreate picks one
 * of two modes from the intent: callback mode, started through startActivity with
 * PROTOCOL_FOR_DEV, which needs only a protocol type, or model mode, which needs a ProtocolModel
 * plus flags. In model mode, figureData turns the model and a stored new-user flag into three 0/1
 * query values. setData then sets up the WebView and builds the URL from them. The two client
 * classes share the error field to switch between the page, loading and error views, and buttons
 * in the page reach the app through the registered JSBridge.
 */
package com.obratix.android.uo.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ProtocolType;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.utils.LogUtils;
import com.calvalio.webcontainer.util.ResourceUtil;
import com.base.commonlib.buvid.SPUtils;

public class BSGameProtocolH5Activity extends Activity {
    /**
     * Value of protocolFor that selects callback mode in startActivity; the same value, 1, is used
     * as the "on" value of the three query flags.
     */
    public static final int PROTOCOL_FOR_DEV = 1;
    /**
     * startActivity and onCreate use these extra keys, and they must match for callback mode to be
     * detected.
     */
    private static final String PROTOCOL_CALLBACK = "protocol_callback";
    private static final String PROTOCOL_TYPE = "protocol_type";
    /**
     * Page scripts reach JSBridge's annotated methods under this global name.
     */
    private static final String JAVASCRIPT_NAME = "BiliJsObject";

    private boolean alreadyLogin = false;
    private boolean updatePop = false;
    private RelativeLayout protocolRoot;
    private ProtocolModel model;
    private WebView mWebView;
    /**
     * Set by onReceivedError or by an error-like title. Cleared by onPageStarted, and cleared
     * again after onPageFinished has read it.
     */
    private boolean error;
    private LinearLayout protocolErrorContainer;
    private LinearLayout protocolLoadingContainer;
    private ImageView protocolLoading;
    /**
     * Created on the first progress callback and reused for later loads.
     */
    private ObjectAnimator animation;
    /**
     * Each of these three fields is 0 or 1. figureData sets them before setData copies them into
     * the model-mode URL.
     */
    private int privacyProtocol = 0;
    private int userProtocol = 0;
    private int updateProtocol = 0;

    /**
     * True only when launched through startActivity with PROTOCOL_FOR_DEV. It picks the URL form
     * and decides whether back closes the page.
     */
    private boolean protocolCallback = false;
    private ProtocolType innerProtocolType;
    /**
     * Stays -1 when the extra is absent. It is passed to JSBridge, which uses it to choose the
     * value posted to the observer.
     */
    private int protocolToastType = -1;

    /**
     * Stops the spinner from being restarted on every progress update below 100.
     */
    private boolean isAlreadyStartAnim = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止存在老的cookie
        clearCookies(this);
        // The layout and view ids are looked up by name at runtime through ResourceUtil, so
        // renaming these resources breaks the lookups.
        setContentView(ResourceUtil.getLayoutId(this, "bsgame_uo_protocol_h5_layout"));
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);

        protocolCallback = getIntent().getBooleanExtra(PROTOCOL_CALLBACK, false);
        if (protocolCallback) {
            // In this mode model stays null. When figureData reads it, the failure is caught, and
            // setData ignores the three flags for this URL form.
            innerProtocolType = (ProtocolType) getIntent().getSerializableExtra(PROTOCOL_TYPE);
        } else {
            model = getIntent().getParcelableExtra("privacy_protocol");
            alreadyLogin = getIntent().getBooleanExtra("already_login", false);
            updatePop = getIntent().getBooleanExtra("needUpdate", false);
            protocolToastType = getIntent().getIntExtra("protocol_toast_type", -1);
            //协议展示内容为空，不展示
            if (model == null) {
                // finish() does not return from onCreate. findViews and setData still run, and
                // setData finishes again when it ends up with no URL.
                finish();
            }
        }
        // findViews must run before setData, which uses the views it assigns.
        findViews();
        setData();
    }

    /**
     * 打开指定类型的协议页面
     *
     * @param context
     * @param protocolFor
     * @param protocolType
     */
    public static void startActivity(Context context, int protocolFor, ProtocolType protocolType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BSGameProtocolH5Activity.class);
        // Any other protocolFor value starts the activity without extras. onCreate then takes the
        // model path, finds no model and finishes.
        if (protocolFor == PROTOCOL_FOR_DEV) {
            intent.putExtra(PROTOCOL_CALLBACK, true);
            intent.putExtra(PROTOCOL_TYPE, protocolType);
        }
        context.startActivity(intent);
    }


    private void findViews() {
        protocolRoot = findViewById(ResourceUtil.getId(this, "bsgame_protocol_root"));
        mWebView = findViewById(ResourceUtil.getId(this, "bsgame_privacy_web"));
        protocolErrorContainer = findViewById(ResourceUtil.getId(this, "bsgame_privacy_protocol_error"));
        protocolLoadingContainer = findViewById(ResourceUtil.getId(this, "bsgame_privacy_protocol_loading_container"));
        protocolLoading = findViewById(ResourceUtil.getId(this, "bsgame_privacy_loading"));
        // Passing false makes setLayout ignore the ORIENTATION_UNDEFINED argument and read the
        // current orientation instead.
        setLayout(Configuration.ORIENTATION_UNDEFINED, false);
    }

    private void setData() {
        // Must run before the URL is built below, because the query values come from the fields
        // figureData sets.
        figureData(model);
        // Retry hides the error panel, shows the spinner and reloads. The web view becomes visible
        // again only when onPageFinished sees no error.
        protocolErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolErrorContainer.setVisibility(View.GONE);
                protocolLoadingContainer.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
        // Colour 0 is fully transparent, so the layout's background shows behind the page.
        mWebView.setBackgroundColor(0);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new MWebChromeClient());
        // The toast type is fixed here for the activity's lifetime and decides what finishWithJson
        // posts.
        mWebView.addJavascriptInterface(new JSBridge(this, protocolToastType), JAVASCRIPT_NAME);
        mWebView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These three named objects are removed from the script-visible interfaces, and
            // JSBridge is left under its own name.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        setWebScale(mWebView, settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page content follows the app's debuggable flag.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        String appId = BSGameInfo.getInstance().appId;
        StringBuilder builder = new StringBuilder();
        String url = "";
        builder.setLength(0);
        if (protocolCallback) {
            builder.append("https://game.bilibili.com/uosdk_privacy_custom/h5/");
            builder.append("?game_id=");
            builder.append(appId);
            // Enum values other than these two append no flag, so the URL carries only game_id.
            switch (innerProtocolType) {
                case PRIVACY_PROTOCOL:
                    builder.append("&privacyProtocol=1");
                    break;
                case USER_PROTOCOL:
                    builder.append("&userProtocol=1");
                    break;
            }
            url = builder.toString();
        } else {
            // For example, an update popup gives the query
            // ?updateProtocol=1&privacyProtocol=0&userProtocol=0&game_id=<appId>&version=1,
            // appended to the model's privacy URL.
            if (model != null) {
                builder.append(model.getPrivacyUrl());
                builder.append("?updateProtocol=");
                builder.append(updateProtocol);
                builder.append("&privacyProtocol=");
                builder.append(privacyProtocol);
                builder.append("&userProtocol=");
                builder.append(userProtocol);
                builder.append("&game_id=");
                builder.append(appId);
                builder.append("&version=1");
                url = builder.toString();
            }
        }
        // The URL is empty when model mode has no model. The activity then closes without loading
        // anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        LogUtils.v("privacyUrl: " + url);
        mWebView.loadUrl(url);

    }


    private void figureData(ProtocolModel model) {
        // The update popup shows only the update flag and ignores the model's switches.
        if (updatePop) {
            //更新提示框
            updateProtocol = PROTOCOL_FOR_DEV;
            privacyProtocol = 0;
            userProtocol = 0;
        } else {
            try {
                updateProtocol = 0;
                // Example: privacySwitch 1, privacyPopSwitch 0, and a stored flag that is not new
                // gives privacyProtocol 0. If privacyPopSwitch were 1, it would give 1 regardless
                // of the stored flag.
                int privacySwitch = model.getPrivacySwitch();
                int userAgreementSwitch = model.getUserAgreementSwitch();
                int privacyPopSwitch = model.getPrivacyPopSwitch();
                int userPopSwitch = model.getUserPopSwitch();
                // The stored flag is read with true passed as the default.
                boolean newUser = (boolean) SPUtils.get(this, "is_new_user", true);
                if (privacySwitch == 1) {
                    if (privacyPopSwitch == 1) {
                        //强制弹出新的隐私协议
                        privacyProtocol = PROTOCOL_FOR_DEV;
                    } else if (newUser) {
                        //新用户
                        privacyProtocol = PROTOCOL_FOR_DEV;
                    } else {
                        //新版本不需要弹出
                        privacyProtocol = 0;
                    }
                } else {
                    //隐私协议开关关闭，不弹出隐私协议
                    privacyProtocol = 0;
                }

                if (userAgreementSwitch == 1) {
                    if (userPopSwitch == 1) {
                        //强制弹出新的用户协议
                        userProtocol = PROTOCOL_FOR_DEV;
                    } else if (newUser) {
                        //新用户
                        userProtocol = PROTOCOL_FOR_DEV;
                    } else {
                        //新版本不需要弹出
                        userProtocol = 0;
                    }
                } else {
                    //用户协议开关关闭，不弹出用户协议
                    userProtocol = 0;
                }
            } catch (Throwable throwable) {
                // Any exception, including one from a null model, leaves updateProtocol at 0 and
                // the other two fields at whatever they already held, which starts as 0.
                throwable.printStackTrace();
            }
        }

    }

    private void setWebScale(WebView webView, WebSettings settings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density buckets are mapped as follows: high, extra-high and TV use FAR, low uses CLOSE,
        // and medium or any other density uses MEDIUM.
        int density = metrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // NARROW_COLUMNS asks WebView to fit text columns to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Text zoom is fixed at 100 percent.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The initial scale is picked by the first threshold the width exceeds. For example, 600
        // px is not above 650 but is above 520, so the scale is 160.
        int width = wm.getDefaultDisplay().getWidth();
        if (width > 650) {
            webView.setInitialScale(190);
        } else if (width > 520) {
            webView.setInitialScale(160);
        } else if (width > 450) {
            webView.setInitialScale(140);
        } else if (width > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation comes straight from newConfig rather than being read back from
        // resources.
        setLayout(newConfig.orientation, true);
    }


    private void setLayout(int orientation, boolean isAuto) {
        try {
            if (!isAuto) {
                orientation = getResources().getConfiguration().orientation;
            }
            // The cast expects the root's layout params to be FrameLayout params. If they are not,
            // the exception is swallowed below and the size stays unchanged.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) protocolRoot.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape uses a 480 by 320 dp box. At a density of 2.0 that is 960 by 640 px.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                protocolRoot.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
                protocolRoot.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * 清空Cookies
     **/
    private void clearCookies(Context context) {
        try {
            // From Lollipop on, CookieManager removes the cookies and flush writes the change.
            // Older versions go through a CookieSyncManager that is started, cleared, stopped and
            // then synced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable e) {
        }
    }


    @Override
    public void onBackPressed() {
        // In model mode back is ignored, so the page closes only through JSBridge or when setData
        // finds no URL.
        if (protocolCallback) {
            super.onBackPressed();
        }
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at the start of each load so an earlier failure does not keep a new page
            // hidden.
            error = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            error = true;
            // Hides the page so the error panel with its retry click shows instead.
            view.setVisibility(View.GONE);
            protocolErrorContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // On error the web view stays hidden and only the error panel is shown. Either way the
            // flag is reset for the next load.
            if (!error) {
                view.setVisibility(View.VISIBLE);
                protocolErrorContainer.setVisibility(View.GONE);
            } else {
                protocolErrorContainer.setVisibility(View.VISIBLE);
            }
            error = false;

        }
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            BSGameProtocolH5Activity.this.setProgress(progress * 1000);
            if (animation == null) {
                // The spinner makes one full linear turn every 800 ms and repeats until it is
                // cancelled.
                animation = ObjectAnimator.ofFloat(protocolLoading, "rotation", 0.0F, 360.0F);
                animation.setDuration(800);
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.setRepeatMode(ObjectAnimator.RESTART);
                animation.setInterpolator(new LinearInterpolator());
            }
            try {
                // At 100 the spinner is cancelled and its flag cleared, so the next load can start
                // it again.
                if (progress == 100) {
                    protocolLoadingContainer.setVisibility(View.GONE);
                    if (animation != null) {
                        animation.cancel();
                        protocolLoading.clearAnimation();
                        isAlreadyStartAnim = false;
                    }
                } else {
                    protocolLoadingContainer.setVisibility(View.VISIBLE);
                    if (animation != null && !isAlreadyStartAnim) {
                        animation.start();
                        isAlreadyStartAnim = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            try {
                //错误页面
                if (title.contains("404")
                        || title.contains("500")
                        || title.contains("Error")) {
                    view.setVisibility(View.GONE);
                    protocolErrorContainer.setVisibility(View.VISIBLE);
                    // With the flag set, onPageFinished keeps the error panel shown.
                    error = true;
                }
            } catch (Throwable e) {
            }
        }

    }


}
