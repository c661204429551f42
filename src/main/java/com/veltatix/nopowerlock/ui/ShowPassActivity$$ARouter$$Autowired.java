/*
 * Copies the launching intent's "pass" and "Type" extras into ShowPassActivity when ARouter
 * injection runs. A missing Type keeps the field's own default, and a missing pass gives null.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShowPassActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShowPassActivity substitute = (ShowPassActivity)target;
    substitute.pass = substitute.getIntent().getStringExtra("pass");
    substitute.type = substitute.getIntent().getIntExtra("Type", substitute.type);
  }
}
