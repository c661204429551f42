/*
 * Copies the launch intent's extras into a FingerprintManageActivity before it uses them. "AuthId"
 * goes to authId, "KeyId" goes to keyId, and "Path" goes to path.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FingerprintManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FingerprintManageActivity substitute = (FingerprintManageActivity)target;
    substitute.authId = substitute.getIntent().getStringExtra("AuthId");
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
    // When no "Path" extra was sent, path keeps its current value, which the activity initializes
    // to 1.
    substitute.path = substitute.getIntent().getIntExtra("Path", substitute.path);
  }
}
