/*
 * Wraps a PlayCallBack given at construction and forwards both result and progress calls to it
 * unchanged.
 */
package player;

import com.soltazo.sdklibrary.player2.PlayCallBack;

public class PlayCallBackProxy implements PlayCallBack {
    private PlayCallBack delegate;

    public PlayCallBackProxy(PlayCallBack playCallBack) {
        this.delegate = playCallBack;
    }

    @Override
    public void onPlayResult(int result) {
        delegate.onPlayResult(result);
    }

    @Override
    public void onPlayProgress(long position, long duration) {
        delegate.onPlayProgress(position, duration);
    }
}
