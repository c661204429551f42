/*
 * Reads "Path" and "Id" from the launching intent into NewAddSpaceActivity; Path keeps its default
 * of 1 when absent, while a missing Id replaces the "" default with null.
 */
package com.veltatix.nopowerlock.ui.space;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewAddSpaceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewAddSpaceActivity substitute = (NewAddSpaceActivity)target;
    substitute.path = substitute.getIntent().getIntExtra("Path", substitute.path);
    substitute.id = substitute.getIntent().getStringExtra("Id");
  }
}
