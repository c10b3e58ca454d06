/*
 * Defines the player engine contract: abstract playback controls that subclasses implement, plus
 * one listener list per event that the add methods fill and subclasses walk when their engine
 * raises that event. Registration appends with no duplicate check, so a listener added twice is
 * called twice.
 */
package media;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A player engine; every listener is called with the BasePlayer that raised the event.
 */
public abstract class BasePlayer {

    public interface OnPreparedListener {
        void onPrepared(BasePlayer basePlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(BasePlayer basePlayer);
    }

    /**
     * Returns true when the error was handled.
     */
    public interface OnErrorListener {
        boolean onError(BasePlayer basePlayer, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(BasePlayer basePlayer);
    }

    /**
     * The return value is combined by the subclass; SystemPlayer reports the info as handled when
     * any listener returns true.
     */
    public interface OnInfoListener {
        boolean onInfo(BasePlayer basePlayer, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(BasePlayer basePlayer, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(BasePlayer basePlayer, int width, int height);
    }

    /**
     * Protected so subclasses iterate them directly; each list is walked in registration order and
     * nothing here removes entries.
     */
    protected List<OnPreparedListener> mPreparedListeners = new ArrayList<>();
    protected List<OnSeekCompleteListener> mSeekCompleteListeners = new ArrayList<>();
    protected List<OnErrorListener> mErrorListeners = new ArrayList<>();
    protected List<OnCompletionListener> mCompletionListeners = new ArrayList<>();
    protected List<OnInfoListener> mInfoListeners = new ArrayList<>();
    protected List<OnBufferingUpdateListener> mBufferingUpdateListeners = new ArrayList<>();
    protected List<OnVideoSizeChangedListener> mVideoSizeChangedListeners = new ArrayList<>();

    public void addOnPreparedListener(OnPreparedListener listener) {
        mPreparedListeners.add(listener);
    }

    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListeners.add(listener);
    }

    public void addOnErrorListener(OnErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void addOnCompletionListener(OnCompletionListener listener) {
        mCompletionListeners.add(listener);
    }

    public void addOnInfoListener(OnInfoListener listener) {
        mInfoListeners.add(listener);
    }

    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListeners.add(listener);
    }

    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListeners.add(listener);
    }

    /**
     * The IOException is declared so an engine's failure to open the source reaches the caller.
     */
    public abstract void setDataSource(String path) throws IOException;

    /**
     * Returns at once; readiness arrives later through the OnPreparedListener list, as
     * SystemPlayer shows.
     */
    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    /**
     * Position in milliseconds as a long; SystemPlayer narrows it to int.
     */
    public abstract void seekTo(long msec);

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();
}
