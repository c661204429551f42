/*
 * Fills an AuthorKeyAddActivity's userId from the launching Intent's "UserId" string extra when
 * ARouter injects into it.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthorKeyAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthorKeyAddActivity substitute = (AuthorKeyAddActivity)target;
    // getStringExtra returns null when the extra is absent, which replaces the "" default.
    substitute.userId = substitute.getIntent().getStringExtra("UserId");
  }
}
