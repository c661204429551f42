/*
 * Copies the launching Intent's two extras into OfflineKeyDetailActivity's autowired fields when
 * inject runs, so the activity has its key record and status. A missing "Status" extra leaves the
 * field at its current value.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OfflineKeyDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OfflineKeyDetailActivity substitute = (OfflineKeyDetailActivity)target;
    substitute.keyVo = substitute.getIntent().getParcelableExtra("DownloadOfflineKeyVo");
    // The field's own value is the default, so an Intent without "Status" keeps the activity's
    // initial 1.
    substitute.status = substitute.getIntent().getIntExtra("Status", substitute.status);
  }
}
