/*
 * Copies the route extras "UserId", "Name" and "Office" from the target activity's launch intent
 * into its matching fields.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthorSpaceAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes the target is an AuthorSpaceAddActivity, and any other object throws
    // ClassCastException.
    AuthorSpaceAddActivity substitute = (AuthorSpaceAddActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("UserId");
    substitute.name = substitute.getIntent().getStringExtra("Name");
    substitute.office = substitute.getIntent().getStringExtra("Office");
  }
}
