/*
 * Fills LogoutVerifyActivity's mobileNumber from the launching intent's "mobile" extra. When there
 * are no extras, or the key is missing, the field keeps its current value; the injector also looks
 * up ARouter's SerializationService.
 */
package com.minobex.organ.newstandard.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LogoutVerifyActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LogoutVerifyActivity substitute = (LogoutVerifyActivity)target;
    substitute.mobileNumber = substitute.getIntent().getExtras() == null ? substitute.mobileNumber : substitute.getIntent().getExtras().getString("mobile", substitute.mobileNumber);
  }
}
