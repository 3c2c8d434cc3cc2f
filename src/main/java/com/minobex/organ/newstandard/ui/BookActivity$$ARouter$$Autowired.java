package com.minobex.organ.newstandard.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Fills fromType from the intent extra "fromType", keeping the field's current value when the
 * extra is absent.
 */
public class BookActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BookActivity substitute = (BookActivity)target;
    substitute.fromType = substitute.getIntent().getIntExtra("fromType", substitute.fromType);
  }
}
