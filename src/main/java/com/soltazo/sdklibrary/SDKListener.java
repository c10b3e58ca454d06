package com.soltazo.sdklibrary;

/**
 * Callbacks may run on whatever thread triggered the change, not only the main thread.
 */
public interface SDKListener {

    /**
     * authState is one of the AuthState codes.
     */
    void currentAuthState(int authState);

    void updateCurrentPlayState(int playState);

}
