/*
 * When ARouter injects the fragment, this copies the "Status" integer from the fragment's argument
 * bundle into its status field.
 */
package com.veltatix.nopowerlock.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectionPlanFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InspectionPlanFragment substitute = (InspectionPlanFragment)target;
    // Bundle.getInt returns 0 when "Status" is absent, so the field's initial value of 2 is
    // replaced rather than kept.
    substitute.status = substitute.getArguments().getInt("Status");
  }
}
