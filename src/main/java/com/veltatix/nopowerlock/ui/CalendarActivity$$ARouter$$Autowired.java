/*
 * Fills CalendarActivity.status from the launching intent's "Status" int extra, and keeps the
 * field's current value when that extra is missing.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CalendarActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CalendarActivity substitute = (CalendarActivity)target;
    substitute.status = substitute.getIntent().getIntExtra("Status", substitute.status);
  }
}
