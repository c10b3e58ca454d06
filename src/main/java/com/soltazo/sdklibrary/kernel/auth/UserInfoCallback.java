/*
 * Receives the outcome of a non-silent user-info request from UserManager.
 */
package com.soltazo.sdklibrary.kernel.auth;

public interface UserInfoCallback {

    void onUserInfoFail();

    void onUserInfoSuccessful();
}
