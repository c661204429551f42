/*
 * Copies the UserId, Name and Office string extras of the launching intent into the userId, name
 * and office fields of an AuthorSpaceActivity passed to inject; a target of any other type fails
 * the cast.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthorSpaceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthorSpaceActivity substitute = (AuthorSpaceActivity)target;
    // getStringExtra yields null for an absent extra, which replaces the field's empty-string
    // default.
    substitute.userId = substitute.getIntent().getStringExtra("UserId");
    substitute.name = substitute.getIntent().getStringExtra("Name");
    substitute.office = substitute.getIntent().getStringExtra("Office");
  }
}
