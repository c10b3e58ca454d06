package com.soltazo.sdklibrary.player2;

/**
 * The result is a PlayErrState code; position and duration are in ms.
 */
public interface PlayCallBack {

    void onPlayResult(int result);

    void onPlayProgress(long position, long duration);
}
