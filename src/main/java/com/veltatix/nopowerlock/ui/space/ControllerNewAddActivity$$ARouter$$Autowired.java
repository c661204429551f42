/*
 * Sets ControllerNewAddActivity's spaceInfoId from the "SpaceInfoId" string extra, the key the
 * list screen's add button sends. A missing extra makes the field null instead of its empty
 * default.
 */
package com.veltatix.nopowerlock.ui.space;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ControllerNewAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ControllerNewAddActivity substitute = (ControllerNewAddActivity)target;
    substitute.spaceInfoId = substitute.getIntent().getStringExtra("SpaceInfoId");
  }
}
