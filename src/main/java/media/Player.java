/*
 * Forwards every listener registration and playback call unchanged to the one BasePlayer given at
 * construction, adding no state or checks of its own.
 */
package media;

import java.io.IOException;

/**
 * Hands every call on to the BasePlayer it wraps; listeners are told that BasePlayer.
 */
public class Player {
    /**
     * Never reassigned here; a null engine makes every method throw NullPointerException on first
     * use.
     */
    private BasePlayer mBasePlayer;

    public Player(BasePlayer basePlayer) {
        mBasePlayer = basePlayer;
    }

    /**
     * Listeners go onto the wrapped engine's list, so they receive that BasePlayer, not this
     * Player, as their argument.
     */
    public void addOnPreparedListener(BasePlayer.OnPreparedListener listener) {
        mBasePlayer.addOnPreparedListener(listener);
    }

    public void addOnSeekCompleteListener(BasePlayer.OnSeekCompleteListener listener) {
        mBasePlayer.addOnSeekCompleteListener(listener);
    }

    public void addOnErrorListener(BasePlayer.OnErrorListener listener) {
        mBasePlayer.addOnErrorListener(listener);
    }

    public void addOnCompletionListener(BasePlayer.OnCompletionListener listener) {
        mBasePlayer.addOnCompletionListener(listener);
    }

    public void addOnInfoListener(BasePlayer.OnInfoListener listener) {
        mBasePlayer.addOnInfoListener(listener);
    }

    public void addOnBufferingUpdateListener(BasePlayer.OnBufferingUpdateListener listener) {
        mBasePlayer.addOnBufferingUpdateListener(listener);
    }

    public void addOnVideoSizeChangedListener(BasePlayer.OnVideoSizeChangedListener listener) {
        mBasePlayer.addOnVideoSizeChangedListener(listener);
    }

    /**
     * Exceptions from the engine pass straight through to the caller.
     */
    public void setDataSource(String path) throws IOException {
        mBasePlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mBasePlayer.prepareAsync();
    }

    public void start() {
        mBasePlayer.start();
    }

    public void pause() {
        mBasePlayer.pause();
    }

    /**
     * Milliseconds, passed on as a long; any narrowing happens in the engine.
     */
    public void seekTo(long msec) {
        mBasePlayer.seekTo(msec);
    }

    public void reset() {
        mBasePlayer.reset();
    }

    public void release() {
        mBasePlayer.release();
    }

    /**
     * Results come straight from the engine with no caching, so each call reads its current state.
     */
    public boolean isPlaying() {
        return mBasePlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mBasePlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mBasePlayer.getDuration();
    }
}
