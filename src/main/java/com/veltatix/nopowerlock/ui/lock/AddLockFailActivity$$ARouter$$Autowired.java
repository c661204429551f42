/*
 * Fills AddLockFailActivity's lockCode from the launching intent's "lockCode" string extra when
 * inject is called; a target of any other class raises ClassCastException.
 */
package com.veltatix.nopowerlock.ui.lock;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddLockFailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddLockFailActivity substitute = (AddLockFailActivity)target;
    // An absent extra yields null, replacing the field's empty default.
    substitute.lockCode = substitute.getIntent().getStringExtra("lockCode");
  }
}
