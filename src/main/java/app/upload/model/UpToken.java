/*
 * Carries the server's upload credential and bucket details, along with the local data the
 * uploader fills in: path, type, key and size. One instance is mutated through the whole upload
 * and then handed to onSuccess.
 */
package app.upload.model;

public class UpToken {

    public String upToken;
    public String bucketName;
    public String domain;
    public String zone;

    /**
     * Comes from the server, or is built by uploadLocalFile when the category is TYPE_OTHER.
     */
    public String fileKey;
    public String transFileKey;
    public String fileType;
    public String filePath;
    public long fileSize;


    @Override
    public String toString() {
        // 上传凭证不输出明文，避免写入日志
        return "UpToken{" +
                "upToken='" + (upToken == null ? "null" : "***") + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", domain='" + domain + '\'' +
                ", zone='" + zone + '\'' +
                ", fileKey='" + fileKey + '\'' +
                ", transFileKey='" + transFileKey + '\'' +
                ", fileType='" + fileType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", size=" + fileSize +
                '}';
    }

}
