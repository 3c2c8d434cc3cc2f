/*
 * Defines the string categories used as the action of reported logs. StringDef lets lint check
 * that only these constants are passed where the annotation is applied. Source retention means the
 * annotation leaves nothing at runtime.
 */
package app.logging;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({LogCategories.CATEGORY_API, LogCategories.CATEGORY_OSS, LogCategories.CATEGORY_H5, LogCategories.CATEGORY_KYTEST, LogCategories.CATEGORY_RECORD, LogCategories.CATEGORY_PLAYER, LogCategories.CATEGORY_XIKELOG})
@Retention(RetentionPolicy.SOURCE)
public @interface LogCategories {
    /**
     * API日志上报的分类
     */
    String CATEGORY_API = "API";

    String CATEGORY_OSS = "OSS";

    /**
     * H5日志上报的分类
     */
    String CATEGORY_H5 = "H5";

    String CATEGORY_KYTEST = "KYTest";

    String CATEGORY_RECORD = "Record";

    String CATEGORY_PLAYER = "Player";

    String CATEGORY_XIKELOG = "XikeLog";

}
