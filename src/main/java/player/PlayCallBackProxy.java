package player;

import com.soltazo.sdklibrary.player2.PlayCallBack;

/**
 * Forwards every call unchanged; a null delegate throws on the first call.
 */
public class PlayCallBackProxy implements PlayCallBack {
    private PlayCallBack delegate;

    public PlayCallBackProxy(PlayCallBack playCallBack) {
        this.delegate = playCallBack;
    }

    @Override
    public void onPlayResult(int i) {
        delegate.onPlayResult(i);
    }

    @Override
    public void onPlayProgress(long l, long l1) {
        delegate.onPlayProgress(l, l1);
    }
}
