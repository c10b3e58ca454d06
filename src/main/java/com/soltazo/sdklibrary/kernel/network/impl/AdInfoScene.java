/*
 * Scene for the ad-info request: it logs the response code on success and on failure and leaves
 * all other handling, including the callback, to SceneBase.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.tencent.mars.xlog.Log;

public class AdInfoScene extends SceneBase {
    private static final String TAG = "AdInfoScene";

    public AdInfoScene(RequestWrapper requestWrapper, OnSceneBack onSceneBack) {
        super(requestWrapper, onSceneBack);
    }

    public AdInfoScene(RequestWrapper requestWrapper) {
        super(requestWrapper);
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] result) {
        final String jsonResult = new String(result);
        // The log line is written before the base class handles the result, so it appears even if
        // that handling throws.
        Log.d(TAG, "onSceneSuccess called with responseCode " + responseCode);
        super.onSceneSuccess(responseCode, result);
    }

    @Override
    public void onSceneFail(int responseCode) {
        super.onSceneFail(responseCode);
        // Here the log follows the base call, the reverse of the order in onSceneSuccess.
        Log.d(TAG, "onSceneFail called with responseCode " + responseCode);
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
