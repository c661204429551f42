/*
 * Injects the route argument into SetWifiActivity: it fills companyLocksVo from the launching
 * intent's parcelable extra keyed "CompanyLocksVo". If the extra is absent, the field stays null.
 */
package com.veltatix.nopowerlock.ui.zg;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;

public class SetWifiActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SetWifiActivity substitute = (SetWifiActivity)target;
    substitute.companyLocksVo = (CompanyLocksVo) substitute.getIntent().getParcelableExtra("CompanyLocksVo");
  }
}
