/*
 * Public entry point for opening the web container. Both openWebContainer overloads first register
 * a listener under CALLBACK_WEB_CONTAINER_CLOSE, then pass an anonymous WebContainerConfig to
 * open. open appends any extra params to the URL and navigates to the /gsc_web/ContainerActivity
 * route, with every config value sent as a string extra. The close listener fires when that route
 * is lost, and also when WebContainerActivity is destroyed, because it fires the same key.
 */
package com.calvalio.webcontainer.outer;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.WebContainerConfig;
import com.calvalio.webcontainer.util.WebContainerUtil;

import java.util.Map;

/**
 * 外部使用
 */
public class WebContainer {


    /**
     * Key for the close listener. It is registered by both overloads and invoked by open's
     * lost-route branch and by WebContainerActivity.onDestroy.
     */
    public static final String CALLBACK_WEB_CONTAINER_CLOSE = "callback_web_container_close";

    /**
     * 打开web-container
     */
    public static void openWebContainer(final String url, final boolean isFullScreen, final Map extraParam, final WebContainerListener callback) throws Exception {

        // Registration happens before opening so that a lost route or a later onDestroy finds the
        // listener. A null callback is allowed and turns the close event into a no-op.
        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (callback != null) {
                    callback.onWebContainerCloseCallback();
                }
            }
        });
        WebContainer.open(url, new WebContainerConfig() {

            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }

            @Override
            public int sizeModel() {
                // Full screen sends size model 1 and anything else sends 5. open passes the value
                // on as the "web_size" string, for example "5".
                return isFullScreen ? 1 : 5;
            }

            @Override
            public Object urlExtraParamsObject() {
                // Returns the base config's value, so container_url_extra_object falls back to the
                // plain URL unless that default is non-null.
                return super.urlExtraParamsObject();
            }

            @Override
            public Map extraParams() {
                // open appends these params to the URL only when the map is non-null and
                // non-empty.
                return extraParam;
            }
        });
    }

    /**
     * 打开web-container
     */
    public static void openWebContainer(final String url, final boolean isFullScreen, final BusinessInfo info, final WebContainerListener callback) throws Exception {

        // Same flow as the Map overload, but this config supplies BusinessInfo. open turns it into
        // the web_business_device_info, game_info and user_info extras.
        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (callback != null) {
                    callback.onWebContainerCloseCallback();
                }
            }
        });
        WebContainer.open(url, new WebContainerConfig() {

            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }

            @Override
            public int sizeModel() {
                return isFullScreen ? 1 : 5;
            }

            @Override
            public BusinessInfo businessInfo() {
                return info;
            }

        });
    }

    /**
     * Both overloads end here. It can also be called directly with a custom config, which must not
     * be null.
     */
    public static void open(String url, WebContainerConfig webContainerConfig) {

        if (null == webContainerConfig) {
            throw new IllegalArgumentException("WebContainerConfig should not be null");
        }

        // A null or empty map leaves the URL unchanged. Otherwise the extended URL is used for
        // both the "url" extra and container_url_extra_object.
        if (null != webContainerConfig.extraParams() && !webContainerConfig.extraParams().isEmpty()) {

            url = WebContainerUtil.urlAddParams(url, webContainerConfig.extraParams());

        }
        // Booleans and ints are converted to strings, for example false becomes "false" and 5
        // becomes "5". The receiving Activity parses them back. Without BusinessInfo, the three
        // business extras are empty strings.
        Router.getInstance().build("/gsc_web/ContainerActivity")
                .withString("url", url)
                .withString("auto_params", Boolean.toString(webContainerConfig.autoCarryExtraParams()))
                .withString("enable_close", Boolean.toString(webContainerConfig.enableClose()))
                .withString("web_size", Integer.toString(webContainerConfig.sizeModel()))
                .withString("container_width", Integer.toString(webContainerConfig.containerWidth()))
                .withString("container_height", Integer.toString(webContainerConfig.containerHeight()))
                .withString("container_matching_url", Boolean.toString(webContainerConfig.matchingWhiteUrlList()))
                .withString("container_url_extra_object", webContainerConfig.urlExtraParamsObject() != null ? WebContainerUtil.urlWithObject(url, webContainerConfig.urlExtraParamsObject()) : url)
                .withString("web_business_device_info", webContainerConfig.businessInfo() != null ? webContainerConfig.businessInfo().getDeviceInfo() : "")
                .withString("web_business_game_info", webContainerConfig.businessInfo() != null ? webContainerConfig.businessInfo().getGameInfo() : "")
                .withString("web_business_user_info", webContainerConfig.businessInfo() != null ? webContainerConfig.businessInfo().getUserInfo() : "")
                .navigation(null, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // A lost route means no container opened, so the close listener is fired
                        // directly and the caller can treat it as closed. The registered listener
                        // ignores the null bundle.
                        CallbackManager.getInstance().getCallback().callback(CALLBACK_WEB_CONTAINER_CLOSE, null);
                    }

                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

}
