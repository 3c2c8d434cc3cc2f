/*
 * Describes an upload request; a null token is fetched and stored here by the uploader.
 */
package app.upload.model;

public class UploadParam {

    public String filePath;
    public String type;
    public String category;
    public boolean convert;

    public UpToken token;

}
