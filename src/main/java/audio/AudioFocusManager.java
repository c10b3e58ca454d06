package audio;

import android.content.Context;
import android.media.AudioManager;

import com.soltazo.sdklibrary.player2.CustomAudioFocusChangeListener;

import java.util.ArrayList;
import java.util.List;

import player.AudioFocusCallback;
import util.Logger;

/**
 * Holds music focus for the player. Focus callbacks are told true on a loss and false on a gain
 * while enabled; custom listeners are told every change code.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioFocusManager";

    private AudioManager mAudioManager;
    private boolean mEnabled = true;
    private List<AudioFocusCallback> mListeners = new ArrayList<>();
    private List<CustomAudioFocusChangeListener> mCustomListeners = new ArrayList<>();

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns AudioManager's answer, e.g. AUDIOFOCUS_REQUEST_GRANTED.
     */
    public int requestFocus() {
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.i(TAG, "onAudioFocusChange -> focusChange = " + focusChange + ", enabled = " + mEnabled);
        for (CustomAudioFocusChangeListener l : new ArrayList<>(mCustomListeners)) {
            l.onAudioFocusChange(focusChange);
        }
        if (!mEnabled) {
            return;
        }
        boolean loss = focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
        if (loss || focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            for (AudioFocusCallback l : new ArrayList<>(mListeners)) {
                l.onFocusChanged(loss);
            }
        }
    }

    public void addAudioFocusChangeListener(AudioFocusCallback listener) {
        mListeners.add(listener);
    }

    public void removeAudioFocusChangeListener(AudioFocusCallback listener) {
        mListeners.remove(listener);
    }

    public void addCustomAudioFocusChangeListener(CustomAudioFocusChangeListener listener) {
        mCustomListeners.add(listener);
    }

    public void removeCustomAudioFocusChangeListener(CustomAudioFocusChangeListener listener) {
        mCustomListeners.remove(listener);
    }
}
