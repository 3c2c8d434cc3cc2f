package recorder.api;

/**
 * Marks a recorder's settings; each recorder casts it to its own config class.
 */
public interface RecordConfig {
}
