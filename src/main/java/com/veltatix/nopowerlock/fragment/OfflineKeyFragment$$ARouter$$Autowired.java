/*
 * Copies the int under the "Status" argument key into OfflineKeyFragment.status for the fragment
 * passed as target.
 */
package com.veltatix.nopowerlock.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OfflineKeyFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OfflineKeyFragment substitute = (OfflineKeyFragment)target;
    // Bundle.getInt returns 0 when the key is absent, which replaces the field's default of 1.
    substitute.status = substitute.getArguments().getInt("Status");
  }
}
