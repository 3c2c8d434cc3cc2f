package app.upload.util.compress;

import java.io.File;

/**
 * Progress of one ImageCompressor run, on the main thread.
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File compressFile);

    void onError(Throwable e);
}
