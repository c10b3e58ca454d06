/*
 * Drives the SDKInstance singleton through its public calls: use before init, listener delivery
 * and removal, API requests with a known and an unknown token, and an audio-ad fetch plus the ad
 * reply's signature check. Each test starts from the fresh instance and server that SdkTestBase
 * prepares. Tests that reach the server first call signIn, which waits until the user profile has
 * loaded.
 */
package com.soltazo.sdklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.Gson;
import com.soltazo.sdklibrary.ad.AdRequest;
import com.soltazo.sdklibrary.ad.AudioAd;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import util.SdkConstants;
import util.SharedPreferencesUtil;
import util.VersionInfo;

public class SdkTest extends SdkTestBase {

    /**
     * Filled by the listener below. Auth states go in as they are and play states go in negated,
     * so one ordered list keeps both kinds apart: play state 2 shows up as -2.
     */
    private final List<Integer> heard = new ArrayList<>();

    private final SDKListener listener = new SDKListener() {
        @Override
        public void currentAuthState(int authState) {
            heard.add(authState);
        }

        @Override
        public void updateCurrentPlayState(int playState) {
            heard.add(-playState);
        }
    };

    @Test
    public void initWithoutDeviceIdUsesAndroidIdAndCallsBeforeInitOnlyWarn() {
        // setUpSdk nulls the singleton, so this instance is new and uninitialised when the
        // listener is registered and auth is called.
        SDKInstance sdk = SDKInstance.getmInstance();
        sdk.registerListener(listener);
        sdk.auth();
        assertNull(sdk.getTokenInfo());

        // With a null device id, init takes this ANDROID_ID from Robolectric's Settings.Secure
        // store, as the next assertion checks.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        sdk.init(context, null, "app", "secret", 3, new ArrayList<>());
        assertEquals("aid-1", sdk.getmDeviceId());
        assertEquals(VersionInfo.VERSION_NAME, SharedPreferencesUtil.getInstance().getString(SdkConstants.SDK_ID, ""));
        // After init the token object exists but holds an empty token, and the listener registered
        // before init has heard nothing, not even from logout.
        assertEquals("", sdk.getTokenInfo().getToken());
        sdk.logout();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void listenerHearsAuthAndPlayStatesUntilUnregistered() {
        // sdk(3) also registers SdkTestBase's listener, so playStates fills alongside heard.
        SDKInstance sdk = sdk(3);
        sdk.registerListener(listener);
        sdk.logout();
        sdk.playerStateChange(2);
        assertEquals(List.of(AuthState.INITED, -2), heard);

        // Once removed, this listener hears neither logout nor the new play state, while the base
        // listener still records 3.
        sdk.unregisterListener(listener);
        sdk.logout();
        sdk.playerStateChange(3);
        assertEquals(List.of(AuthState.INITED, -2), heard);
        assertEquals(List.of(2, 3), playStates);
    }

    @Test
    public void apiCallCarriesBearerTokenAndUnknownTokenFails() {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        AtomicReference<String> reply = new AtomicReference<>();
        sdk.doJooxRequest("v1/track/t1", "", AuthTest.callback(reply));
        waitFor(() -> reply.get() != null);
        assertTrue(reply.get().contains("play_url"));

        reply.set(null);
        // The expiry is one hour ahead (3 600 000 ms), so only the token value is unknown; the
        // reply is then just the code "-40102".
        sdk.saveToken(new TokenInfo("bogus", System.currentTimeMillis() + 3_600_000L));
        sdk.doJooxRequest("v1/track/t1", "", AuthTest.callback(reply));
        waitFor(() -> reply.get() != null);
        assertEquals("-40102", reply.get());
    }

    @Test
    public void audioAdComesBackAndReplySignatureIsChecked() {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        AtomicReference<String> reply = new AtomicReference<>();
        sdk.getAudioAd(AuthTest.callback(reply));
        waitFor(() -> reply.get() != null);
        assertTrue(reply.get().contains("\"ad1\""));

        // The head is signed for u1001 and checked against a body built for the same user;
        // changing the user id in the body makes the check fail.
        AdRequest.Head head = AudioAd.signHead("u1001").getHead();
        String body = new Gson().toJson(AudioAd.getAdRequestWithoutHead("u1001"));
        assertTrue(AudioAd.isVerifiedResponse(head, body));
        assertFalse(AudioAd.isVerifiedResponse(head, body.replace("u1001", "u2002")));
    }
}
