/*
 * Fills NewAddSpaceSuccessActivity's spaceInfoId from the launching intent's "SpaceInfoId" string
 * extra when ARouter injection runs on it.
 */
package com.veltatix.nopowerlock.ui.space;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewAddSpaceSuccessActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewAddSpaceSuccessActivity substitute = (NewAddSpaceSuccessActivity)target;
    // A missing extra yields null, which replaces the field's empty default.
    substitute.spaceInfoId = substitute.getIntent().getStringExtra("SpaceInfoId");
  }
}
