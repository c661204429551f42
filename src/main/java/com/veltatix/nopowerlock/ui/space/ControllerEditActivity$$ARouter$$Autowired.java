/*
 * Copies the Parcelable intent extra under the key "ControllerListVo" into
 * ControllerEditActivity's controllerListVo field. That key matches the @Autowired name declared
 * on the field.
 */
package com.veltatix.nopowerlock.ui.space;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.bean.vo.space.ControllerListVo;

public class ControllerEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ControllerEditActivity substitute = (ControllerEditActivity)target;
    // If the extra is absent, getParcelableExtra returns null, and initView checks for that before
    // filling its views.
    substitute.controllerListVo = (ControllerListVo) substitute.getIntent().getParcelableExtra("ControllerListVo");
  }
}
