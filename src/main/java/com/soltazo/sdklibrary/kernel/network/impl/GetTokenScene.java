/*
 * Handles the token response by parsing the JSON body, storing the token through SDKInstance, and
 * then reporting either success or the server's error code to the registered callback on the main
 * thread. The token may sit inside a token_data object or at the top level of the body, and both
 * shapes are accepted. Parsing and saving happen only when a callback is set, so with no callback
 * the token is not stored.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import util.JsonWrapper;
import util.StringUtils;

import com.soltazo.sdklibrary.NetworkState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.network.RequestWrapper;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class GetTokenScene extends SceneBase {

    private static String TAG = "GetTokenScene";

    public GetTokenScene(RequestWrapper requestWrapper, OnSceneBack onSceneBack) {
        // Unlike the one-argument form, this passes false as the third SceneBase argument.
        super(requestWrapper, onSceneBack, false);
    }

    public GetTokenScene(RequestWrapper requestWrapper) {
        super(requestWrapper);
    }

    @Override
    public void onSceneSuccess(int responseCode, byte[] result) {
        super.onSceneSuccess(responseCode, result);
        Log.d(TAG, "get result is " + new String(result));
        final String jsonResult = new String(result);
        Log.d(TAG, "Scene get TOken with message  is " + jsonResult);
        try {

            JsonWrapper jsonWrapper = new JsonWrapper(jsonResult);
            if (mCallBack != null) {
                final String errorCode = jsonWrapper.getString("error_code");
                // A missing or empty error_code counts as success, as does "0"; any other value
                // takes the failure branch.
                if (StringUtils.isEmpty(errorCode) || errorCode.equals("0")) {
                    TokenInfo tokenInfo;


                    JSONObject tokenData = jsonWrapper.getJsonObject("token_data");
                    String token;
                    long expireTime;
                    // The nested form wins whenever token_data exists; org.json getString and
                    // getLong throw if a field is absent, which lands in the catch below.
                    if (tokenData != null) {
                        token = tokenData.getString("access_token");
                        expireTime = tokenData.getLong("expires_time");
                    } else {
                        token = jsonWrapper.getString("access_token");
                        expireTime = jsonWrapper.getLong("expires_time");
                    }
                    //有效时间
                    if (expireTime < 0) {
                        expireTime = 0;
                    }
                    //到期时间
                    tokenInfo = new TokenInfo();
                    tokenInfo.setToken(token);
                    // Seconds times 1000: an expires_time of 1200 is stored as 1200000, the unit
                    // isExpired compares against System.currentTimeMillis.
                    tokenInfo.setExpireTime(expireTime * 1000);//精确到毫秒
                    // The save completes before the success callback is queued, so the callback
                    // runs after the new token is stored.
                    SDKInstance.getmInstance().saveToken(tokenInfo);
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onSuccess(responseCode, jsonResult);
                        }
                    });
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
            // Any exception from parsing or saving ends here, and this onFail runs directly on the
            // current thread rather than being posted to the main handler.
            Log.e(TAG, "get exception with message " + e.getMessage());
            e.printStackTrace();
            mCallBack.onFail(NetworkState.JSON_PARSE_ERROR);
        }
        Log.i(TAG, "onSceneSuccess is " + responseCode + " result is " + new String(result));
    }

    @Override
    public void onSceneFail(int responseCode) {
        super.onSceneFail(responseCode);
        Log.e(TAG, "errorcode is  " + responseCode);
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
