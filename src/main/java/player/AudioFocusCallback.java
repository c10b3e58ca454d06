/*
 * Single-method callback; PlayerManager's handler treats true as focus lost and pauses.
 */
package player;

public interface AudioFocusCallback {
    public void onFocusChanged(boolean isLeftFocus);
}
