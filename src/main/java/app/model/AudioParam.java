/*
 * The caller's evaluation input: recordId is required, and params may select the codec and
 * recorder processing flags.
 */
package app.model;

import java.util.HashMap;

public class AudioParam {

    public String fileName;

    public String filePath;

    public String text;

    public Integer duration;

    public String sentenceId;

    public String recordId;

    public HashMap<String, Object> params;
}
