/*
 * Forwards the song-match response to the callback without parsing it: a response code equal to
 * NetworkState.SUCCESS delivers the raw JSON text through onSuccess, and any other code goes to
 * onFail.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import com.soltazo.sdklibrary.NetworkState;
import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.tencent.mars.xlog.Log;

public class SongMatchScene extends SceneBase {
    private static final String TAG = "SongMatchScene";

    public SongMatchScene(RequestWrapper requestWrapper, OnSceneBack onSceneBack) {
        super(requestWrapper, onSceneBack);
    }

    public SongMatchScene(RequestWrapper requestWrapper) {
        super(requestWrapper);
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] result) {
        // Unlike the other scenes, super.onSceneSuccess is not called, and the callback runs
        // directly on the calling thread instead of on the main handler.
        final String jsonResult = new String(result);
        Log.d(TAG, "onScene Success  with result is  " + jsonResult + "  responseCode = " + responseCode);

        try {
            if (responseCode == NetworkState.SUCCESS) {
                mCallBack.onSuccess(responseCode, jsonResult);
            } else {
                mCallBack.onFail(responseCode);
            }
        } catch (Exception e) {
            // An exception thrown by the callback itself is caught here and turned into onFail
            // with ERROR_RESPONSE.
            e.printStackTrace();
            Log.e(TAG, "SongMatchScene error " + e.getMessage());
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

}
