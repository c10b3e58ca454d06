/*
 * Covers song downloads: the encrypted file stored under the signed-in user's folder, errors and
 * cancellation, per-quality existence and deletion, playing a downloaded song from a decrypted
 * cache copy, and SongCipher on its own. Each test downloads into a fresh TemporaryFolder.
 * Recorder collects the download callbacks, and audio() fetches the plain bytes straight from the
 * server for comparison.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import app.song.SongCipher;
import util.SharedPreferencesUtil;

import com.soltazo.sdklibrary.PlayErrState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.SdkTestBase;
import com.soltazo.sdklibrary.down.keep.Callback;
import com.soltazo.sdklibrary.down.keep.Progress;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.player2.PlayCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTest extends SdkTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downStoresEncryptedSong() throws Exception {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        // The expected file is <dir>/<openId>/<songId>_<quality>_sdk.ofl_en, so the directory is
        // passed with a trailing separator.
        sdk.setDownFileDir(tmp.getRoot() + "/");
        File file = new File(tmp.getRoot(), "u1001/t1_1_sdk.ofl_en");

        Recorder cb = download(sdk, "t1", 1);
        byte[] audio = audio("t1", 1);
        assertEquals(file.getPath(), cb.path);
        Progress last = cb.progress.get(cb.progress.size() - 1);
        assertEquals(audio.length, last.total);
        assertEquals(audio.length, last.read);
        // The stored bytes differ from the served audio, yet SongCipher.decryptFile restores them
        // exactly.
        assertFalse(Arrays.equals(audio, Files.readAllBytes(file.toPath())));
        File plain = tmp.newFile();
        assertTrue(SongCipher.decryptFile(file.getPath(), plain.getPath()));
        assertArrayEquals(audio, Files.readAllBytes(plain.toPath()));
    }

    @Test
    public void downErrorsAndCancel() throws Exception {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        // down before setDownFileDir throws rather than reporting through the callback.
        assertThrows(IllegalStateException.class, () -> sdk.down("t1", 1, new Recorder()));
        sdk.setDownFileDir(tmp.getRoot() + "/");

        Recorder canceled = new Recorder();
        // Cancelled straight after down returns; the checks after the sleep show it reported
        // nothing and left no file.
        sdk.down("t1", 1, canceled).cancel();
        Recorder unknown = new Recorder();
        // For u1001, an unknown id ends in UPDATE_SONG_INFO_ERROR and t2 in NO_AUTHORITY_TO_PLAY.
        sdk.down("nope", 1, unknown);
        Recorder locked = new Recorder();
        sdk.down("t2", 1, locked);
        waitFor(() -> unknown.error != null && locked.error != null);
        assertEquals(PlayErrState.UPDATE_SONG_INFO_ERROR, (int) unknown.error);
        assertEquals(PlayErrState.NO_AUTHORITY_TO_PLAY, (int) locked.error);

        // Waits 500 ms, then runs any posted callbacks, so a late progress, completion or error
        // from the cancelled download would be caught. list() returns null when the user folder
        // was never made.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceled.progress.isEmpty());
        assertNull(canceled.path);
        assertNull(canceled.error);
        String[] left = new File(tmp.getRoot(), "u1001").list();
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void isDownFileExistAndDelete() {
        SDKInstance sdk = sdk(3);
        signIn(sdk, "u2002", "sk-2002");
        sdk.setDownFileDir(tmp.getRoot() + "/");
        assertFalse(sdk.isDownFileExist("t1", 1));
        for (int quality : new int[]{1, 2, 4}) {
            download(sdk, "t1", quality);
        }
        assertTrue(sdk.isDownFileExist("t1", 1));

        // With a quality only that file goes; the two-argument form removes the other qualities.
        assertTrue(sdk.deleteDownFile("t1", 1, null));
        assertFalse(sdk.isDownFileExist("t1", 1));
        assertTrue(sdk.isDownFileExist("t1", 2));
        assertTrue(sdk.isDownFileExist("t1", 4));

        sdk.deleteDownFile("t1", null);
        assertFalse(sdk.isDownFileExist("t1", 2));
        assertFalse(sdk.isDownFileExist("t1", 4));
    }

    @Test
    public void downloadedSongPlaysDecryptedCopy() throws Exception {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        sdk.setDownFileDir(tmp.getRoot() + "/");
        download(sdk, "t1", 1);
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        // Records every data source the shadow MediaPlayer is asked to open.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });

        List<Integer> results = play(sdk);
        DataSource decrypted = DataSource.toDataSource(context.getCacheDir().getAbsolutePath() + "/desong/t1.detmp");
        waitFor(() -> sources.contains(decrypted));
        assertEquals(0, (int) results.get(0));

        // stop deletes the decrypted copy; a stop while decrypting keeps the copy from playing
        File copy = new File(context.getCacheDir(), "desong/t1.detmp");
        sdk.stopPlay();
        waitFor(() -> !copy.exists());
        sources.clear();
        play(sdk);
        sdk.stopPlay();
        // Assumes decryption runs on AsyncTask.SERIAL_EXECUTOR: a task queued after it runs only
        // once it is done, so the latch marks the end of decryption. Idling the looper then runs
        // anything it posted before the check that nothing played.
        CountDownLatch decryptDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(decryptDone::countDown);
        assertTrue(decryptDone.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sources.isEmpty());

        // Sets the stored token expiry 4 days back (4 × 24 × 3 600 000 = 345 600 000 ms), so play
        // of a downloaded song gives LOGIN_EXPIRED and opens nothing.
        SharedPreferencesUtil.getInstance().putLong("token_expire_time", System.currentTimeMillis() - 4 * 24 * 3600_000L);
        sources.clear();
        results = play(sdk);
        assertEquals(PlayErrState.LOGIN_EXPIRED, (int) results.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sources.isEmpty());
    }

    @Test
    public void songCipherRoundTripAndUnknownHeader() throws Exception {
        // 1 048 576 + 1234 = 1 049 810 bytes; seed 7 gives the same data on every run.
        byte[] data = new byte[1024 * 1024 + 1234];
        new Random(7).nextBytes(data);
        File plain = tmp.newFile();
        File enc = new File(tmp.getRoot(), "enc");
        File dec = new File(tmp.getRoot(), "dec");
        Files.write(plain.toPath(), data);
        File noDir = new File(tmp.getRoot(), "none/out");

        // an output that can't be made fails, and the song is kept
        assertFalse(SongCipher.encryptFile(plain.getPath(), noDir.getPath()));
        assertArrayEquals(data, Files.readAllBytes(plain.toPath()));
        assertTrue(SongCipher.encryptFile(plain.getPath(), enc.getPath()));
        // An encrypted file starts with the four ASCII bytes "E!04".
        assertEquals("E!04", new String(Files.readAllBytes(enc.toPath()), 0, 4, "UTF-8"));
        assertTrue(SongCipher.decryptFile(enc.getPath(), dec.getPath()));
        assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
        assertFalse(SongCipher.decryptFile(enc.getPath(), noDir.getPath()));

        // A file with any other header is refused.
        Files.write(enc.toPath(), "X!99 not a song".getBytes("UTF-8"));
        assertFalse(SongCipher.decryptFile(enc.getPath(), dec.getPath()));
    }

    /**
     * Waits for completion or error and fails the test on any error.
     */
    private Recorder download(SDKInstance sdk, String songId, int quality) {
        Recorder cb = new Recorder();
        sdk.down(songId, quality, cb);
        waitFor(() -> cb.path != null || cb.error != null);
        assertNull(cb.error);
        return cb;
    }

    private List<Integer> play(SDKInstance sdk) {
        List<Integer> results = new CopyOnWriteArrayList<>();
        sdk.play(new BaseSongInfo(BaseSongInfo.TYPE_DOWN, "t1"), new PlayCallBack() {
            @Override
            public void onPlayResult(int i) {
                results.add(i);
            }

            @Override
            public void onPlayProgress(long l, long l1) {
            }
        });
        return results;
    }

    /**
     * The request goes through the proxy set in SdkTestBase to the local server; the body is read
     * in full and the response closed.
     */
    private static byte[] audio(String songId, int quality) throws IOException {
        Request request = new Request.Builder()
                .url("http://dev.openapi.musicapi.example/audio/" + songId + "/" + quality).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * Fields start empty or null; volatile fields and a copy-on-write list let waitFor conditions
     * see values set from callbacks.
     */
    private static class Recorder implements Callback {
        final List<Progress> progress = new CopyOnWriteArrayList<>();
        volatile String path;
        volatile Integer error;

        @Override
        public void onProgress(Progress p) {
            progress.add(p);
        }

        @Override
        public void onComplete(String p) {
            path = p;
        }

        @Override
        public void onError(int errcode) {
            error = errcode;
        }
    }
}
