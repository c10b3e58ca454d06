/*
 * Tests PlayerManager, mostly through SDKInstance: online, local and ad playback, pause, resume,
 * seek and stop, audio focus, song equality and the fallback from ExoMediaPlayer to SystemPlayer
 * after player errors. Robolectric's ShadowMediaPlayer stands behind the players, and each test
 * gives it a 5000 ms source and keeps the newest shadow so it can fire info and error events. The
 * results, progress and prepared lists collect callbacks, while play states come from
 * SdkTestBase's listener.
 */
package player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.soltazo.sdklibrary.PlayErrState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.SdkTestBase;
import com.soltazo.sdklibrary.exo.ExoMediaPlayer;
import com.soltazo.sdklibrary.kernel.dataModel.BaseAdInfo;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.player2.PlayCallBack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.BasePlayer;
import media.SystemPlayer;
import util.SharedPreferencesUtil;

public class PlayerManagerTest extends SdkTestBase {

    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private final List<long[]> progress = new CopyOnWriteArrayList<>();
    private final List<BasePlayer> prepared = new CopyOnWriteArrayList<>();
    private final PlayCallBack callBack = new PlayCallBack() {
        @Override
        public void onPlayResult(int result) {
            results.add(result);
        }

        @Override
        public void onPlayProgress(long position, long duration) {
            progress.add(new long[]{position, duration});
        }
    };
    /**
     * Replaced whenever a MediaPlayer is created, so after a fallback it refers to the newer
     * player.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUpPlayer() {
        // Every data source reports a 5000 ms duration and a zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> lastPlayer = shadow);
    }

    /**
     * Track t1 at quality 1 gives 0, states 0 (reset), 3, 2, 7, then a progress tick a second.
     */
    @Test
    public void playsOnlineSong() {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        sdk.play(online("t1", 1, 0), callBack);
        waitFor(() -> lastState() == 7);
        assertEquals(Collections.singletonList(0), results);
        assertEquals(Arrays.asList(0, 3, 2, 7), playStates);
        // Advancing the looper clock by 2 s lets the periodic progress posts run; the last tick is
        // at 1000 ms or later, against a 5000 ms duration.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        long[] last = progress.get(progress.size() - 1);
        assertTrue(last[0] >= 1000);
        assertEquals(5000, last[1]);
    }

    /**
     * Errors: not signed in 2; VIP quality for u1001 5; unknown track 1; the seventh play of one
     * label within an hour 2.
     */
    @Test
    public void onlineErrorsAndLimit() {
        SDKInstance sdk = sdk(3);
        play(sdk, online("t1", 1, 0));
        signIn(sdk);
        play(sdk, online("t1", 4, 0));
        play(sdk, online("t9", 1, 0));
        // Seven plays of t2 with label 1: the first six give 0 and the seventh gives LIMIT_ERROR.
        // Results total 1 + 1 + 1 + 7 = 10.
        for (int i = 0; i < 7; i++) {
            play(sdk, online("t2", 1, 1));
        }
        int limit = PlayErrState.LIMIT_ERROR;
        assertEquals(Arrays.asList(limit, PlayErrState.NO_AUTHORITY_TO_PLAY, PlayErrState.UPDATE_SONG_INFO_ERROR,
                0, 0, 0, 0, 0, 0, limit), results);
    }

    /**
     * A local file plays at once with result 0; buffering start and end give states 5 and 7 and
     * reach the info listeners.
     */
    @Test
    public void playsLocalFile() {
        SDKInstance sdk = playLocal("/sdcard/Music/a.mp3");
        assertEquals(Collections.singletonList(0), results);
        assertTrue(sdk.getPlayerManager().isPlaying());
        List<Integer> infos = new CopyOnWriteArrayList<>();
        // A listener added after playback starts still receives later info events.
        sdk.getPlayerManager().addOnInfoListener((p, what, extra) -> infos.add(what));
        lastPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(5, lastState());
        lastPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(7, lastState());
        assertEquals(Arrays.asList(MediaPlayer.MEDIA_INFO_BUFFERING_START, MediaPlayer.MEDIA_INFO_BUFFERING_END), infos);

        // a file that can't be opened gives the error state
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"), new IOException("gone"));
        sdk.play(local("/sdcard/Music/gone.mp3"), callBack);
        assertEquals(4, lastState());
    }

    /**
     * isCurrentSong's rule: songs match on open id and type alone, hash alike, and a song with no id,
     * null or another object is no match.
     */
    @Test
    public void songsMatchOnIdAndType() {
        BaseSongInfo song = online("t1", 1, 0);
        // Quality and label differ (1, 0 against 4, 2), yet the songs are equal and hash alike.
        assertEquals(song, online("t1", 4, 2));
        assertEquals(1, new HashSet<>(Arrays.asList(song, online("t1", 4, 2))).size());
        assertNotEquals(song, new BaseSongInfo(BaseSongInfo.TYPE_LOCAL, "t1"));
        assertNotEquals(song, new BaseSongInfo(BaseSongInfo.TYPE_ONLINE));
        assertNotEquals(song, null);
        assertNotEquals(song, "t1");
    }

    /**
     * An ad reports its length in ms, result 0, and plays.
     */
    @Test
    public void playsAd() {
        SDKInstance sdk = sdk(3);
        // Length 3 is reported as 3 × 1000 = 3000 ms. The result and the first progress arrive
        // before play returns; reaching state 7 takes the looper.
        sdk.playAd(new BaseAdInfo("ad1", "http://dev.adsvc.example/audio/ad/ad1", 3), callBack);
        assertEquals(Collections.singletonList(0), results);
        assertEquals(3000, progress.get(0)[1]);
        waitFor(() -> lastState() == 7);
    }

    /**
     * Pause 6, resume 7, a seek reaches the player, stop 0 and no current song.
     */
    @Test
    public void pausesResumesSeeksAndStops() {
        SDKInstance sdk = playLocal("/sdcard/Music/a.mp3");
        sdk.pausePlay();
        assertEquals(6, lastState());
        assertFalse(lastPlayer.isReallyPlaying());
        sdk.resumePlay();
        assertEquals(7, lastState());
        sdk.seekTo(3000);
        // The seek takes effect once the main looper has run.
        shadowOf(getMainLooper()).idle();
        assertTrue(sdk.getPlayerManager().getCurrentPosition() >= 3000);
        sdk.stopPlay();
        assertEquals(0, lastState());
        assertNull(sdk.getSongInfo());
    }

    /**
     * A loss pauses and a gain resumes; a gain does not resume a user's pause; once switched
     * off a loss does not pause; a custom listener is told every code.
     */
    @Test
    public void audioFocus() {
        SDKInstance sdk = playLocal("/sdcard/Music/a.mp3");
        List<Integer> codes = new CopyOnWriteArrayList<>();
        sdk.addCustomAudioFocusListener(codes::add);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener the SDK registered with AudioManager, taken from the shadow; calling it
        // directly simulates focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(6, lastState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(7, lastState());
        sdk.pausePlay();
        // After a user pause, a gain leaves the state at 6.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(6, lastState());
        sdk.resumePlay();
        // With focus handling off, a transient loss leaves playback at 7, but the custom listener
        // still gets the code.
        sdk.setEnableRequestAudioFocus(false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(7, lastState());
        assertEquals(Arrays.asList(AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_GAIN,
                AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT), codes);
    }

    /**
     * An unsupported error (-4001) on the first-choice player replays on SystemPlayer and keeps
     * the extension, which a new PlayerManager reads back.
     */
    @Test
    public void unsupportedTypeReplaysOnSystemPlayer() {
        SDKInstance sdk = sdk(3);
        sdk.getPlayerManager().addOnPreparedListener(prepared::add);
        sdk.play(local("/sdcard/Music/a.flac"), callBack);
        waitFor(() -> prepared.size() == 1);
        // An unsupported error on the first-choice player makes the same file replay on
        // SystemPlayer and stores "flac" in the "unsupportType" set.
        lastPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        waitFor(() -> prepared.size() == 2);
        assertTrue(prepared.get(0) instanceof ExoMediaPlayer);
        assertEquals(SystemPlayer.class, prepared.get(1).getClass());
        assertEquals(Collections.singleton("flac"),
                SharedPreferencesUtil.getInstance().getStringSet("unsupportType"));

        // A PlayerManager built directly reads the stored set and opens b.flac on SystemPlayer
        // straight away.
        PlayerManager next = new PlayerManager(context, new Handler(getMainLooper()));
        next.addOnPreparedListener(prepared::add);
        next.playSong(local("/sdcard/Music/b.flac"), callBack);
        waitFor(() -> prepared.size() == 3);
        assertEquals(SystemPlayer.class, prepared.get(2).getClass());
    }

    /**
     * Errors: an IO error (-4999) marks the file only and replays it on SystemPlayer; any other
     * error (-4000) neither replays nor tells the error listeners.
     */
    @Test
    public void otherPlayerErrors() {
        SDKInstance sdk = sdk(3);
        List<Integer> errors = new CopyOnWriteArrayList<>();
        sdk.getPlayerManager().addOnErrorListener((p, what, extra) -> errors.add(what));
        sdk.getPlayerManager().addOnPreparedListener(prepared::add);
        sdk.play(local("/sdcard/Music/a.ogg"), callBack);
        waitFor(() -> prepared.size() == 1);
        // An IO error also replays on SystemPlayer, but stores nothing, so b.ogg goes to
        // ExoMediaPlayer again.
        lastPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
        waitFor(() -> prepared.size() == 2);
        assertEquals(SystemPlayer.class, prepared.get(1).getClass());
        assertNull(SharedPreferencesUtil.getInstance().getStringSet("unsupportType"));

        sdk.play(local("/sdcard/Music/b.ogg"), callBack);
        waitFor(() -> prepared.size() == 3);
        assertTrue(prepared.get(2) instanceof ExoMediaPlayer);
        int states = playStates.size();
        // A server-died error adds states 4 then 1, prepares no new player and reaches no error
        // listener.
        lastPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_SERVER_DIED);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(4, 1), playStates.subList(states, playStates.size()));
        assertEquals(3, prepared.size());
        assertTrue(errors.isEmpty());
    }

    private SDKInstance playLocal(String path) {
        SDKInstance sdk = sdk(3);
        sdk.play(local(path), callBack);
        waitFor(() -> lastState() == 7);
        return sdk;
    }

    /**
     * Plays and waits for the result.
     */
    private void play(SDKInstance sdk, BaseSongInfo song) {
        // Waits for the result count to grow rather than for a given value, so both successes and
        // errors end the wait.
        int count = results.size();
        sdk.play(song, callBack);
        waitFor(() -> results.size() > count);
    }

    private static BaseSongInfo online(String id, int quality, int label) {
        BaseSongInfo song = new BaseSongInfo(BaseSongInfo.TYPE_ONLINE, id);
        song.setQuality(quality);
        song.setLabel(label);
        return song;
    }

    private static BaseSongInfo local(String path) {
        BaseSongInfo song = new BaseSongInfo(BaseSongInfo.TYPE_LOCAL, path);
        song.setFilePath(path);
        return song;
    }

    private int lastState() {
        // -1 when nothing is recorded yet, so the result cannot be mistaken for state 0.
        return playStates.isEmpty() ? -1 : playStates.get(playStates.size() - 1);
    }
}
