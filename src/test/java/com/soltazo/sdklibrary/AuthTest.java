/*
 * Exercises the SDK's sign-in paths through the helpers of SdkTestBase: open id with session key,
 * ticket token, an answer delivered to JXEntryActivity, a saved token, token refresh, profile
 * reload, token storage, logout and exit. Setup goes through static fields of SDKInstance set
 * before auth, and clearing SDKInstance.mInstance makes the next sdk call build a fresh instance
 * that reloads the token from preferences. Outcomes are read from the recorded auth states, the
 * stored preferences and the user manager.
 */
package com.soltazo.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.soltazo.sdklibrary.kernel.jxapi.JXEntryActivity;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.SharedPreferencesUtil;

public class AuthTest extends SdkTestBase {

    /**
     * Defaults to "", so a missing key and a cleared one compare the same.
     */
    private String pref(String key) {
        return SharedPreferencesUtil.getInstance().getString(key, "");
    }

    /**
     * Needs a non-null TokenInfo, which the exit call at the end of the logout test takes away.
     */
    private String token(SDKInstance sdk) {
        return sdk.getTokenInfo().getToken();
    }

    @Test
    public void signInWithOpenIdCachesProfileAndWrongKeyFails() {
        SDKInstance sdk = sdk(3);
        SDKInstance.mOpenId = "u1001";
        // A wrong session key must end in FAILED and leave the token empty.
        SDKInstance.mSessionKey = "wrong";
        sdk.auth();
        waitFor(() -> authStates.contains(AuthState.FAILED));
        assertEquals("", token(sdk));

        signIn(sdk);
        assertEquals("u1001", pref("openId"));
        assertEquals("id", pref("country"));
        assertEquals("en", pref("language"));
        assertEquals("Ann", sdk.getUserManager().getUserInfo().getNickname());
    }

    @Test
    public void signInWithTicketToken() {
        SDKInstance sdk = sdk(4);
        SDKInstance.ticketToken = "tk-1001";
        sdk.auth();
        // Waits for the profile as well, since SUCCESS can be recorded before the user info
        // arrives.
        waitFor(() -> authStates.contains(AuthState.SUCCESS) && sdk.getUserManager().getUserInfo() != null);
        assertEquals("Ann", sdk.getUserManager().getUserInfo().getNickname());
        assertEquals("u1001", pref("openId"));
    }

    @Test
    public void signInAppAnswerReachesEntryActivity() throws Exception {
        SDKInstance sdk = sdk(1);
        sdk.auth();
        // No state is recorded yet: this path waits for the answer handed to the entry activity.
        assertTrue(authStates.isEmpty());
        Request request = new Request.Builder()
                .url("http://dev.openapi.musicapi.example/v2/authorize?openid=u1001&session_key=sk-1001").build();
        String known;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Fetches a token the test server accepts, so the answer below carries a working one.
            known = new JSONObject(response.body().string()).getString("access_token");
        }

        answer(0, known);
        waitFor(() -> authStates.contains(AuthState.SUCCESS));
        assertEquals(known, token(sdk));
        assertEquals("Ann", sdk.getUserManager().getUserInfo().getNickname());

        authStates.clear();
        answer(-2, null);
        answer(-1, null);
        // Asserted without waiting, so the activity reports during create: -2 as CANCELLED, -1 as
        // FAILED.
        assertEquals(List.of(AuthState.CANCELLED, AuthState.FAILED), authStates);
    }

    /**
     * Each call creates the activity with errCode, access_token and expires_in 3600 as extras.
     */
    private void answer(int errCode, String accessToken) {
        Intent intent = new Intent(context, JXEntryActivity.class).putExtra("errCode", errCode)
                .putExtra("access_token", accessToken).putExtra("expires_in", 3600L);
        Robolectric.buildActivity(JXEntryActivity.class, intent).create();
    }

    @Test
    public void authWithSavedTokenChecksUserOrRefreshes() {
        signIn(sdk(3));
        SDKInstance.mInstance = null;
        authStates.clear();
        SDKInstance sdk = sdk(3);
        sdk.auth();
        // With a saved unexpired token, SUCCESS is recorded synchronously, before the profile
        // check completes.
        assertEquals(AuthState.SUCCESS, (int) authStates.get(0));
        waitFor(() -> "Ann".equals(sdk.getUserManager().getUserInfo().getNickname()));

        String old = token(sdk);
        // An expiry one second in the past makes the token count as expired, so auth refreshes it
        // into a new, valid one.
        sdk.saveToken(new TokenInfo(old, System.currentTimeMillis() - 1000));
        authStates.clear();
        sdk.auth();
        waitFor(() -> authStates.contains(AuthState.SUCCESS));
        assertNotEquals(old, token(sdk));
        assertFalse(sdk.getTokenInfo().isTokenNotValid());
    }

    @Test
    public void refreshRunsWaitingRequestAndRefusedRefreshClearsToken() {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        String old = token(sdk);
        sdk.saveToken(new TokenInfo(old, System.currentTimeMillis() - 1000));
        AtomicReference<String> reply = new AtomicReference<>();
        authStates.clear();
        // The request waits for the refresh of the expired token and then runs, returning a reply
        // with play_url.
        sdk.doJooxRequest("v1/track/t1", "", callback(reply));
        waitFor(() -> reply.get() != null && authStates.contains(AuthState.SUCCESS));
        assertTrue(reply.get().contains("play_url"));
        assertNotEquals(old, token(sdk));

        // refused: the token is cleared and a new sign-in (here with a wrong key) fails too
        SDKInstance.mSessionKey = "wrong";
        authStates.clear();
        sdk.saveToken(new TokenInfo("bogus", System.currentTimeMillis() - 1000));
        sdk.refreshToken();
        // The whole list must match, so exactly the refresh failure and the sign-in failure are
        // recorded, in that order.
        waitFor(() -> authStates.equals(List.of(AuthState.FAILED, AuthState.FAILED)));
        assertEquals("", token(sdk));

        // with no token a request waits; the refused refresh signs in again and the request runs
        SDKInstance.mSessionKey = "sk-1001";
        reply.set(null);
        sdk.doJooxRequest("v1/track/t1", "", callback(reply));
        waitFor(() -> reply.get() != null);
        assertTrue(reply.get().contains("play_url"));
    }

    @Test
    public void refreshUserInfoReloadsProfileAndUnknownTokenLogsOut() {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        // After local user data is cleared, refreshUserInfo restores both the profile and the
        // openId preference.
        sdk.getUserManager().clearData();
        authStates.clear();
        sdk.refreshUserInfo();
        waitFor(() -> authStates.contains(AuthState.SUCCESS));
        assertEquals("u1001", pref("openId"));
        assertEquals("Ann", sdk.getUserManager().getUserInfo().getNickname());

        authStates.clear();
        // Expiry is 3_600_000 ms, one hour ahead, so the unknown token counts as unexpired; the
        // expected states are INITED then two FAILED, with openId and token left empty.
        sdk.saveToken(new TokenInfo("bogus", System.currentTimeMillis() + 3_600_000L));
        sdk.refreshUserInfo();
        waitFor(() -> authStates.equals(List.of(AuthState.INITED, AuthState.FAILED, AuthState.FAILED)));
        assertEquals("", pref("openId"));
        assertEquals("", token(sdk));
    }

    @Test
    public void tokenIsKeptReadAndCleared() {
        SDKInstance sdk = sdk(3);
        sdk.saveToken(new TokenInfo("tok", 1234L));
        assertEquals("tok", pref("token_key"));
        assertEquals(1234L, (long) SharedPreferencesUtil.getInstance().getLong("token_expire_time", -1L));
        SDKInstance.mInstance = null;
        sdk = sdk(3);
        assertEquals("tok", token(sdk));
        assertEquals(1234L, sdk.getTokenInfo().getExpireTime());

        sdk.clearToken();
        assertEquals("", token(sdk));
        assertEquals("", pref("token_key"));
        // Clearing writes 0 rather than removing the key, as the -1 default would otherwise come
        // back.
        assertEquals(0L, (long) SharedPreferencesUtil.getInstance().getLong("token_expire_time", -1L));
    }

    @Test
    public void logoutClearsAndExitLeavesSdk() {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        authStates.clear();
        sdk.logout();
        // Logout records INITED first and clears token, openId and user info.
        assertEquals(AuthState.INITED, (int) authStates.get(0));
        assertEquals("", token(sdk));
        assertEquals("", pref("openId"));
        assertNull(sdk.getUserManager().getUserInfo());

        sdk.exitJOOXSDK();
        // Exit drops the token info entirely, so token() would throw from here on.
        assertNull(sdk.getTokenInfo());
    }

    /**
     * Success stores the JSON and failure the error code as text, so a waiting test sees a
     * non-null reply either way and then checks its content.
     */
    static SceneBase.OnSceneBack callback(AtomicReference<String> reply) {
        return new SceneBase.OnSceneBack() {
            @Override
            public void onSuccess(int responseCode, String jsonResponse) {
                reply.set(jsonResponse);
            }

            @Override
            public void onFail(int errCode) {
                reply.set(String.valueOf(errCode));
            }
        };
    }
}
