/*
 * Passes the user-info response to the callback unchanged: after the base class handles it, the
 * raw body is decoded to a string and onSuccess is posted to the main thread. Nothing is parsed or
 * checked here, so a body that carries an error is still delivered as success.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import com.soltazo.sdklibrary.NetworkState;
import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.tencent.mars.xlog.Log;

public class UserInfoScene extends SceneBase {
    private static final String TAG = "UserInfoScene";

    public UserInfoScene(RequestWrapper requestWrapper, OnSceneBack onSceneBack) {
        super(requestWrapper, onSceneBack, false);
    }

    public UserInfoScene(RequestWrapper requestWrapper) {
        super(requestWrapper);
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] result) {
        super.onSceneSuccess(responseCode, result);
        // new String decodes the bytes with the platform default charset.
        final String jsonResult = new String(result);
        Log.d(TAG, "onScene Success  with result is  " + jsonResult);

        try {
            if (mCallBack != null) {
                // With no callback set, the response is dropped without any notice.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.onSuccess(responseCode, jsonResult);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "get userinfo error " + e.getMessage());
            mCallBack.onFail(NetworkState.ERROR_RESPONSE);
        }
    }

    @Override
    public void onSceneFail(int responseCode) {
        super.onSceneFail(responseCode);
    }

    @Override
    public RequestWrapper getRequestWrapper() {
        return super.getRequestWrapper();
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
