package com.soltazo.sdklibrary.down.keep;

/**
 * Receives progress updates, a completion path, or an integer error code.
 */
public interface Callback {
    void onProgress(Progress progress);
    void onComplete(String path);
    void onError(int errcode);
}
