/*
 * Fills EditLockActivity's companyLocksVo from the launching intent's parcelable extra under the
 * key "CompanyLocksVo", matching the name given in the field's Autowired annotation.
 */
package com.veltatix.nopowerlock.ui.lock;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;

public class EditLockActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EditLockActivity substitute = (EditLockActivity)target;
    // A missing extra leaves the field null, and initView then fills nothing.
    substitute.companyLocksVo = (CompanyLocksVo) substitute.getIntent().getParcelableExtra("CompanyLocksVo");
  }
}
