/*
 * Handles the refresh-token response. On success it reads access_token and expires_time from the
 * top level of the JSON body, stores a new TokenInfo through SDKInstance, posts onSuccess to the
 * main thread and then calls doTask on GetTaskImpl. A non-empty, non-zero error_code is posted to
 * onFail instead. As in GetTokenScene, nothing is parsed or saved when no callback is set, and
 * exceptions are reported as a parse error.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import util.JsonWrapper;
import util.StringUtils;

import com.soltazo.sdklibrary.NetworkState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.SdkTokenRequest;
import com.tencent.mars.xlog.Log;

public class SceneRefreshToken extends SceneBase {
    public static final String TAG = "SceneRefreshToken";

    /**
     * Takes an SdkTokenRequest specifically, and passes false to SceneBase as GetTokenScene does.
     */
    public SceneRefreshToken(SdkTokenRequest request, OnSceneBack onSceneBack) {
        super(request, onSceneBack, false);
    }

    public SceneRefreshToken(RequestWrapper requestWrapper) {
        super(requestWrapper);
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] result) {
        super.onSceneSuccess(responseCode, result);
        final String jsonResult = new String(result);
        Log.e(TAG, "Scene Refresh TOken with message  is " + jsonResult);
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonResult);
            if (mCallBack != null) {
                final String errorCode = jsonWrapper.getString("error_code");
                // A missing, empty or "0" error code all count as success, as in GetTokenScene.
                if (StringUtils.isEmpty(errorCode) || errorCode.equals("0")) {
                    // Only the top-level fields are read here; unlike GetTokenScene, a token_data
                    // wrapper is not looked for.
                    String token = jsonWrapper.getString("access_token");
                    TokenInfo tokenInfo = new TokenInfo();
                    tokenInfo.setToken(token);

                    //有效时间
                    long expireTime = jsonWrapper.getLong("expires_time");
                    // For example, expires_time -30 is clamped to 0 and stored as 0 ms, which
                    // isTokenNotValid reports as invalid.
                    if (expireTime < 0) {
                        expireTime = 0;
                    }
                    //到期时间
                    tokenInfo.setExpireTime(expireTime * 1000);//精确到毫秒
                    SDKInstance.getmInstance().saveToken(tokenInfo);


                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onSuccess(responseCode, jsonResult);
                        }
                    });
                    // doTask is called on the current thread after the token is saved and does not
                    // wait for the posted success callback to run.
                    GetTaskImpl.getmInstance().doTask();
                } else {
                    // Parsed here, so a code that is not numeric fails with 10000 below.
                    final int failCode = Integer.valueOf(errorCode);
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onFail(failCode);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get exception with message " + e.getMessage());
            e.printStackTrace();
            // Unlike the posted success and error paths, this onFail runs on the calling thread.
            mCallBack.onFail(NetworkState.JSON_PARSE_ERROR);
        }
        Log.i(TAG, "onSceneSuccess is " + responseCode + " result is " + new String(result));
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
