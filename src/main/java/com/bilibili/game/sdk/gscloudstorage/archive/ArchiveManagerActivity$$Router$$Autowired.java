/*
 * Copies the launch intent's extras into the three public fields of an ArchiveManagerActivity when
 * the router injects it. For each key that is absent, the field keeps the value it already held.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class ArchiveManagerActivity$$Router$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
      ArchiveManagerActivity substitute = (ArchiveManagerActivity)target;
    // getExtras() can be null when the intent carries no extras at all, so both string reads check
    // it first and fall back to the current field value.
    substitute.localFilePath = substitute.getIntent().getExtras() == null ? substitute.localFilePath : substitute.getIntent().getExtras().getString("localFilePath", substitute.localFilePath);
    substitute.localArchiveDesc = substitute.getIntent().getExtras() == null ? substitute.localArchiveDesc : substitute.getIntent().getExtras().getString("localArchiveDesc", substitute.localArchiveDesc);
    // getLongExtra needs no null check because it returns the supplied default, the current field
    // value, when the key or the extras bundle is absent.
    substitute.localArchiveTime = substitute.getIntent().getLongExtra("localArchiveTime", substitute.localArchiveTime);
  }
}
