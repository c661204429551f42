/*
 * Copies extras from the target activity's launching Intent into its annotated fields, using the
 * keys named in its Autowired annotations: three strings, plus the Ids list cast from a
 * serializable extra. A missing string extra leaves null, replacing the field's empty-string
 * default.
 */
package com.veltatix.nopowerlock.ui.staff;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class AuthorSpaceAddNextActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthorSpaceAddNextActivity substitute = (AuthorSpaceAddNextActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("UserId");
    substitute.name = substitute.getIntent().getStringExtra("Name");
    substitute.office = substitute.getIntent().getStringExtra("Office");
    substitute.ids = (ArrayList) substitute.getIntent().getSerializableExtra("Ids");
  }
}
