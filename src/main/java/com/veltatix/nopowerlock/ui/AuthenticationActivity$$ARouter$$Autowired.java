/*
 * ARouter injector that copies the Type intent extra into AuthenticationActivity.type. If the
 * extra is absent, the field keeps its current value, which starts as 2.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthenticationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthenticationActivity substitute = (AuthenticationActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("Type", substitute.type);
  }
}
