/*
 * Copies the "UserId", "Name" and "Office" string extras from the launching Intent into the
 * matching AuthorKeyActivity fields when inject is called with that activity.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthorKeyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthorKeyActivity substitute = (AuthorKeyActivity)target;
    // A missing extra gives null here, which replaces the field's "" default.
    substitute.userId = substitute.getIntent().getStringExtra("UserId");
    substitute.name = substitute.getIntent().getStringExtra("Name");
    substitute.office = substitute.getIntent().getStringExtra("Office");
  }
}
