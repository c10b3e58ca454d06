/*
 * Downloads songs one Task at a time per request: startDownload asks PlayerManager for the song
 * info, the Task gets the play URL through onUrlReady, and OkHttp streams the file to a temporary
 * copy that SongCipher encrypts into the final path. A Task ends through finish, which tells the
 * caller's Callback and then each DownloadListener the same code: 0 for success, -1 for network,
 * HTTP, file or encryption failure, or the code from the song info step. Cancellation is a flag
 * checked at each stage, so a task cancelled before its end reports nothing.
 */
package download;

import app.song.SongCipher;
import player.PlayerManager;
import player.SongInfoResponseHandler;
import util.Logger;

import com.soltazo.sdklibrary.PlayErrState;
import com.soltazo.sdklibrary.down.DownTask;
import com.soltazo.sdklibrary.down.keep.Callback;
import com.soltazo.sdklibrary.down.keep.Progress;
import com.soltazo.sdklibrary.kernel.dataModel.JsonSongInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a song to a temp file beside its path, then stores it encrypted at the path. Callbacks
 * come on the main thread when the song info ends the task, else on OkHttp's thread.
 */
public class DownloadSongsManager {

    private static final String TAG = "DownloadSongsManager";
    /**
     * Eagerly created single instance, so every caller shares one HTTP client and one listener
     * list.
     */
    private static final DownloadSongsManager sInstance = new DownloadSongsManager();

    /**
     * errCode is 0 on success, else the code given to Callback.onError.
     */
    public interface DownloadListener {
        void onDownloadFinished(String songId, int quality, int errCode);
    }

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Copy-on-write list, so finish can iterate on an OkHttp thread while another thread adds a
     * listener without a ConcurrentModificationException.
     */
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<>();

    public static DownloadSongsManager getInstance() {
        return sInstance;
    }

    public void addListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    /**
     * Returns the Task at once as the cancel handle; nothing is downloaded until the song info
     * request calls back.
     */
    public DownTask startDownload(String path, String songId, int quality, Callback cb) {
        Logger.i(TAG, "startDownload -> songId = " + songId + ", quality = " + quality + ", path = " + path);
        Task task = new Task(path, songId, quality, cb);
        PlayerManager.requestSongInfo(songId, new SongInfoResponseHandler(quality, task));
        return task;
    }

    /**
     * Deletes only the file at path and returns File.delete's result, which is false when nothing
     * was there; songId is only logged.
     */
    public boolean deleteFile(String path, String songId, String coverUrl) {
        boolean deleted = new File(path).delete();
        Logger.i(TAG, "deleteFile -> songId = " + songId + ", path = " + path + ", deleted = " + deleted);
        return deleted;
    }

    private class Task implements DownTask, SongInfoResponseHandler.PlayUrlCallback, okhttp3.Callback {
        private final String mPath;
        private final String mSongId;
        private final int mQuality;
        private final Callback mCallback;
        /**
         * Volatile because cancel runs on the caller's thread while the song info and OkHttp
         * callbacks read the flag on theirs.
         */
        private volatile boolean mCanceled;
        /**
         * Stays null until onUrlReady enqueues the request; cancel copies it to a local first so
         * the null check and the cancel act on the same value.
         */
        private volatile Call mCall;

        Task(String path, String songId, int quality, Callback callback) {
            mPath = path;
            mSongId = songId;
            mQuality = quality;
            mCallback = callback;
        }

        @Override
        public void cancel() {
            Logger.i(TAG, "cancel -> songId = " + mSongId);
            // The flag is set before the call is cancelled, so the onFailure that OkHttp raises
            // for the cancelled call sees it and stays silent.
            mCanceled = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public void onUrlReady(JsonSongInfo.PlayUrlBean playUrl, String albumId, boolean canDownload) {
            if (mCanceled) {
                return;
            }
            // A track the server marks as not downloadable is refused with NO_AUTHORITY_TO_PLAY.
            if (!canDownload) {
                finish(PlayErrState.NO_AUTHORITY_TO_PLAY);
                return;
            }
            // mCall is assigned before enqueue so a cancel from this point on can stop the running
            // request.
            mCall = mClient.newCall(new Request.Builder().url(playUrl.getUrl()).build());
            mCall.enqueue(this);
        }

        @Override
        public void onError(int errorCode) {
            if (!mCanceled) {
                finish(errorCode);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.e(TAG, "download failed " + e.getMessage());
            if (!mCanceled) {
                finish(-1);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            // The temporary copy sits beside the target, e.g. /music/a.mp3 downloads to
            // /music/a.mp3.tmp.
            File tmp = new File(mPath + ".tmp");
            boolean ok = false;
            try (InputStream in = response.body().byteStream()) {
                // A non-2xx status is thrown into the catch below, leaving ok false so the task
                // ends with -1.
                if (!response.isSuccessful()) {
                    throw new IOException("http code " + response.code());
                }
                tmp.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    // contentLength is -1 when the server sends no length, so Progress.total can
                    // be -1 while read keeps growing.
                    long total = response.body().contentLength();
                    long read = 0;
                    int n;
                    // mCanceled is checked before every read, so a cancel stops the copy after at
                    // most the chunk already being written.
                    while (!mCanceled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        Progress progress = new Progress();
                        progress.total = total;
                        progress.read = read;
                        mCallback.onProgress(progress);
                    }
                }
                // Encryption runs only on a complete, uncancelled copy, and ok is true only when
                // it returns true.
                ok = !mCanceled && SongCipher.encryptFile(tmp.getPath(), mPath);
            } catch (IOException e) {
                Logger.e(TAG, "download failed " + e.getMessage());
            }
            // The temporary copy is always removed, and on failure or cancel the target path too,
            // so neither path keeps a partial file.
            tmp.delete();
            if (!ok || mCanceled) {
                new File(mPath).delete();
            }
            if (!mCanceled) {
                finish(ok ? 0 : -1);
            }
        }

        /**
         * The Callback is told first, then every DownloadListener in registration order, such as
         * ReportEvents.DownloadListener, which turns the code into a download report.
         */
        private void finish(int code) {
            Logger.i(TAG, "finish -> songId = " + mSongId + ", code = " + code);
            if (code == 0) {
                mCallback.onComplete(mPath);
            } else {
                mCallback.onError(code);
            }
            for (DownloadListener listener : mListeners) {
                listener.onDownloadFinished(mSongId, mQuality, code);
            }
        }
    }
}
