/*
 * Copies the Status and KeyId extras from the launching Intent into FingerprintAddTwoActivity's
 * fields during ARouter autowiring.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FingerprintAddTwoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FingerprintAddTwoActivity substitute = (FingerprintAddTwoActivity)target;
    // The field's current value is the fallback, so with no Status extra, status keeps its
    // initializer value of 1.
    substitute.status = substitute.getIntent().getIntExtra("Status", substitute.status);
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
  }
}
