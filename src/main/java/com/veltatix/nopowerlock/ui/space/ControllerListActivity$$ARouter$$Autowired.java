/*
 * Copies the "SpaceInfoId" and "Name" string extras of the launching intent into
 * ControllerListActivity's spaceInfoId and spaceName. A missing extra yields null, which replaces
 * the fields' empty-string defaults.
 */
package com.veltatix.nopowerlock.ui.space;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ControllerListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ControllerListActivity substitute = (ControllerListActivity)target;
    substitute.spaceInfoId = substitute.getIntent().getStringExtra("SpaceInfoId");
    substitute.spaceName = substitute.getIntent().getStringExtra("Name");
  }
}
