/*
 * Holds the signed-in user's profile in memory and keeps its open id, country and language in
 * shared preferences, so a cached profile outlasts a restart. requestUserInfo queues a request on
 * GetTaskImpl, parses the JSON reply with parseUserInfo and saves the result through saveUserInfo.
 * Unless the request is silent, it then tells the UserInfoCallback the outcome. Empty strings in
 * preferences stand for no user: saveUserInfo(null) and clearData write them, and getCacheUserInfo
 * turns an empty open id back into null.
 */
package com.soltazo.sdklibrary.kernel.auth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import util.JsonWrapper;
import util.Logger;
import util.SharedPreferencesUtil;
import util.StringUtils;

import com.soltazo.sdklibrary.kernel.dataModel.UserInfo;
import com.soltazo.sdklibrary.kernel.network.BaseRequestComposer;
import com.soltazo.sdklibrary.kernel.network.CGIBuilder;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.SdkTokenRequest;
import com.soltazo.sdklibrary.kernel.network.impl.UserInfoScene;
import com.soltazo.sdklibrary.report.ReportManager;
import com.tencent.mars.xlog.Log;

public class UserManager {


    /**
     * Current profile; null until the cache or a parsed reply supplies one, and again after
     * clearData.
     */
    private UserInfo mUserInfo;
    private static String TAG = "UserManager";


    /**
     * Restores the cached profile and writes it back; with no cache, this stores empty strings.
     */
    public UserManager() {
        saveUserInfo(getCacheUserInfo());
    }


    /**
     * Rebuilds only the open id, country and language, while other fields keep their defaults. An
     * empty open id means no cached user.
     */
    private UserInfo getCacheUserInfo() {
            String openId=SharedPreferencesUtil.getInstance().getString("openId","");
            if(StringUtils.isEmpty(openId)){
                return null;
            }
            UserInfo userInfo=new UserInfo();
            userInfo.setOpenId(openId);
            userInfo.setCountry(SharedPreferencesUtil.getInstance().getString("country","")
            );
        userInfo.setLanguage(SharedPreferencesUtil.getInstance().getString("language","")
        );
        return userInfo;
    }

    /**
     * silent suppresses every callback but still saves the profile and reports timing, so a silent
     * caller such as checkIfUserInfoExist is never notified. A null parse result, a thrown
     * exception or a network failure each count as failure.
     */
    public void requestUserInfo(UserInfoCallback callback, boolean silent) {
        Log.d(TAG, "UserManager getUserInfo called!");
        final long startTime = System.currentTimeMillis();
        BaseRequestComposer composer = new BaseRequestComposer(CGIBuilder.getUserInfoUrl());
        SdkTokenRequest requestBase = new SdkTokenRequest(composer.getRequestUrl());
        UserInfoScene scene = new UserInfoScene(requestBase, new SceneBase.OnSceneBack() {
            @Override
            public void onSuccess(int responseCode, String jsonResponse) {
                // parseUserInfo can throw, for example when error_code is not numeric, so it runs
                // inside the try and the catch turns that into onUserInfoFail.
                try {
                    UserInfo userInfo = parseUserInfo(jsonResponse);
                    if (userInfo != null) {
                        saveUserInfo(userInfo);
                        //  report successful
                        ReportManager.reportAuth(4, 0, 0, System.currentTimeMillis() - startTime);
                        if (callback != null && !silent)
                            callback.onUserInfoSuccessful();
                    } else {
                        if (callback != null && !silent)
                            callback.onUserInfoFail();
                        Logger.warn(TAG, "error while parsing userinfo!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null && !silent)
                        callback.onUserInfoFail();
                    Log.e(TAG, "error while parsing userinfo!");
                }
            }

            @Override
            public void onFail(int errCode) {
                //  report auth failed
                ReportManager.reportAuth(4, 1, errCode, System.currentTimeMillis() - startTime);
                if (callback != null && !silent)
                    callback.onUserInfoFail();
            }
        });
        GetTaskImpl.getmInstance().addTask(scene);
    }

    public void requestUserInfo(UserInfoCallback callback) {
        requestUserInfo(callback, false);
    }

    /**
     * Has the same stored effect as saveUserInfo(null), without the log line.
     */
    public void clearData() {
        mUserInfo = null;
        SharedPreferencesUtil.getInstance().putString("openId", "");
        SharedPreferencesUtil.getInstance().putString("country", "");
        SharedPreferencesUtil.getInstance().putString("language", "");
    }

    /**
     * null is stored as empty strings, which getCacheUserInfo later reads back as no user.
     */
    public void saveUserInfo(@Nullable UserInfo info) {
        Log.d(TAG, "saveUserInfo OpenId:   " + (info == null ? "null" : info.getOpenId()));
        mUserInfo = info;
        SharedPreferencesUtil.getInstance().putString("openId", info == null ? "" : info.getOpenId());
        SharedPreferencesUtil.getInstance().putString("country", info == null ? "" : info.getCountry());
        SharedPreferencesUtil.getInstance().putString("language", info == null ? "" : info.getLanguage());
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * An error_code that StringUtils.isEmpty accepts marks a profile reply; any other value is
     * logged and null is returned. The vip flags are true only for the exact string true, so true
     * gives true and TRUE or 1 give false.
     */
    public UserInfo parseUserInfo(String response) {

        JsonWrapper jsonWrapper = new JsonWrapper(response);
        String errorCode = jsonWrapper.getString("error_code");
        if (StringUtils.isEmpty(errorCode)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setBirthday(jsonWrapper.getString("birthday"));
            userInfo.setCountry(jsonWrapper.getString("country"));
            userInfo.setDescrip(jsonWrapper.getString("description"));
            userInfo.setGender(jsonWrapper.getString("gender"));
            userInfo.setLanguage(jsonWrapper.getString("language"));
            userInfo.setNickname(jsonWrapper.getString("nickname"));
            userInfo.setOpenId(jsonWrapper.getString("openid"));
            userInfo.setHeadImgUrl(jsonWrapper.getString("picture"));
            userInfo.setVip(TextUtils.equals(jsonWrapper.getString("vip"), "true"));
            userInfo.setKVip(TextUtils.equals(jsonWrapper.getString("kvip"), "true"));
            userInfo.setVVip(TextUtils.equals(jsonWrapper.getString("vvip"), "true"));
            userInfo.setVipExpireTime(jsonWrapper.getString("vipExpiretime"));
            return userInfo;
        } else {
            // Integer.valueOf throws on a non-numeric code, and requestUserInfo catches that as a
            // failure.
            Log.e(TAG, "get userinfo error code " + Integer.valueOf(errorCode));
        }
        return null;
    }
}
