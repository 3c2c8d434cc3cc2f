/*
 * Injects a SettingPwdActivity's routed fields from the intent that started it. It reads "mobile"
 * and "isSetting" and keeps each field's current value when that extra is absent. It also looks up
 * the serialization service.
 */
package com.minobex.organ.newstandard.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SettingPwdActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SettingPwdActivity substitute = (SettingPwdActivity)target;
    // The null check is needed because calling getString on a missing extras bundle would throw;
    // with no extras the field keeps its value.
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.isSetting = substitute.getIntent().getBooleanExtra("isSetting", substitute.isSetting);
  }
}
