/*
 * Adds a Bearer Authorization header built from the SDK's current token when the request is built,
 * and can replace it later. Each time, the token is read fresh from the TokenInfo that SDKInstance
 * holds. A missing TokenInfo or an empty token leaves the request without the header, and the case
 * is only logged.
 */
package com.soltazo.sdklibrary.kernel.network;

import android.util.Log;

import util.StringUtils;

import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;

/**
 * 带有token鉴权头的请求
 */

public class SdkTokenRequest extends RequestWrapper {
    public static String TAG = "SdkTokenRequest";

    /**
     * Set only by updateHeader; the constructor does not store the token it uses.
     */
    private String mToken = "";

    public SdkTokenRequest(String url) {
        super(url);

        TokenInfo tokenInfo = SDKInstance.getmInstance().getTokenInfo();
        String token = "";
        if (tokenInfo != null) {
            token = tokenInfo.getToken();
        }

        if (!StringUtils.isEmpty(token)) {
            // For example, token "abc" produces the header value "Bearer abc".
            getmBuilder().addHeader("Authorization", "Bearer " + token);
        } else {
            Log.d(TAG, "token  is  empty! and url is " + url);
        }

    }

    public void updateHeader() {

        Log.d(TAG, "update header called!!!!");

        TokenInfo tokenInfo = SDKInstance.getmInstance().getTokenInfo();
        String token = "";
        if (tokenInfo != null) {
            token = tokenInfo.getToken();
        }
        // The old header is removed first because addHeader appends rather than replaces, so only
        // one Authorization header remains. If the new token is empty, the request ends up with no
        // Authorization header.
        getmBuilder().removeHeader("Authorization");
        mToken = token;
        if (!StringUtils.isEmpty(mToken)) {
            getmBuilder().addHeader("Authorization", "Bearer " + mToken);
        } else {
            Log.d(TAG, "token  is  empty!");
        }
    }


}
