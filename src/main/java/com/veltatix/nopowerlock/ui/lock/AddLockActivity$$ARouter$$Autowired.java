/*
 * When ARouter injects into an AddLockActivity, copies the "SpaceInfoId" extra into its
 * spaceInfoId field.
 */
package com.veltatix.nopowerlock.ui.lock;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddLockActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddLockActivity substitute = (AddLockActivity)target;
    // Stays null if the route did not carry "SpaceInfoId".
    substitute.spaceInfoId = substitute.getIntent().getStringExtra("SpaceInfoId");
  }
}
