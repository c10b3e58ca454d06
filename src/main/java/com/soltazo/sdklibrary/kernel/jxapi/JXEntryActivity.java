/*
 * Receives the intent that comes back from the external authorization app and passes it to the
 * SDK's AuthManager, with this activity as the event handler. When an authorization response
 * arrives, success saves the access token, reports the result and asks the UserManager for user
 * info. The user-info callbacks then set the final auth state. Cancel and failure set CANCELLED or
 * FAILED at once and report a matching code.
 */
package com.soltazo.sdklibrary.kernel.jxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.soltazo.sdklibrary.AuthState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.auth.AuthManager;
import com.soltazo.sdklibrary.kernel.auth.UserInfoCallback;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;
import com.tencent.ibg.joox.opensdk.model.AuthModel;
import com.tencent.ibg.joox.opensdk.model.BaseReq;
import com.tencent.ibg.joox.opensdk.model.BaseResp;
import com.tencent.ibg.joox.opensdk.openapi.IJXApiEventHandler;

public class JXEntryActivity extends Activity implements IJXApiEventHandler, UserInfoCallback {

    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        Log.i("JXEntryActivityLog","onCreate");

        // With no AuthManager the intent is dropped and no auth state is changed here.
        AuthManager authManager  = SDKInstance.getmInstance().getAuthManager();

        if(authManager!=null){
            authManager.handleIntent(getIntent(),this);
        }

        // The activity closes right after handing over the intent and shows no screen of its own.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("JXEntryActivityLog","onNewIntent");
        // Stored so a later getIntent returns this newer intent rather than the one that started
        // the activity.
        setIntent(intent);
        AuthManager authManager  = SDKInstance.getmInstance().getAuthManager();
        if(authManager!=null){
            authManager.handleIntent(intent,this);
        }

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only AuthModel.Resp is handled; any other response type is ignored.
        if (resp instanceof AuthModel.Resp) {
            AuthModel.Resp authResp = (AuthModel.Resp) resp;
            Log.d("JXEntryActivityLog","auth code " + resp.errCode);
            // On success the token is saved first, then the result is reported, then user info is
            // requested. The state is set to SUCCESS only when onUserInfoSuccessful is called.
            if (resp.errCode == 0) {
                Log.d("JXEntryActivityLog","auth success");
                saveAccessToken(authResp);
                SDKInstance.getmInstance().reportAuthResult(0,resp.errCode);
                SDKInstance.getmInstance().getUserManager().requestUserInfo(this);
            } else if (resp.errCode == -2) {
                // user cancelled the authorization
                SDKInstance.getmInstance().updateCurrentAuthState(AuthState.CANCELLED);
                // A cancel is reported as result 1 with code 0, not with the raw errCode of -2.
                SDKInstance.getmInstance().reportAuthResult(1,0);
            } else {
                SDKInstance.getmInstance().updateCurrentAuthState(AuthState.FAILED);
                SDKInstance.getmInstance().reportAuthResult(3,resp.errCode);
            }
        }
    }

    /**
     * Converts expires_in from seconds to an absolute time in milliseconds; e.g. expires_in 3600
     * gives now + 3,600,000 ms. The 1000L makes the product a long, so a large expires_in can't
     * overflow int.
     */
    public void saveAccessToken(AuthModel.Resp authResp){
        try {
            long expireTimestamp = System.currentTimeMillis() + authResp.expires_in * 1000L;
            Log.d("JXEntryActivityLog","expireTime is " + expireTimestamp);
            SDKInstance.getmInstance().saveToken(new TokenInfo(authResp.access_token,expireTimestamp));
        }catch (Exception e){
            // A failure to save sets the state to FAILED.
            Log.e("JXEntryActivityLog","saveToken exception!");
            SDKInstance.getmInstance().updateCurrentAuthState(AuthState.FAILED);
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInfoSuccessful() {
        SDKInstance.getmInstance().updateCurrentAuthState(AuthState.SUCCESS);
    }

    @Override
    public void onUserInfoFail() {
        SDKInstance.getmInstance().updateCurrentAuthState(AuthState.FAILED);
    }
}
