/*
 * Fills VideoPlayActivity.videoUrl from the intent's "url" extra, the key VideoListActivity sends.
 * With no extras or no such key, the field keeps its current value.
 */
package com.minobex.organ.newstandard.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayActivity substitute = (VideoPlayActivity)target;
    substitute.videoUrl = substitute.getIntent().getExtras() == null ? substitute.videoUrl : substitute.getIntent().getExtras().getString("url", substitute.videoUrl);
  }
}
