/*
 * Copies the "Status" and "UserSingleVo" extras from the launching Intent into a
 * NewAddStaffActivity's fields whenever ARouter's inject is called with that activity.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.bean.vo.add.UserSingleVo;

public class NewAddStaffActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewAddStaffActivity substitute = (NewAddStaffActivity)target;
    // Falls back to the field's own value, so with no "Status" extra the activity keeps its
    // default of 1.
    substitute.status = substitute.getIntent().getIntExtra("Status", substitute.status);
    substitute.userSingleVo = (UserSingleVo) substitute.getIntent().getParcelableExtra("UserSingleVo");
  }
}
