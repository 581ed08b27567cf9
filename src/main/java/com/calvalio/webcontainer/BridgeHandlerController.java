/*
 * Registers the Java handlers that JSBridge can dispatch to, each under a fixed string key, by
 * building a name-to-handler map and passing it to the shared JSBridge.INSTANCE. The general group
 * (toast, confirm, cancel, report_event) and the business group (device, game and user info) are
 * registered by separate calls. The native-scheme handler is registered on its own with a route.
 * Confirm and cancel receive the caller's BridgeResultCallback, and the info handlers receive
 * fixed strings.
 */
package com.calvalio.webcontainer;

import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.CancelBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ConfirmBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * JsBridge调用Java时的入口控制
 */

public class BridgeHandlerController {

  /**
   * 注册通用Handler
   */
  private static final String TOAST_HANDLER = "toast";
  /**
   * Keys for the general handler map; the same string must be used on both the JavaScript and Java
   * sides to reach a handler.
   */
  private static final String CONTAINER_CONFIRM_HANDLER = "confirm";
  private static final String CONTAINER_CANCEL_HANDLER = "cancel";
  private static final String REPORT_EVENT_HANDLER = "report_event";

  /**
   * 注册业务层Handler
   */
  private static final String DEVICE_INFO_HANDLER = "getDeviceInfo";
  /**
   * Keys for the business handlers, each paired with a string payload supplied at registration.
   */
  private static final String GAME_INFO_HANDLER = "getGameInfo";
  private static final String USER_INFO_HANDLER = "getUserInfo";
  private static final String NATIVE_SCHEME_HANDLER = "native_scheme";

  public static final String FUNCTION_IN_JS = "functionInJs";

  public static final String FormerJavascriptInterfaceName = "BiliJsObject";

  /**
   * Passes a null callback, so the confirm and cancel handlers are built without a result
   * callback.
   */
  public static void registerGeneralHandler() {
    registerGeneralHandler(null);
  }

  /**
   * Builds a fresh map on every call, and one callback instance is shared by both the confirm and
   * the cancel handler.
   */
  public static void registerGeneralHandler(BridgeResultCallback callback) {
    Map<String, JSBridgeHandler> handlerMap = new HashMap<>();
    handlerMap.put(TOAST_HANDLER, new ToastBridgeHandler());
    handlerMap.put(CONTAINER_CONFIRM_HANDLER, new ConfirmBridgeHandler(callback));
    handlerMap.put(CONTAINER_CANCEL_HANDLER, new CancelBridgeHandler(callback));
    handlerMap.put(REPORT_EVENT_HANDLER, new ReportEventBridgeHandler());
    JSBridge.INSTANCE.registerHandler(handlerMap);
  }

  /**
   * Registers a single handler with the given route on the shared JSBridge.INSTANCE, so the route
   * is not tied to any one view.
   */
  public static void registerNativeSchemeBridgeHandler(String route) {
    JSBridge.INSTANCE.registerHandler(NATIVE_SCHEME_HANDLER, new NativeSchemeBridgeHandler(route));
  }

  /**
   * Each string is captured when the handler is built, so later changes need another call to this
   * method.
   */
  public static void registerBusinessHandler(String deviceInfo, String gameInfo, String userInfo) {
    Map<String, JSBridgeHandler> handlerMap = new HashMap<>();
    handlerMap.put(DEVICE_INFO_HANDLER, new DeviceInfoHandler(deviceInfo));
    handlerMap.put(GAME_INFO_HANDLER, new GameInfoHandler(gameInfo));
    handlerMap.put(USER_INFO_HANDLER, new UserInfoHandler(userInfo));
    JSBridge.INSTANCE.registerHandler(handlerMap);
  }
}
