import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltazo.sdklibrary.AuthState;
import com.soltazo.sdklibrary.AuthType;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.SDKListener;
import com.soltazo.sdklibrary.down.keep.Callback;
import com.soltazo.sdklibrary.down.keep.Progress;
import com.soltazo.sdklibrary.kernel.dataModel.BaseAdInfo;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.kernel.dataModel.MetaData;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.localsong.SongMatchManager;
import com.soltazo.sdklibrary.player2.PlayCallBack;
import com.tencent.ibg.fingerprint.rule.FingerprintPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host app's part: runs the SDK's jobs end to end against the stand-in server, through
 * SDKInstance alone, and prints what each call gave back. Only the README's command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private final AtomicReference<String> last = new AtomicReference<>();
    private final AtomicInteger authState = new AtomicInteger(-1);

    @Test
    public void run() {
        StandInServer server = StandInServer.start();
        SDKInstance.ENVIR_TYPE = SDKInstance.DEV;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Context context = RuntimeEnvironment.getApplication();

        SDKInstance sdk = SDKInstance.getmInstance();
        sdk.init(context, null, "app", "secret", AuthType.AUTH_OPENID, new ArrayList<>(Collections.singletonList("public")));
        print("init done, token valid = " + !sdk.getTokenInfo().isTokenNotValid());
        sdk.registerListener(new SDKListener() {
            @Override
            public void currentAuthState(int state) {
                print("listener: auth state " + state);
                authState.set(state);
            }

            @Override
            public void updateCurrentPlayState(int state) {
                print("listener: play state " + state);
            }
        });

        SDKInstance.mOpenId = "u1001";
        SDKInstance.mSessionKey = "sk-1001";
        sdk.auth();
        await(() -> sdk.getUserManager().getUserInfo() != null);
        print("auth: token " + sdk.getTokenInfo().getToken() + ", user " + sdk.getUserManager().getUserInfo().getNickname());

        authState.set(-1);
        sdk.refreshUserInfo();
        await(() -> authState.get() == AuthState.SUCCESS);
        print("refreshUserInfo: country " + sdk.getUserManager().getUserInfo().getCountry());

        BaseSongInfo song = new BaseSongInfo(BaseSongInfo.TYPE_ONLINE, "t1");
        song.setQuality(BaseSongInfo.TYPE_48K);
        sdk.play(song, callback("play online"));
        await(() -> sdk.getPlayerManager().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sdk.pausePlay();
        print("pausePlay: playing = " + sdk.getPlayerManager().isPlaying());
        sdk.resumePlay();
        print("resumePlay: playing = " + sdk.getPlayerManager().isPlaying());
        sdk.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idle();
        print("seekTo: position " + sdk.getPlayerManager().getCurrentPosition());
        sdk.stopPlay();
        print("stopPlay: current song " + sdk.getSongInfo());

        sdk.setDownFileDir(context.getFilesDir().getAbsolutePath() + "/down/");
        print("isDownFileExist before: " + sdk.isDownFileExist("t1", 1));
        last.set(null);
        sdk.down("t1", 1, new Callback() {
            @Override
            public void onProgress(Progress progress) {
                if (progress.read == progress.total) {
                    print("down: progress " + progress.read + "/" + progress.total);
                }
            }

            @Override
            public void onComplete(String path) {
                last.set("down: complete " + path);
            }

            @Override
            public void onError(int errcode) {
                last.set("down: error " + errcode);
            }
        });
        awaitLast();
        print("isDownFileExist after: " + sdk.isDownFileExist("t1", 1));
        BaseSongInfo downSong = new BaseSongInfo(BaseSongInfo.TYPE_DOWN, "t1");
        sdk.play(downSong, callback("play downloaded"));
        await(() -> sdk.getPlayerManager().isPlaying());
        sdk.stopPlay();
        sdk.deleteDownFile("t1", "");
        print("deleteDownFile: exists = " + sdk.isDownFileExist("t1", 1));

        last.set(null);
        sdk.matchLocalSong(Arrays.asList(new FingerprintPoint(91234L, 12), new FingerprintPoint(55321L, 40)),
                new MetaData("hello", "ADELE", "25"), 0, 0, 30, new SongMatchManager.MatchSongCallBack() {
                    @Override
                    public void onMatchSuccess(String json) {
                        last.set("matchLocalSong: " + json);
                    }

                    @Override
                    public void onMatchFail(int errCode) {
                        last.set("matchLocalSong: failed " + errCode);
                    }
                });
        awaitLast();

        last.set(null);
        sdk.getAudioAd(sceneBack("getAudioAd"));
        String adReply = awaitLast();
        JsonObject ad = JsonParser.parseString(adReply.substring(adReply.indexOf('{'))).getAsJsonObject();
        sdk.playAd(new BaseAdInfo(ad.get("ad_id").getAsString(), ad.get("audio_url").getAsString(),
                ad.get("duration").getAsLong()), callback("playAd"));
        await(() -> sdk.getPlayerManager().isPlaying());
        sdk.stopPlay();

        last.set(null);
        sdk.doJooxRequest("v1/track/t2", "", sceneBack("doJooxRequest"));
        awaitLast();

        sdk.logout();
        print("logout: token '" + sdk.getTokenInfo().getToken() + "', user " + sdk.getUserManager().getUserInfo());
        server.stop();
    }

    private PlayCallBack callback(String name) {
        return new PlayCallBack() {
            @Override
            public void onPlayResult(int result) {
                print(name + ": result " + result);
            }

            @Override
            public void onPlayProgress(long position, long duration) {
                print(name + ": progress " + position + "/" + duration + " ms");
            }
        };
    }

    private SceneBase.OnSceneBack sceneBack(String name) {
        return new SceneBase.OnSceneBack() {
            @Override
            public void onSuccess(int responseCode, String jsonResponse) {
                last.set(name + ": " + responseCode + " " + jsonResponse);
            }

            @Override
            public void onFail(int errCode) {
                last.set(name + ": failed " + errCode);
            }
        };
    }

    private String awaitLast() {
        await(() -> last.get() != null);
        print(last.get());
        return last.get();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no answer in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
