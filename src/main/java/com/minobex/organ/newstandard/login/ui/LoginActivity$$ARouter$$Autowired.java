/*
 * Fills LoginActivity's message field from the launching intent's extras and fetches a
 * SerializationService through ARouter. inject casts its argument to LoginActivity, so passing any
 * other type throws ClassCastException. It reads getIntent, so it can only run once the activity
 * has its intent.
 */
package com.minobex.organ.newstandard.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        LoginActivity substitute = (LoginActivity)target;
        // If there are no extras, or no message key, the field keeps its current value, which in
        // LoginActivity defaults to an empty string.
        substitute.message = substitute.getIntent().getExtras() == null ? substitute.message : substitute.getIntent().getExtras().getString("message", substitute.message);
    }
}
