/*
 * Reads only the "KeyId" extra into a PassLssueTwoActivity, the one value that PassLssueActivity
 * forwards on this route.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PassLssueTwoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PassLssueTwoActivity substitute = (PassLssueTwoActivity)target;
    // If the extra is absent, keyId becomes null.
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
  }
}
