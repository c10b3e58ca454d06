/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt here). No sign-in app exists on
 * this device, so sendRequest logs that and returns false; handleIntent turns the extras that a
 * sign-in app sends back (errCode, access_token, expires_in) into an AuthModel.Resp.
 */
package com.tencent.ibg.joox.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.ibg.joox.opensdk.model.AuthModel;
import com.tencent.ibg.joox.opensdk.model.BaseReq;

public class JXApiFactory {

    private static final String TAG = "JXApiFactory";

    public static IJXApi createJOOXAPI(Context context, String appId, String associatedId, int authType,
                                       Object extra) {
        return new IJXApi() {
            @Override
            public boolean sendRequest(BaseReq req) {
                Log.w(TAG, "no sign-in app on this device, request not sent for " + appId);
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IJXApiEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                AuthModel.Resp resp = new AuthModel.Resp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.access_token = intent.getStringExtra("access_token");
                resp.expires_in = intent.getLongExtra("expires_in", 0L);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
