/*
 * Fills a PassLssuePhoneActivity's key id and code from the "KeyId" and "Code" intent extras
 * written by PassLssueActivity.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PassLssuePhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PassLssuePhoneActivity substitute = (PassLssuePhoneActivity)target;
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
    // The code field supplies its own default, so it is left unchanged when the extra is absent.
    substitute.code = substitute.getIntent().getIntExtra("Code", substitute.code);
  }
}
