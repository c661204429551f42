/*
 * Copies the "AuthId" string and the "FingerprintManageVo" parcelable from the launching intent
 * into PassDetailsActivity when ARouter injects it; a missing extra leaves that field null, and
 * initView() reads vo's fields directly.
 */
package com.veltatix.nopowerlock.ui.mykey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PassDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PassDetailsActivity substitute = (PassDetailsActivity)target;
    substitute.authId = substitute.getIntent().getStringExtra("AuthId");
    substitute.vo = substitute.getIntent().getParcelableExtra("FingerprintManageVo");
  }
}
