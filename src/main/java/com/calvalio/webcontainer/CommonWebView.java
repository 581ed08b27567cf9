/*
 * A web container view that inflates its own layout and holds an inner BridgeWebView, which
 * actually loads pages, plus a top bar with back, forward, close and refresh controls. loadUrl
 * rewrites the URL with assembleUrl, then passes it to the inner view. The inner view reports page
 * events back through ClientCallback, and these switch the view between the loading, content and
 * error states. The loadingError flag connects the error callbacks to onPageFinished, and
 * adjustContainerSize resizes the host Activity's window.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.ClientCallback;
import com.calvalio.webcontainer.util.ResourceUtil;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * description 通用的webview
 */

public class CommonWebView extends BridgeWebView implements View.OnClickListener, ClientCallback {

  private RelativeLayout webContainerTopLayout;
  private LinearLayout loadErrorLayout;
  private TextView refreshView;

  private ImageView loadingView;
  private ImageView ivBack;
  private ImageView ivForward;
  private ImageView ivClose;
  private ImageView ivRefresh;

  private BridgeWebView webView;
  private Context mContext;
  /**
   * Holds the last URL that was actually handed to the inner view after assembly.
   */
  private String assembledUrl;
  /**
   * Set only by showErrorView. It is cleared by both refreshes and by showWebViewContent.
   * While set, onPageFinished will not hide the error layout.
   */
  private boolean loadingError;// 加载网页是否有错误

  /**
   * If either of these flags is true, assembleUrl uses urlWithExtraParams in place of the given
   * URL.
   */
  private boolean autoParams;
  private boolean matchingWhiteUrl;
  /**
   * Controls only the dialog raised for main-frame load and HTTP errors; SSL errors show the error
   * view whether or not it is set.
   */
  private boolean showLoadingUrlErrAlertDialog;

  private View rootView;
  private OnCommonWebViewCloseListener closeListener;

  public interface OnCommonWebViewCloseListener {

    /**
     * 点击关闭按钮的回调
     */
    void onClose();
  }

  /**
   * When it is used, this value replaces the whole URL rather than being appended to it.
   */
  private String urlWithExtraParams;

  public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public CommonWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CommonWebView(Context context) {
    super(context);
    initView(context);
  }

  /**
   * Works only after construction, because ivClose is set in initView; showErrorView makes the
   * button visible again even after it was hidden here.
   */
  public void showCloseBtn(boolean enableClose) {
    if (enableClose) {
      ivClose.setVisibility(VISIBLE);
    } else {
      ivClose.setVisibility(GONE);
    }
  }

  public void setAutoParams(boolean autoParams) {
    this.autoParams = autoParams;
  }

  public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
    this.matchingWhiteUrl = matchingWhiteUrl;
  }

  public void setCommonWebViewCloseListener(OnCommonWebViewCloseListener listener) {
    closeListener = listener;
  }

  public void setUrlWithExtraParams(String urlWithExtraParams) {
    this.urlWithExtraParams = urlWithExtraParams;
  }

  /**
   * Registers the route on the shared bridge singleton, not on this view instance.
   */
  public void setRoute(String route) {
    BridgeHandlerController.registerNativeSchemeBridgeHandler(route);
  }

  public void showLoadUrlErrorAlertDialog(boolean show) {
    showLoadingUrlErrAlertDialog = show;
  }

  /**
   * Inflates the layout into this view and looks up every child by resource name, so each field
   * used elsewhere depends on this running first from a constructor.
   */
  private void initView(Context context) {
    mContext = context;
    rootView = inflate(context, ResourceUtil.getLayoutId(context, "gsc_common_web_view"), this);
    webView = rootView.findViewById(ResourceUtil.getId(context, "web_gsc_web_view"));
    webContainerTopLayout = rootView.findViewById(ResourceUtil.getId(context, "rl_gsc_web_container_top"));
    loadErrorLayout = rootView.findViewById(ResourceUtil.getId(context, "ll_gsc_web_load_error"));
    refreshView = rootView.findViewById(ResourceUtil.getId(context, "tv_gsc_refresh"));
    loadingView = rootView.findViewById(ResourceUtil.getId(context, "iv_web_container_loading"));

    ivBack = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_back"));
    ivForward = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_forward"));
    ivClose = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_close"));
    ivRefresh = rootView.findViewById(ResourceUtil.getId(context, "iv_gsc_refresh"));

    ivBack.setOnClickListener(this);
    ivClose.setOnClickListener(this);
    ivForward.setOnClickListener(this);
    ivRefresh.setOnClickListener(this);

    refreshView.setOnClickListener(this);
    // Has to run after webView has been found, because it attaches this view as the inner view's
    // client callback.
    initWebView();
  }

  @Override
  public void onClick(View v) {
    // Clicks are matched by view id; both refresh controls clear loadingError before reloading, so
    // the next onPageFinished can show the content again.
    if (v.getId() == ivBack.getId()) {
      if (webView.canGoBack()) {
        webView.goBack();
      }
    } else if (v.getId() == ivClose.getId()) {
      if (closeListener != null) {
        closeListener.onClose();
      }
    } else if (v.getId() == refreshView.getId()) {
      loadingError = false;
      webView.reload();
    } else if (v.getId() == ivForward.getId()) {
      if (webView.canGoForward()) {
        webView.goForward();
      }
    } else if (v.getId() == ivRefresh.getId()) {
      loadingError = false;
      webView.reload();
    }
  }

  private void initWebView() {
    webView.setClientCallback(this);
  }

  @Override
  public void loadUrl(String url) {
    // Loads on the inner view rather than calling super, so history and the client callbacks
    // belong to that inner view.
    assembledUrl = assembleUrl(url);
    webView.loadUrl(assembledUrl);
  }

  /** The page's history is the inner view's, where loadUrl sends the pages. */
  @Override
  public boolean canGoBack() {
    return webView.canGoBack();
  }

  @Override
  public void goBack() {
    webView.goBack();
  }

  /**
   * @param url 需要拼接传递的url地址
   * @return 拼接之后的url地址
   */
  private String assembleUrl(String url) {
    String returnUrl = url;

    if (autoParams || matchingWhiteUrl) {
      if (!TextUtils.isEmpty(urlWithExtraParams)) {
        returnUrl = urlWithExtraParams;
      }
    }
    try {
      URI inputURL = new URI(returnUrl);
      if (TextUtils.isEmpty(inputURL.getScheme())) {
        returnUrl = "https://" + returnUrl;
      }
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return returnUrl;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning false lets the WebView load each navigation itself.
    return false;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // Each page start, including reloads, hides both the page and the error layout behind the
    // loading image.
    showLoading();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // Once an error has set the flag, the error layout stays on screen after the page finishes.
    if (!loadingError) {
      showWebViewContent();
    }

  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    // Nothing happens for a subresource or unless showLoadingUrlErrAlertDialog is set. "继续" has a
    // null listener, so it only dismisses the dialog. "取消" switches to the error view.
    if (!request.isForMainFrame()) {
      return;
    }
    showWebLoadingErrorDialog(null, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        showErrorView();
        dialog.cancel();
      }
    });

  }

  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    // Handled the same way as onReceivedError: subresource failures are ignored, and a main-frame
    // failure offers the same dialog.
    if (!request.isForMainFrame()) {
      return;
    }
    showWebLoadingErrorDialog(null, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        showErrorView();
        dialog.cancel();
      }
    });
  }

  /**
   * SSL 错误时取消加载并显示错误页面
   *
   * @param view
   * @param handler
   * @param sslError
   */
  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {

    // Cancelling the handler stops the load, and the error view is shown right away without
    // asking.
    try {
      handler.cancel();
      showErrorView();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  private void showWebLoadingErrorDialog(DialogInterface.OnClickListener continueLoadListener,
                                         DialogInterface.OnClickListener stopLoadListener) {
    // If the flag is off, no dialog appears and the page goes on to its normal finish handling.
    if (!showLoadingUrlErrAlertDialog) {
      return;
    }

    // Because the dialog cannot be cancelled, the user has to press one of the buttons; it is
    // built on mContext, so that context must be able to show a dialog.
    AlertDialog dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert)
        .setMessage("加载存在异常，是否继续加载")
        .setPositiveButton("继续", continueLoadListener)
        .setNegativeButton("取消", stopLoadListener)
        .setCancelable(false)
        .create();
    dialog.show();
  }

  /**
   * 显示加载错误的页面,并禁用网页加载Loading的显示
   */
  private void showErrorView() {
    // Setting the flag here is what keeps onPageFinished from hiding the error layout later.
    loadingError = true;
    loadErrorLayout.setVisibility(VISIBLE);
    webView.setVisibility(GONE);
    loadingView.setVisibility(GONE);

    // The top bar and the close button are forced visible so the user can still leave or refresh
    // from the error state.
    webContainerTopLayout.setVisibility(VISIBLE);
    ivClose.setVisibility(VISIBLE);
  }

  private void showLoading() {
    loadErrorLayout.setVisibility(GONE);
    webView.setVisibility(GONE);
    loadingView.setVisibility(VISIBLE);
    loadingView.animate();
  }

  private void showWebViewContent() {
    // Clearing the flag here lets later loads be judged on their own.
    loadingError = false;
    loadingView.setVisibility(GONE);
    loadErrorLayout.setVisibility(GONE);
    webView.setVisibility(VISIBLE);
  }

  /**
   * 重新布局整个Container
   */
  public void adjustContainerSize(int sizeModel, String containerWidth, String containerHeight) {

    // mContext has to be an Activity; any other context makes these casts throw
    // ClassCastException.
    WindowManager.LayoutParams layoutParams = ((Activity) mContext).getWindow().getAttributes();
    Point point = new Point();
    ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
    // Example: with sizeModel 3 in portrait, height is 490dp and width 310dp, which on a display
    // of density 2.0 gives 980 by 620 pixels.
    if (sizeModel == 1) {
      // 铺满全屏
      ((Activity) mContext).getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(mContext,
          "gsc_web_container_color_FFFFFFFF"));
      // Full screen uses the display size in pixels and also sets the window background colour.
      layoutParams.width = point.x;
      layoutParams.height = point.y;

    } else if (sizeModel == 2) {
      // 通用默认情况
      layoutParams.width = (int) android.util.TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
      layoutParams.height = (int) android.util.TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    } else if (sizeModel == 3) {

      // 小屏
      if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        layoutParams.width = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
        layoutParams.height = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
      } else {
        layoutParams.height = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
        layoutParams.width = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
      }

    } else if (sizeModel == 4) {

      // 自定义
      if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // Values are parsed with Integer.valueOf, so a null or non-numeric string throws; in
        // portrait the two values are swapped, so containerWidth sets the height.
        layoutParams.width = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(containerWidth),
                getResources().getDisplayMetrics());
        layoutParams.height = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(containerHeight),
                getResources().getDisplayMetrics());
      } else {
        layoutParams.height = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(containerWidth),
                getResources().getDisplayMetrics());
        layoutParams.width = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(containerHeight),
                getResources().getDisplayMetrics());
      }

    } else if (sizeModel == 5) {
      // 大屏

      if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        layoutParams.width = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540, getResources().getDisplayMetrics());
        layoutParams.height = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
      } else {
        layoutParams.height = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540, getResources().getDisplayMetrics());
        layoutParams.width = (int) android.util.TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
      }
    } else {
      // An unknown sizeModel leaves the window attributes untouched.
      return;
    }
    ((Activity) mContext).getWindow().setAttributes(layoutParams);
  }

}
