/*
 * ARouter injector for LogoutAccountActivity: inject casts the target and fills its mobile field
 * from the intent's "mobile" extra.
 */
package com.minobex.organ.newstandard.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LogoutAccountActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LogoutAccountActivity substitute = (LogoutAccountActivity)target;
    // With no extras, or with no "mobile" key, the field keeps its current value, because
    // getString falls back to it.
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
  }
}
