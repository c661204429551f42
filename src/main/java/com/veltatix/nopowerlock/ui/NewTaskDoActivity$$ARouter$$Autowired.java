/*
 * Fills NewTaskDoActivity's mapInfo and companyLocksVo from the Parcelable intent extras named
 * MapInfo and CompanyLocksVo, the names given in their @Autowired annotations.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewTaskDoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewTaskDoActivity substitute = (NewTaskDoActivity)target;
    // getParcelableExtra returns null for an absent extra, and initView reads both fields without
    // a check, so the caller must pass both.
    substitute.mapInfo = substitute.getIntent().getParcelableExtra("MapInfo");
    substitute.companyLocksVo = substitute.getIntent().getParcelableExtra("CompanyLocksVo");
  }
}
