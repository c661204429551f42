/*
 * Fills a LockSearchActivity's type field from its launching intent. The int extra "Type" is read
 * with the field's current value as the default, so a missing extra leaves type unchanged.
 */
package com.veltatix.nopowerlock.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LockSearchActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        LockSearchActivity substitute = (LockSearchActivity) target;
        substitute.type = substitute.getIntent().getIntExtra("Type", substitute.type);
    }
}
