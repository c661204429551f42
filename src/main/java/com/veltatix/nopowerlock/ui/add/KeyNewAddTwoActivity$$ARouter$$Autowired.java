/*
 * Copies the launch extras from the activity's Intent into its fields through ARouter's injection
 * hook. "Path" and "Operation" are read as ints and keep the field's current value when the extra
 * is absent, and "KeyModelInfoVo" is read as a Parcelable.
 */
package com.veltatix.nopowerlock.ui.add;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;

public class KeyNewAddTwoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KeyNewAddTwoActivity substitute = (KeyNewAddTwoActivity)target;
    substitute.path = substitute.getIntent().getIntExtra("Path", substitute.path);
    substitute.operation = substitute.getIntent().getIntExtra("Operation", substitute.operation);
    // getParcelableExtra returns null when the extra is missing, so modelInfoVo is null then and
    // initView keeps versionAgr at 1.
    substitute.modelInfoVo = substitute.getIntent().getParcelableExtra("KeyModelInfoVo");
  }
}
