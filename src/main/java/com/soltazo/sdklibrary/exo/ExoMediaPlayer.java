package com.soltazo.sdklibrary.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseIntArray;

import media.SystemPlayer;

/**
 * Stand-in for the ExoPlayer-based first-choice player: ExoPlayer can't be had from the registries,
 * so this runs on the platform player and reports its errors in the ExoPlayer codes PlayerManager
 * handles: unsupported -4001, malformed -4003, timed out -4002, IO -4999, anything else -4000.
 */
public class ExoMediaPlayer extends SystemPlayer {

    /**
     * MediaPlayer usually raises MEDIA_ERROR_UNKNOWN with the detail code in extra, so extra is
     * looked up first, then what.
     */
    private static SparseIntArray errorCodes = new SparseIntArray();

    static {
        errorCodes.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, -4001);
        errorCodes.put(MediaPlayer.MEDIA_ERROR_MALFORMED, -4003);
        errorCodes.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, -4002);
        errorCodes.put(MediaPlayer.MEDIA_ERROR_IO, -4999);
    }

    /**
     * The context is what ExoPlayer is built with; the platform player does not need it.
     */
    public ExoMediaPlayer(Context context) {
        super();
    }

    @Override
    protected boolean onError(int what, int extra) {
        return super.onError(errorCodes.get(extra, errorCodes.get(what, -4000)), extra);
    }
}
