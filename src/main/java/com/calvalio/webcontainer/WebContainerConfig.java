/*
 * Supplies default options for a web container: URL extra-params flags, the close button, window
 * size mode and dimensions, an extra-params object, a map and business info. Subclasses override
 * only the methods they need.
 */
package com.calvalio.webcontainer;

import java.util.HashMap;
import java.util.Map;

/**
 * desc
 * 传入配置配置WebContainer的UI样式
 */

public abstract class WebContainerConfig {

  public boolean autoCarryExtraParams() {
    // 默认不自动拼接
    return false;
  }

  public boolean matchingWhiteUrlList() {
    // 默认不匹配
    return false;
  }

  public boolean enableClose() {
    // 默认不显示
    return false;
  }

  /**
   * The default mode 4 (custom size) goes together with the default width and height of 0.
   */
  public int sizeModel() {
    // 1、铺满整个屏幕；2、默认固定窗口；3、小窗口；4、自定义； 5、大窗口
    return 4;
  }

  public int containerWidth() {
    // 容器宽度
    return 0;
  }

  public int containerHeight() {
    // 容器高度
    return 0;
  }

  /**
   * Creates the model by reflection and returns null if the class is missing or cannot be
   * instantiated; this needs an accessible no-argument constructor.
   */
  public Object urlExtraParamsObject() {
    try {
      return Class.forName("com.calvalio.base.model.UpDataModel").newInstance();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns a new empty raw map on each call.
   */
  public Map extraParams() {
    return new HashMap();
  }

  public BusinessInfo businessInfo() {
    // Each override delegates to super, so this instance behaves like a plain BusinessInfo.
    return new BusinessInfo() {
      @Override
      public String getUserInfo() {
        return super.getUserInfo();
      }

      @Override
      public String getGameInfo() {
        return super.getGameInfo();
      }

      @Override
      public String getDeviceInfo() {
        return super.getDeviceInfo();
      }
    };
  }

}
