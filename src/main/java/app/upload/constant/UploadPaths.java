/*
 * Relative server paths for the two token requests declared in TokenApi.
 */
package app.upload.constant;

public final class UploadPaths {

    public static final String COURSE_TOKEN_PATH = "/apiv2/app/common/getCourseQiniuUpToken";

    public static final String TOKEN_PATH = "/apiv2/app/common/getQiniuUpToken";

}
