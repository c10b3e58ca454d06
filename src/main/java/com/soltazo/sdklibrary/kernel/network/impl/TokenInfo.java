/*
 * Holds an access token and its expiry in milliseconds, and answers whether the token can still be
 * used. It can be loaded from shared preferences under token_key and token_expire_time, and an
 * expiry of 0 marks a token that was never set or was cleared.
 */
package com.soltazo.sdklibrary.kernel.network.impl;

import util.SharedPreferencesUtil;

import com.tencent.mars.xlog.Log;

public class TokenInfo {

    private static final String TAG = "TokenInfo";
    private volatile String token;
    private volatile long expireTime = 0;

    public TokenInfo(String token, long expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

    public TokenInfo() {
        this.token = "";
        // The getter reads the field's initializer, so a new empty TokenInfo has expiry 0 and
        // counts as not valid.
        expireTime = getExpireTime();
    }

    public static TokenInfo getTokenFromSave() {

        SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.getInstance();

        // Missing entries fall back to an empty token and expiry 0, so isTokenNotValid returns
        // true.
        return new TokenInfo(preferencesUtil.getString("token_key", ""), preferencesUtil.getLong("token_expire_time", 0L).longValue());
    }

    public String getToken() {
        Log.d(TAG, "get token info");

        return this.token;
    }

    public void setToken(String token) {
        Log.d(TAG, "set token info");
        this.token = token;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isExpired() {
        long current = System.currentTimeMillis();
        Log.i(TAG, "[tokeninfo] token info is ! " + expireTime);
        // The comparison is strict, so a token whose expiry equals the current millisecond is
        // still treated as unexpired.
        if (current > expireTime) {
            Log.i(TAG, "[tokeninfo] token expired! ");
            return true;
        } else {
            Log.i(TAG, "[tokeninfo] token not expired! ");
            return false;
        }
    }


    public boolean isTokenNotValid() {
        // Checked first, so a zero expiry counts as invalid without consulting the clock.
        if (expireTime == 0L) {
            Log.d(TAG, "expireTime is 0");
            return true;
        } else {
            return isExpired();
        }
    }

    public void clearData() {
        token = "";
        expireTime = 0;
    }
}
