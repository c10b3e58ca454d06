/*
 * Scene for report requests that adds no behaviour of its own: success, failure and the request
 * getter all delegate to SceneBase, and only the log tag is specific to it.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.kernel.network.SceneBase;

public class ReportScene extends SceneBase {
    private static final String TAG = "ReportScene";

    /**
     * Unlike the token scenes, this uses SceneBase's two-argument constructor without the false
     * flag.
     */
    public ReportScene(RequestWrapper requestWrapper, OnSceneBack onSceneBack) {
        super(requestWrapper, onSceneBack);
    }

    public ReportScene(RequestWrapper requestWrapper) {
        super(requestWrapper);
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] result) {
        super.onSceneSuccess(responseCode, result);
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
