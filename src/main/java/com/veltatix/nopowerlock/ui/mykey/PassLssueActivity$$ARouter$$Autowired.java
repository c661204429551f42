/*
 * Copies the "KeyId" and "Code" extras from a PassLssueActivity's launching intent into its
 * fields, so both screens it opens can forward them.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PassLssueActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PassLssueActivity substitute = (PassLssueActivity)target;
    substitute.keyId = substitute.getIntent().getStringExtra("KeyId");
    // When the intent has no "Code" extra, the field's current value is passed as the default, so
    // it keeps its value.
    substitute.code = substitute.getIntent().getIntExtra("Code", substitute.code);
  }
}
