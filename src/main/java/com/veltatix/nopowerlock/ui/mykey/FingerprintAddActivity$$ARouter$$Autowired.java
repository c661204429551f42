/*
 * Fills FingerprintAddActivity's keyId from the launching Intent's KeyId string extra when ARouter
 * autowiring runs; the target must be that activity, and a missing extra leaves keyId null.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FingerprintAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FingerprintAddActivity substitute = (FingerprintAddActivity)target;
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
  }
}
