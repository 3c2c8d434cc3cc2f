/*
 * Mutable result holder with public fields, built by three static factories that differ only in
 * which fields they set; any field a factory skips keeps its Java default, 0 for status and
 * sequence, null for message and detail.
 */
package engine.api;

public class EngineResult {
    public int status;
    public String message;
    public int sequence;
    public String detail;


    /**
     * Parameter order is status, sequence, message, detail, unlike the other factories, which take
     * message before sequence.
     */
    public static EngineResult ofAll(int status,int sequence,String message,String detail) {
        EngineResult result = new EngineResult();
        result.status = status;
        result.sequence = sequence;
        result.message = message;
        result.detail = detail;
        return result;
    }

    public static EngineResult ofCodeAndMessage(int code, String message) {
        EngineResult result = new EngineResult();
        result.status = code;
        result.message = message;
        return result;
    }
    public static EngineResult ofCodeMessageSequence(int code, String message,int sequence) {
        EngineResult result = new EngineResult();
        result.status = code;
        result.message = message;
        result.sequence=sequence;
        return result;
    }
}
