/*
 * ARouter injector that fills SendSmsActivity.phone from the launching intent's extras.
 */
package com.minobex.organ.newstandard.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SendSmsActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SendSmsActivity substitute = (SendSmsActivity)target;
    // Keeps the field's current value when the intent has no extras or no phone entry.
    substitute.phone = substitute.getIntent().getExtras() == null ? substitute.phone : substitute.getIntent().getExtras().getString("phone", substitute.phone);
  }
}
