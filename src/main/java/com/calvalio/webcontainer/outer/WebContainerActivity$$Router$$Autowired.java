/*
 * Each inject call looks up the router's SerializationService, casts the target to
 * WebContainerActivity and assigns eleven string fields from the intent extras under fixed keys.
 * Each field must already hold its wanted default before the call, because its current value is
 * the fallback for its read.
 */
package com.calvalio.webcontainer.outer;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

/**
 * Copies the intent extras that WebContainer.open puts into the activity's fields. A missing extra
 * leaves the field at its current value.
 */
public class WebContainerActivity$$Router$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Fetched again on each inject, replacing the previous reference.
    serializationService = Router.getInstance().navigation(SerializationService.class);
    // Any other target type fails here with ClassCastException, before any field is touched.
    WebContainerActivity substitute = (WebContainerActivity)target;
    // getExtras() can be null, so it is checked before reading each string.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    // Bundle.getString with a default also returns the default when the extra is present but null,
    // so an explicit null keeps the field as well.
    substitute.auto_params = substitute.getIntent().getExtras() == null ? substitute.auto_params : substitute.getIntent().getExtras().getString("auto_params", substitute.auto_params);
    // Keys need not match field names: enable_close fills showCloseBtn, and web_size on the next
    // line fills windowSize.
    substitute.showCloseBtn = substitute.getIntent().getExtras() == null ? substitute.showCloseBtn : substitute.getIntent().getExtras().getString("enable_close", substitute.showCloseBtn);
    substitute.windowSize = substitute.getIntent().getExtras() == null ? substitute.windowSize : substitute.getIntent().getExtras().getString("web_size", substitute.windowSize);
    substitute.container_width = substitute.getIntent().getExtras() == null ? substitute.container_width : substitute.getIntent().getExtras().getString("container_width", substitute.container_width);
    substitute.container_height = substitute.getIntent().getExtras() == null ? substitute.container_height : substitute.getIntent().getExtras().getString("container_height", substitute.container_height);
    // container_matching_url fills matchingWhiteUrl, and on the next line
    // container_url_extra_object fills urlWithExtraParams.
    substitute.matchingWhiteUrl = substitute.getIntent().getExtras() == null ? substitute.matchingWhiteUrl : substitute.getIntent().getExtras().getString("container_matching_url", substitute.matchingWhiteUrl);
    substitute.urlWithExtraParams = substitute.getIntent().getExtras() == null ? substitute.urlWithExtraParams : substitute.getIntent().getExtras().getString("container_url_extra_object", substitute.urlWithExtraParams);
    // The three web_business_* keys fill deviceInfo, gameInfo and userInfo in turn.
    substitute.deviceInfo = substitute.getIntent().getExtras() == null ? substitute.deviceInfo : substitute.getIntent().getExtras().getString("web_business_device_info", substitute.deviceInfo);
    substitute.gameInfo = substitute.getIntent().getExtras() == null ? substitute.gameInfo : substitute.getIntent().getExtras().getString("web_business_game_info", substitute.gameInfo);
    substitute.userInfo = substitute.getIntent().getExtras() == null ? substitute.userInfo : substitute.getIntent().getExtras().getString("web_business_user_info", substitute.userInfo);
  }
}
