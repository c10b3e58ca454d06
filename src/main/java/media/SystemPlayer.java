/*
 * Adapts the platform MediaPlayer to BasePlayer: the constructor installs one platform listener
 * per event, each walking the matching registered list and passing this SystemPlayer, while the
 * control methods call MediaPlayer directly.
 */
package media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A BasePlayer on the platform MediaPlayer; its listeners are set once and tell the registered ones.
 */
public class SystemPlayer extends BasePlayer {
    /**
     * Created with the object and never replaced, so once release is called this instance cannot
     * play again.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * The lists are read when each event fires, so listeners added after construction are still
     * reached.
     */
    public SystemPlayer() {
        mMediaPlayer.setOnPreparedListener(mp -> {
            for (OnPreparedListener l : mPreparedListeners) {
                l.onPrepared(this);
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(mp -> {
            for (OnSeekCompleteListener l : mSeekCompleteListeners) {
                l.onSeekComplete(this);
            }
        });
        // Errors go through the protected onError, so a subclass can override how listener answers
        // are combined.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> onError(what, extra));
        mMediaPlayer.setOnCompletionListener(mp -> {
            for (OnCompletionListener l : mCompletionListeners) {
                l.onCompletion(this);
            }
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            boolean handled = false;
            for (OnInfoListener l : mInfoListeners) {
                // The |= operator does not short-circuit, so every listener runs; e.g. answers
                // false, true, false yield true.
                handled |= l.onInfo(this, what, extra);
            }
            return handled;
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            for (OnBufferingUpdateListener l : mBufferingUpdateListeners) {
                l.onBufferingUpdate(this, percent);
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (OnVideoSizeChangedListener l : mVideoSizeChangedListeners) {
                l.onVideoSizeChanged(this, width, height);
            }
        });
    }

    /**
     * Tells the error listeners; the error counts as handled when any of them handled it, otherwise
     * MediaPlayer goes on to call onCompletion.
     */
    protected boolean onError(int what, int extra) {
        boolean handled = false;
        for (OnErrorListener l : mErrorListeners) {
            // As with info, each listener runs even after one has returned true.
            handled |= l.onError(this, what, extra);
        }
        return handled;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void seekTo(long msec) {
        // The cast keeps the low 32 bits, so positions above Integer.MAX_VALUE milliseconds, about
        // 24.8 days, wrap around.
        mMediaPlayer.seekTo((int) msec);
    }

    @Override
    public void reset() {
        mMediaPlayer.reset();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer's int milliseconds widen to long with no change.
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }
}
