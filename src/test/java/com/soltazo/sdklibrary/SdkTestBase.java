/*
 * Shared setup for Robolectric tests that talk to a local StandInServer instead of remote hosts.
 * The server and the DEV environment are set up once per JVM on the first test; every test then
 * gets a new SDKInstance singleton, an emptied GetTaskImpl queue and the application context.
 * sdk() initialises the SDK and records auth and play states; signIn and waitFor then pump the
 * main looper until asynchronous results arrive.
 */
package com.soltazo.sdklibrary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the SDK as an app would, against the stand-in server reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static so one server serves every test class in the JVM; it is started on the first setUpSdk
     * call.
     */
    protected static StandInServer server;

    protected Context context;
    /**
     * Appended by listener callbacks and read by waitFor conditions, possibly on different
     * threads; a copy-on-write list lets readers iterate while callbacks append.
     */
    protected final List<Integer> authStates = new CopyOnWriteArrayList<>();
    protected final List<Integer> playStates = new CopyOnWriteArrayList<>();

    @Before
    public void setUpSdk() {
        if (server == null) {
            SDKInstance.ENVIR_TYPE = SDKInstance.DEV;
            server = StandInServer.start();
            // The JVM's default ProxySelector reads these properties, so plain-http requests to
            // any host go to the local server, both from the SDK and from DownloadTest's own
            // OkHttpClient.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        context = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes getmInstance build a new one, and clearAll drops tasks a
        // previous test left queued.
        SDKInstance.mInstance = null;
        GetTaskImpl.getmInstance().clearAll();
    }

    protected SDKInstance sdk(int authType) {
        SDKInstance sdk = SDKInstance.getmInstance();
        sdk.init(context, "device-1", "app", "secret", authType, new ArrayList<>(Collections.singletonList("public")));
        sdk.registerListener(new SDKListener() {
            @Override
            public void currentAuthState(int authState) {
                authStates.add(authState);
            }

            @Override
            public void updateCurrentPlayState(int playState) {
                playStates.add(playState);
            }
        });
        return sdk;
    }

    protected void signIn(SDKInstance sdk) {
        signIn(sdk, "u1001", "sk-1001");
    }

    protected void signIn(SDKInstance sdk, String openId, String sessionKey) {
        // Set before auth() so that sign-in uses this user and session key.
        SDKInstance.mOpenId = openId;
        SDKInstance.mSessionKey = sessionKey;
        sdk.auth();
        // SUCCESS comes once for the token and once more when the profile has loaded
        waitFor(() -> authStates.stream().filter(state -> state == AuthState.SUCCESS).count() >= 2
                && openId.equals(sdk.getUserManager().getUserInfo().getOpenId()));
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Runs every task already posted to the main looper, where callbacks land; the 10 ms
            // sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
