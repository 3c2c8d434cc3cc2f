/*
 * Fills VideoListActivity.courseCode from the intent's "courseCode" extra. With no extras or no
 * such key, the field keeps its current value.
 */
package com.minobex.organ.newstandard.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoListActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoListActivity substitute = (VideoListActivity)target;
    substitute.courseCode = substitute.getIntent().getExtras() == null ? substitute.courseCode : substitute.getIntent().getExtras().getString("courseCode", substitute.courseCode);
  }
}
