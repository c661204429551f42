/*
 * Copies the keyModelInfoId string extra from the launching Intent into FirmwareUpdateActivity's
 * field during ARouter autowiring. The extra's key here starts lowercase, unlike KeyId, and a
 * missing extra leaves the field null.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FirmwareUpdateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FirmwareUpdateActivity substitute = (FirmwareUpdateActivity)target;
    substitute.keyModelInfoId = substitute.getIntent().getStringExtra("keyModelInfoId");
  }
}
