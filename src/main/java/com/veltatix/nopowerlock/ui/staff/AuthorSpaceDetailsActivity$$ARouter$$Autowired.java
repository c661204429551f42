/*
 * Copies the launching intent's "GroupName" string extra into AuthorSpaceDetailsActivity.groupName
 * when ARouter injection runs on it.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthorSpaceDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthorSpaceDetailsActivity substitute = (AuthorSpaceDetailsActivity)target;
    // Without that extra the field becomes null rather than its empty default, and that null is
    // then sent as groupName in both of the activity's requests.
    substitute.groupName = substitute.getIntent().getStringExtra("GroupName");
  }
}
