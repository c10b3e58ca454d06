package com.soltazo.sdklibrary.player2;

/**
 * Told every AudioManager focus change code, whether or not focus pausing is enabled.
 */
public interface CustomAudioFocusChangeListener {

    void onAudioFocusChange(int focusChange);
}
