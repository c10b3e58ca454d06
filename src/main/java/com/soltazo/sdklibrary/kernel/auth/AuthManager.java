/*
 * Handles sign-in for the SDK: it holds the current access token, the auth state and a list of
 * listeners that are told of each state change. auth picks a path from the token saved in shared
 * preferences. A live token leads to a user-info check and an expired one to a refresh. A missing
 * token leads to a token request by ticket token, by open id and session key, or through the JOOX
 * app. Network calls are queued as scenes on GetTaskImpl, and their callbacks, like the
 * UserInfoCallback methods, end in notifyCurrentAuthState. saveToken, clearData and auth share the
 * same two preference keys, token_key and token_expire_time.
 */
package com.soltazo.sdklibrary.kernel.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import util.SharedPreferencesUtil;

import com.soltazo.sdklibrary.AuthListener;
import com.soltazo.sdklibrary.AuthState;
import com.soltazo.sdklibrary.AuthType;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.jxapi.JXEntryActivity;
import com.soltazo.sdklibrary.kernel.network.BaseRequestComposer;
import com.soltazo.sdklibrary.kernel.network.CGIBuilder;
import com.soltazo.sdklibrary.kernel.network.CommonRequest;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.SdkTokenRequest;
import com.soltazo.sdklibrary.kernel.network.impl.GetTokenScene;
import com.soltazo.sdklibrary.kernel.network.impl.RefreshTokenComposer;
import com.soltazo.sdklibrary.kernel.network.impl.SceneRefreshToken;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;
import com.soltazo.sdklibrary.report.ReportManager;
import com.tencent.ibg.joox.opensdk.model.AuthModel;
import com.tencent.ibg.joox.opensdk.openapi.IJXApi;
import com.tencent.ibg.joox.opensdk.openapi.IJXApiEventHandler;
import com.tencent.ibg.joox.opensdk.openapi.JXApiFactory;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class AuthManager implements UserInfoCallback {

    private static final String TAG = "AuthManager";
    /**
     * Read without a lock by getTokenInfo. saveToken writes it under authLock, while auth and the
     * constructor assign it directly.
     */
    private volatile TokenInfo tokenInfo = null;
    /**
     * Last value passed to notifyCurrentAuthState, or INITED after clearData; it reads FAILED
     * until a sign-in path finishes.
     */
    private int authState = AuthState.FAILED;
    /**
     * Guards mListenerList for registration, removal and the copy taken in notifyCurrentAuthState.
     */
    private Object listenerLock = new Object();
    private ArrayList<AuthListener> mListenerList = new ArrayList<>();
    private IJXApi mApi;
    /**
     * Scopes for every token request: they are joined with + for the ticket-token and open-id URLs
     * and passed as a list in the app request.
     */
    private ArrayList<String> mScopes = new ArrayList<>();
    /**
     * Set only when auth sends the app request; reportAuthResult measures elapsed time from it.
     */
    private long startAuthTime;
    private int authType = 0;
    /**
     * Serialises token writes in saveToken and clearData, so the field and both preference keys
     * change together.
     */
    private Object authLock = new Object();


    /**
     * mApi stays null for AUTH_OPENID, so handleIntent checks it and auth calls it only on the app
     * path. tokenInfo starts from the saved token, so getTokenInfo has a value before auth has
     * run.
     */
    public AuthManager(Context context, String appId, String associatedId, ArrayList<String> scopes, int authType) {
        this.mScopes = scopes;
        this.authType = authType;
        // auth type 3 logs in with open id and session key, no JOOX api needed
        if (authType != AuthType.AUTH_OPENID) {
            mApi = JXApiFactory.createJOOXAPI(context, appId, associatedId, authType, null);
        }
        tokenInfo = TokenInfo.getTokenFromSave();
        Log.d(TAG, "scopes are " + mScopes.toString());
        Log.i(TAG, "[tokeninfo] AuthManager init with tokenInfo expire time is " + tokenInfo.getExpireTime());
    }


    public void registerAuthListener(AuthListener listener) {
        synchronized (listenerLock) {
            mListenerList.add(listener);
        }
    }

    public void unregisterAuthListener(AuthListener listener) {
        synchronized (listenerLock) {
            mListenerList.remove(listener);
        }
    }


    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /**
     * Joins scopes with +, so [a, b, c] gives a+b+c and [a] gives a; null or an empty list gives
     * the empty string.
     */
    public String getScropesToString() {
        if (mScopes == null || mScopes.isEmpty()) {
            return "";
        } else {
            Iterator<String> iterator = mScopes.iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                sb.append(iterator.next());
                if (iterator.hasNext()) {
                    sb.append("+");
                }
            }
            return sb.toString();
        }

    }

    public int getAuthState() {
        return authState;
    }


    /**
     * The keys written here must match those read in auth and reset in clearData.
     */
    public void saveToken(TokenInfo tokenInfo) {
        synchronized (authLock) {
            this.tokenInfo = tokenInfo;
            Log.d(TAG, "[tokeninfo] save Token  with  token  info " + this.tokenInfo.getExpireTime());
            SharedPreferencesUtil.getInstance().putString("token_key", tokenInfo.getToken());
            SharedPreferencesUtil.getInstance().putLong("token_expire_time", tokenInfo.getExpireTime());
        }
        // Requests that waited for a valid token run now, whichever sign-in gave it.
        GetTaskImpl.getmInstance().doTask();

    }


    /**
     * Resets the token object in place and stores an empty token with expiry 0, so the next auth
     * skips the saved-token path. The state becomes INITED without any listener being notified.
     */
    public void clearData() {
        Log.d(TAG, "tokenInfo clearData!");
        synchronized (authLock) {
            tokenInfo.clearData();
            SharedPreferencesUtil.getInstance().putLong("token_expire_time", 0L);
            SharedPreferencesUtil.getInstance().putString("token_key", "");
            authState = AuthState.INITED;
        }
    }


    /**
     * Queues a refresh scene. On success the user info is fetched non-silently, so SUCCESS reaches
     * listeners through onUserInfoSuccessful. On any other failure the saved token is dropped and
     * a new sign-in starts before listeners get FAILED.
     */
    public void refreshToken() {
        final long startTime = System.currentTimeMillis();
        BaseRequestComposer composer = new RefreshTokenComposer();
        SdkTokenRequest requestBase = new SdkTokenRequest(composer.getRequestUrl());
        SceneRefreshToken scene = new SceneRefreshToken(requestBase, new SceneBase.OnSceneBack() {
            @Override
            public void onSuccess(int responseCode, String jsonResponse) {
                Log.d(TAG, "refreshToken success!");
                SDKInstance.getmInstance().getUserManager().requestUserInfo(AuthManager.this);
                ReportManager.reportAuth(2, 0, 0, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onFail(int errCode) {
                // these codes mean the token has already been handled
                if (errCode == 202 || errCode == -10404 || errCode == -40104) {
                    Log.d(TAG, "token already processed , already login!");

                    notifyCurrentAuthState(AuthState.SUCCESS);
                } else {
                    Log.e(TAG, "get AuthState Failed!!! " + errCode);
                    clearData();
                    SDKInstance.getmInstance().auth();
                    notifyCurrentAuthState(AuthState.FAILED);
                }
                ReportManager.reportAuth(2, errCode, errCode, System.currentTimeMillis() - startTime);
            }
        });
        GetTaskImpl.getmInstance().addTask(scene);
    }

    /**
     * Stores the state, then calls each listener on the calling thread while looping over a copy
     * of the list. A listener that registers or unregisters during its callback therefore changes
     * the original list, not the loop.
     */
    public void notifyCurrentAuthState(int currentAuthState) {
        authState = currentAuthState;
        ArrayList<AuthListener> listenerList = new ArrayList<>();
        synchronized (listenerLock) {
            listenerList.addAll(mListenerList);
            for (AuthListener listener : listenerList) {
                listener.updateCurrentAuthState(currentAuthState);
            }
        }
    }


    /**
     * Hands an intent to the api; it does nothing when mApi was never created.
     */
    public void handleIntent(Intent intent, IJXApiEventHandler eventHandler) {
        if (mApi != null) {
            mApi.handleIntent(intent, eventHandler);
        }
    }


    public void auth() {
        Log.d(TAG, "[AuthManager] start auth! auth type is " + authType);
        final long startTime = System.currentTimeMillis();
        ReportManager.reportAuth(0, 0, 0, 0L);
        String token = SharedPreferencesUtil.getInstance().getString("token_key", null);
        long expireTime = SharedPreferencesUtil.getInstance().getLong("token_expire_time", -1L);
        // A saved token needs a non-empty string and a positive expiry. After clearData the expiry
        // is 0, so control falls to a fresh sign-in.
        if (!TextUtils.isEmpty(token) && expireTime > 0) {
            tokenInfo = new TokenInfo(token, expireTime);
            // Expiry is compared with epoch milliseconds: an expiry of 1000 with the clock at 2000
            // triggers a refresh, while a future expiry counts as valid.
            if (System.currentTimeMillis() > tokenInfo.getExpireTime() && tokenInfo.getExpireTime() > 0) {
                Log.d(TAG, "SDKInstance add refresh token!!!");
                SDKInstance.getmInstance().refreshToken();
            } else {
                checkIfUserInfoExist(startTime);
                ReportManager.reportAuth(3, 0, 0, System.currentTimeMillis() - startTime);
            }
        } else {
            // With no usable saved token, the configured auth type alone picks how a new token is
            // obtained.
            if (authType == AuthType.AUTH_TICKET_TOKEN) {
                getTokenWithTicketToken(startTime, SDKInstance.ticketToken, getScropesToString());
            } else if (authType == AuthType.AUTH_OPENID) {
                getTokenWithOpenId(startTime, SDKInstance.mOpenId, SDKInstance.mSessionKey, getScropesToString());
            } else {
                // Only types other than ticket token and open id reach here, so mApi was created
                // in the constructor.
                startAuthTime = System.currentTimeMillis();
                AuthModel.Req req = new AuthModel.Req();
                req.setScope(mScopes);
                req.state = "hello";
                req.activityClass = JXEntryActivity.class.getName();
                mApi.sendRequest(req);
            }
        }


    }


    /**
     * With cached user info, listeners get SUCCESS at once. The info is then fetched again
     * silently, so that request never calls back. With no cached info, nothing here notifies
     * listeners.
     */
    public void checkIfUserInfoExist(long startTime) {
        if (SDKInstance.getmInstance().getUserManager().getUserInfo() != null) {
            Log.d(TAG, "user exists!");
            ReportManager.reportAuth(5, 0, 0, System.currentTimeMillis() - startTime);
            notifyCurrentAuthState(AuthState.SUCCESS);
        }
        SDKInstance.getmInstance().getUserManager().requestUserInfo(this, true);
    }


    /**
     * Builds the token URL from the open id, session key and scopes, then queues it. On success
     * listeners get SUCCESS here and again when the non-silent user-info request succeeds; on
     * failure they get FAILED, with no retry.
     */
    public void getTokenWithOpenId(final long startTime, String openId, String sessionKey, String scopes) {
        BaseRequestComposer getTokenComposer = new BaseRequestComposer(CGIBuilder.getTokenWithOpenId());
        getTokenComposer.setCommonParam();
        getTokenComposer.setParam("&response_type=token&openid=" + openId + "&session_key=" + sessionKey + "&scope=" + scopes);
        CommonRequest requestBase = new CommonRequest(getTokenComposer.getRequestUrl());
        GetTokenScene scene = new GetTokenScene(requestBase, new SceneBase.OnSceneBack() {
            @Override
            public void onSuccess(int responseCode, String jsonResponse) {
                SDKInstance.getmInstance().getUserManager().requestUserInfo(AuthManager.this);
                ReportManager.reportAuth(2, 0, 0, System.currentTimeMillis() - startTime);
                notifyCurrentAuthState(AuthState.SUCCESS);
            }

            @Override
            public void onFail(int errCode) {
                Log.e(TAG, "login  failed with errCode " + errCode);
                notifyCurrentAuthState(AuthState.FAILED);
            }
        });
        GetTaskImpl.getmInstance().addTask(scene);
    }

    /**
     * Same flow as getTokenWithOpenId, with the ticket token in the query in place of the open id
     * and session key.
     */
    public void getTokenWithTicketToken(final long startTime, String ticketToken, String scropes) {
        BaseRequestComposer getTokenComposer = new BaseRequestComposer(CGIBuilder.getTokenWithTicketToken());
        getTokenComposer.setCommonParam();
        getTokenComposer.setParam("&ticket_token=" + ticketToken + "&scope=" + scropes);
        CommonRequest requestBase = new CommonRequest(getTokenComposer.getRequestUrl());
        GetTokenScene scene = new GetTokenScene(requestBase, new SceneBase.OnSceneBack() {
            @Override
            public void onSuccess(int responseCode, String jsonResponse) {
                SDKInstance.getmInstance().getUserManager().requestUserInfo(AuthManager.this);
                ReportManager.reportAuth(2, 0, 0, System.currentTimeMillis() - startTime);
                notifyCurrentAuthState(AuthState.SUCCESS);
            }

            @Override
            public void onFail(int errCode) {
                Log.e(TAG, "login  failed with errCode " + errCode);
                notifyCurrentAuthState(AuthState.FAILED);
            }
        });
        GetTaskImpl.getmInstance().addTask(scene);
    }

    /**
     * Duration is measured from startAuthTime, which auth sets when it sends the app request.
     */
    public void reportAuthResult(int errorCode, int realErrCode) {
        ReportManager.reportAuth(1, errorCode, realErrCode, System.currentTimeMillis() - startAuthTime);
    }


    /**
     * Failure of a non-silent user-info request counts as a failed sign-in.
     */
    @Override
    public void onUserInfoFail() {
        notifyCurrentAuthState(AuthState.FAILED);
    }

    /**
     * Success of a non-silent user-info request completes sign-in for listeners.
     */
    @Override
    public void onUserInfoSuccessful() {
        notifyCurrentAuthState(AuthState.SUCCESS);
    }
}
