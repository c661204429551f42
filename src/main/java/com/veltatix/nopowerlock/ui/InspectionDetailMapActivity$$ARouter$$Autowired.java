/*
 * Copies the ID, Status and IsDay intent extras into the fields of the InspectionDetailMapActivity
 * passed to inject, which must be that activity's instance.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectionDetailMapActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InspectionDetailMapActivity substitute = (InspectionDetailMapActivity)target;
    substitute.id = substitute.getIntent().getStringExtra("ID");
    // The field's current value is the default, so status and isDay keep their initial values when
    // the extra is missing, while id becomes null.
    substitute.status = substitute.getIntent().getIntExtra("Status", substitute.status);
    substitute.isDay = substitute.getIntent().getBooleanExtra("IsDay", substitute.isDay);
  }
}
