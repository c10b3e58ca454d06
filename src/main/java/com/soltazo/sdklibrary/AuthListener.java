/*
 * Receives integer auth state codes, such as those defined in AuthState.
 */
package com.soltazo.sdklibrary;

public interface AuthListener {

    void updateCurrentAuthState(int currentAuthState);
}
