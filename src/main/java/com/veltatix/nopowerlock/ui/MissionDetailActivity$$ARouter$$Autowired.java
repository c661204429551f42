/*
 * Injects routed arguments into MissionDetailActivity: inject casts the target to that activity
 * and copies the launching Intent's "ID" string extra into its id field, after fetching a
 * SerializationService through ARouter.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MissionDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MissionDetailActivity substitute = (MissionDetailActivity)target;
    substitute.id = substitute.getIntent().getStringExtra("ID");
  }
}
