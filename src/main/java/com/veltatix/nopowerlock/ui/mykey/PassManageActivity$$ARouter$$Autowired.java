/*
 * Copies the "AuthId", "KeyId" and "Path" intent extras into a PassManageActivity's fields when
 * ARouter injects it, so those fields are only filled after inject runs.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PassManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PassManageActivity substitute = (PassManageActivity)target;
    substitute.authId = substitute.getIntent().getStringExtra("AuthId");
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
    // A missing "Path" extra keeps the field's current value, which is 1 by default.
    substitute.path = substitute.getIntent().getIntExtra("Path", substitute.path);
  }
}
