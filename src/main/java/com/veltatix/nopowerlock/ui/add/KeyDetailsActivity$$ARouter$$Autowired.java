/*
 * When ARouter injects into a KeyDetailsActivity, copies the route's "Status" and "AuthKeyListVo"
 * extras into its status and keyVo fields.
 */
package com.veltatix.nopowerlock.ui.add;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class KeyDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KeyDetailsActivity substitute = (KeyDetailsActivity)target;
    // Passing the current value as the default keeps status at 1 when "Status" was not sent.
    substitute.status = substitute.getIntent().getIntExtra("Status", substitute.status);
    // keyVo stays null if the route carried no "AuthKeyListVo".
    substitute.keyVo = substitute.getIntent().getParcelableExtra("AuthKeyListVo");
  }
}
