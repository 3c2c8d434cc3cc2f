/*
 * Holds the keys of the course-token JSON body and the type and category names that the uploader
 * compares. It also holds the error codes carried by ErrorCodeException when an upload fails
 * before or during transfer.
 */
package app.upload.constant;

public final class UploadConstants {

    public static final String KEY_FILE_NAME = "fileName";

    public static final String KEY_TYPE = "type";

    public static final String KEY_CONVERT = "convert";

    public static final String TYPE_IMAGE = "image";

    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_AUDIO = "audio";

    public static final String TYPE_UCONTENT = "ucontent";

    public static final String TYPE_OTHER = "other";


    /**
     * These four codes mark, in order: a cancelled transfer, missing parameters, an empty token
     * response, and a missing or empty file.
     */
    public static final int ERR_CANCELLED = 99401;
    public static final int ERR_PARAM_NULL = 99402;
    public static final int ERR_RESPONSE_EMPTY = 99403;
    public static final int ERR_FILE_NOT_FOUND = 99404;

}
