/*
 * Plays one song or ad at a time on behalf of the SDK. playSong resets and then branches on the
 * song type. Online songs get their URL from requestSongInfo and post playUrl to the handler,
 * downloaded songs are first decrypted to a cache file in the background, and other songs play
 * their file path directly. playUrl creates a Player wrapping either an ExoMediaPlayer or the
 * system player, chosen from the remembered unsupported extensions and bad URLs, then starts async
 * preparation. Listeners on that player update the numeric state, retry on some Exo errors and fan
 * events out to the caller's listener lists. A ProgressTicker on the handler reports progress each
 * second, and player creation, release and control synchronize on this instance.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import audio.AudioFocusManager;
import media.BasePlayer;
import media.Player;
import media.SystemPlayer;
import app.song.SongCipher;
import util.Logger;
import util.SharedPreferencesUtil;

import com.soltazo.sdklibrary.PlayErrState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.exo.ExoMediaPlayer;
import com.soltazo.sdklibrary.kernel.auth.UserManager;
import com.soltazo.sdklibrary.kernel.dataModel.BaseAdInfo;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.kernel.dataModel.JsonSongInfo;
import com.soltazo.sdklibrary.kernel.network.RequestCommonParam;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.player2.CustomAudioFocusChangeListener;
import com.soltazo.sdklibrary.player2.PlayCallBack;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class PlayerManager {
    /**
     * Set true only in onPrepared and cleared by playUrl and reset; gates resume's fast path and
     * progress reporting.
     */
    private boolean prepared;
    private Context appContext;
    /**
     * One shared instance, so removeCallbacks in startProgressTicker can cancel the tick already
     * pending.
     */
    private ProgressTicker progressTicker = new ProgressTicker();
    private AudioFocusManager audioFocusManager;
    private BaseSongInfo currentSong;
    /**
     * Written from the song-info callback and read by getPlayUrl; volatile so a reader on another
     * thread sees the latest value.
     */
    private volatile JsonSongInfo.PlayUrlBean currentPlayUrl;
    private BaseAdInfo currentAd;
    /**
     * Replaced by each playSong or playAd and cleared by reset and stop; the ticker and the error
     * retry read it.
     */
    private PlayCallBack playCallBack;

    // 不支持的类型，播放此类型文件，会播放出错
    private HashSet<String> unsupportedTypes = new HashSet<>();
    /**
     * URLs on which the Exo backend reported -4999; kept in memory only, unlike unsupportedTypes,
     * which is persisted.
     */
    private HashSet<String> badFiles = new HashSet<>();

    private Handler handler;
    private Player mediaPlayer;
    /**
     * Pushed to SDKInstance by setState: 3 after prepareAsync, 2 then 7 on prepare, 5 and then 7
     * or 6 around buffering, 6 on pause, 4 on failures, 1 on completion and 0 on reset or stop.
     */
    private volatile int state = 0;
    /**
     * True only when pause was called with auto set, as on focus loss; resumeIfPaused needs it, so
     * a pause by the user is kept when focus returns.
     */
    private boolean paused = false;

    private List<BasePlayer.OnInfoListener> infoListeners = new ArrayList<>();
    private List<BasePlayer.OnPreparedListener> preparedListeners = new ArrayList<>();
    private List<BasePlayer.OnSeekCompleteListener> seekListeners = new ArrayList<>();
    private List<BasePlayer.OnBufferingUpdateListener> bufferingListeners = new ArrayList<>();
    private List<BasePlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    private List<BasePlayer.OnVideoSizeChangedListener> videoSizeListeners = new ArrayList<>();
    private List<BasePlayer.OnErrorListener> errorListeners = new ArrayList<>();

    /**
     * Maps player error codes to PlayErrState values, filled once in the static block.
     */
    private static SparseIntArray errorCodes = new SparseIntArray();

    static {
        errorCodes.put(-4001, PlayErrState.PLAYER_SUPPORT_ERROR);
        errorCodes.put(-4003, PlayErrState.PLAYER_SUPPORT_ERROR);
        errorCodes.put(-4002, PlayErrState.PLAYER_SUPPORT_ERROR);
        errorCodes.put(-4999, PlayErrState.PLAYER_UNKNOW_ERROR);
    }

    /**
     * Builds the path v1/track/<id> and a query string of app key, package name and, when a user
     * is logged in, country and language, then sends it through SDKInstance with callBack
     * receiving the reply; any exception thrown here is printed, not passed to callBack.
     */
    public static void requestSongInfo(String songOpenId, SceneBase.OnSceneBack callBack) {
        Logger.i("PlayerManager", "getSongInfo -> id = " + songOpenId);
        try {
            // Example: an id "a b" becomes "a+b" in the path.
            String encodedId = URLEncoder.encode(songOpenId, "UTF-8");
            String path = String.format("v1/track/%s", encodedId);
            Logger.i("PlayerManager", "getSongInfo -> encode path = " + path);
            StringBuilder params = new StringBuilder();
            params.append(RequestCommonParam.CLIENT_TAG).append(SDKInstance.getmInstance().getmAppInfo().getKey());
            params.append(RequestCommonParam.bundle_id)
                    .append(SDKInstance.getmInstance().getmAppInfo().getPackageName());
            UserManager userManager = SDKInstance.getmInstance().getUserManager();
            // Without user info the request is still sent, just without country and language.
            if (userManager.getUserInfo() != null) {
                params.append(RequestCommonParam.country).append(userManager.getUserInfo().getCountry());
                params.append(RequestCommonParam.language).append(userManager.getUserInfo().getLanguage());
            } else {
                Logger.e("PlayerManager", "getSongInfo -> exception, userManager.getUserInfo() == null.");
            }
            SDKInstance.getmInstance().doJooxRequest(path, params.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers FocusChangeHandler so focus loss pauses, and loads persisted unsupported
     * extensions so formats that failed before pick the system player from the start.
     */
    public PlayerManager(Context context, Handler handler) {
        appContext = context.getApplicationContext();
        this.handler = handler;
        audioFocusManager = new AudioFocusManager(context);
        audioFocusManager.addAudioFocusChangeListener(new FocusChangeHandler());

        // 读取本地存储不支持的类型
        Set<String> unsupportTypes = SharedPreferencesUtil.getInstance().getStringSet("unsupportType");
        if (unsupportTypes != null) {
            unsupportedTypes.addAll(unsupportTypes);
        }
    }

    /**
     * Picks the backend by isSupported(url); the listeners capture url, so the error handling
     * below works on the URL this player was created for.
     */
    private void createPlayer(String url) {
        if (isSupported(url)) {
            mediaPlayer = new Player(new ExoMediaPlayer(appContext));
        } else {
            mediaPlayer = new Player(new SystemPlayer());
        }
        mediaPlayer.addOnPreparedListener(new BasePlayer.OnPreparedListener() {

            @Override
            public void onPrepared(BasePlayer basePlayer) {
                synchronized (PlayerManager.this) {
                    // Guards against the player having been released and nulled by reset or stop
                    // before this callback took the lock.
                    if (mediaPlayer == null) {
                        Logger.e("PlayerManager", "onPrepared -> fail, because xMediaPlayer is null.");
                        setState(4);
                        reset();
                        return;
                    }
                    // State 2 is published before start and 7 after it, so observers see prepared
                    // and then playing.
                    setState(2);
                    mediaPlayer.start();
                    setState(7);
                    prepared = true;
                }
                Logger.i("PlayerManager", "play onPrepared ");
                // Each dispatch iterates a copy, so a listener can add or remove listeners during
                // its callback; dispatch happens outside the lock.
                for (BasePlayer.OnPreparedListener l : new ArrayList<>(preparedListeners)) {
                    l.onPrepared(basePlayer);
                }
            }
        });
        mediaPlayer.addOnSeekCompleteListener(new BasePlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(BasePlayer basePlayer) {
                Logger.i("PlayerManager", "onSeekComplete");
                for (BasePlayer.OnSeekCompleteListener l : new ArrayList<>(seekListeners)) {
                    l.onSeekComplete(basePlayer);
                }
            }
        });

        mediaPlayer.addOnErrorListener(new BasePlayer.OnErrorListener() {

            @Override
            public boolean onError(BasePlayer basePlayer, int what, int extra) {
                Logger.e("PlayerManager", "play error " + what + " " + extra);
                // Only Exo backend errors get special handling; system player errors go straight
                // to the error listeners.
                if (basePlayer instanceof ExoMediaPlayer) {
                    int playerError = what;
                    // -4000 only sets the error state and returns without notifying
                    // errorListeners.
                    if (playerError == -4000) {
                        synchronized (PlayerManager.this) {
                            setState(4);
                        }
                        return false;
                    } else if (playerError == -4003 || playerError == -4001) {
                        // 该格式标记为不支持，改用系统播放器重新播放
                        synchronized (PlayerManager.this) {
                            setState(4);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            String extension = getFileExtension(url);
                            // With no extension, or for an ad where currentSong is null, nothing
                            // is retried and the error falls through to errorListeners.
                            if (!TextUtils.isEmpty(extension)) {
                                unsupportedTypes.add(extension);
                                SharedPreferencesUtil.getInstance().putStringSet("unsupportType", unsupportedTypes);
                                if (currentSong != null) {
                                    // playSong resolves the song again from the start; since the
                                    // extension is now listed, createPlayer chooses SystemPlayer,
                                    // and errorListeners are not told of the first failure. The
                                    // lock is reentrant, so the synchronized reset and playUrl
                                    // calls inside do not block.
                                    playSong(currentSong, playCallBack);
                                    return false;
                                }
                            }
                        }
                    } else if (playerError == -4999) {
                        // 该文件标记为出错，改用系统播放器重新播放
                        synchronized (PlayerManager.this) {
                            setState(4);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            // isSupported rejects this exact URL from now on, so the retry below
                            // uses the system player if the same URL comes back.
                            badFiles.add(url);
                            if (currentSong != null) {
                                playSong(currentSong, playCallBack);
                                return false;
                            }
                        }
                    }

                }
                // Reached for non-Exo errors, unhandled codes, and retries that could not run.
                for (BasePlayer.OnErrorListener l : new ArrayList<>(errorListeners)) {
                    l.onError(basePlayer, what, extra);
                }
                return false;
            }
        });
        mediaPlayer.addOnCompletionListener(new BasePlayer.OnCompletionListener() {

            @Override
            public void onCompletion(BasePlayer basePlayer) {
                Logger.i("PlayerManager", "onCompletion");
                // The decrypted temp file is removed before listeners run; state 1 is set only
                // after they return.
                deleteDecryptedFile();
                for (BasePlayer.OnCompletionListener l : new ArrayList<>(completionListeners)) {
                    l.onCompletion(basePlayer);
                }
                setState(1);
            }
        });
        mediaPlayer.addOnInfoListener(new BasePlayer.OnInfoListener() {
            @Override
            public boolean onInfo(BasePlayer mp, int what, int extra) {
                Logger.i("PlayerManager", "onInfo -> what = " + what + ", extra = " + extra);
                // Buffering start gives state 5; buffering end gives 7 while playing and 6
                // otherwise.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(5);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (isPlaying()) {
                        setState(7);
                    } else {
                        setState(6);
                    }
                }
                for (BasePlayer.OnInfoListener l : new ArrayList<>(infoListeners)) {
                    l.onInfo(mp, what, extra);
                }
                return false;
            }
        });
        mediaPlayer.addOnBufferingUpdateListener((basePlayer, percent) -> {
            for (BasePlayer.OnBufferingUpdateListener l : new ArrayList<>(bufferingListeners)) {
                l.onBufferingUpdate(basePlayer, percent);
            }
        });
        mediaPlayer.addOnVideoSizeChangedListener((basePlayer, width, height) -> {
            for (BasePlayer.OnVideoSizeChangedListener l : new ArrayList<>(videoSizeListeners)) {
                l.onVideoSizeChanged(basePlayer, width, height);
            }
        });
    }

    /**
     * Returns the text after the last '.', or null when there is none or it is the first
     * character. Examples: "/sdcard/a.mp3" gives "mp3", "x.detmp" gives "detmp", and "a.mp3?x=1"
     * gives "mp3?x=1".
     */
    private String getFileExtension(String url) {
        int index = url.lastIndexOf(".");
        if (index > 0) {
            return url.substring(index + 1);
        } else {
            return null;
        }
    }

    /**
     * No extension means the Exo backend; a listed extension means the system player; otherwise
     * Exo unless the exact URL is in badFiles.
     */
    private boolean isSupported(String url) {
        String extension = getFileExtension(url);
        if (TextUtils.isEmpty(extension)) {
            return true;
        }
        if (unsupportedTypes.contains(extension)) {
            return false;
        }
        return !badFiles.contains(url);
    }

    /**
     * Focus loss pauses with auto set; regaining focus resumes only a pause that focus loss
     * caused.
     */
    public class FocusChangeHandler implements AudioFocusCallback {
        @Override
        public void onFocusChanged(boolean lossFocus) {
            if (lossFocus) {
                pause(true);
            } else {
                resumeIfPaused();
            }
        }

        private void resumeIfPaused() {
            if (state == 6 && paused) {
                resume();
            }
        }
    }

    /**
     * Removing before posting keeps a single pending tick; the first report comes after one
     * second.
     */
    private void startProgressTicker() {
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 1000);
    }

    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // With no song and no ad the ticker stops rescheduling itself.
            if (currentSong == null && currentAd == null) {
                Logger.e("PlayerManager", "songinfo is null, return from this runnable!");
                return;
            }

            // Rescheduling before reporting keeps the ticker running even if the report throws.
            handler.postDelayed(this, 1000);

            try {
                // Progress is reported only once the player is prepared, so an unprepared player
                // is not queried.
                if (playCallBack != null && isPrepared()) {
                    Logger.d("PlayerManager", "currentPosition = " + getCurrentPosition());
                    playCallBack.onPlayProgress(getCurrentPosition(), getDuration());
                }
            } catch (Exception e) {
                Logger.e("PlayerManager", "run -> exception message = " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    private void stopProgressTicker() {
        // Passing null clears every pending callback and message on the shared handler, including
        // playUrl posts from onUrlReady or decryptAndPlay, not only the ticker.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The file is bound now from the current song's id, so a later song change does not affect
     * which file the background task deletes; when no file exists, delete just returns false.
     */
    private void deleteDecryptedFile() {
        Logger.i("PlayerManager", "deleteDecryptTmpFile");
        if (currentSong == null) {
            return;
        }
        final File file = new File(getDecryptPath(currentSong.getSongOpenId()));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                boolean delete = file.delete();
                Logger.i("PlayerManager", "delete 解密零时文件 " + delete);
                return null;
            }
        }.execute();
    }

    /**
     * Reuses the player if one exists, otherwise creates one for this URL. The focus request's
     * result is only logged. reset, setDataSource and prepareAsync must run in this order, and
     * onPrepared later starts playback. An IOException sets state 4, while an
     * IllegalStateException is only logged and leaves the state unchanged.
     */
    private synchronized void playUrl(String url) {
        Logger.i("PlayerManager", "play -> url = " + url);
        if (mediaPlayer == null) {
            createPlayer(url);
        }
        try {
            int requestAudioFocusStatus = audioFocusManager.requestFocus();
            Logger.i("PlayerManager", "play -> requestAudioFocusStatus = " + requestAudioFocusStatus);
            // Cleared before the player is reinitialized, so the ticker stops reporting positions
            // until onPrepared.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            startProgressTicker();
            setState(3);
        } catch (IOException e) {
            Logger.e("PlayerManager", "play -> throw exception, message = " + e.getMessage());
            e.printStackTrace();
            setState(4);
        } catch (IllegalStateException ise) {
            Logger.e("PlayerManager", "prepareAsync -> throw exception, message = " + ise.getMessage());
            ise.printStackTrace();
        }
        // Flushes the xlog log appender so the messages above reach the log.
        Log.appenderFlush(false);
    }

    /**
     * Used by async completions to drop results for a song that is no longer current.
     */
    private boolean isCurrentSong(BaseSongInfo song) {
        return currentSong != null && song != null && currentSong.equals(song);
    }

    /**
     * Every call is forwarded to SDKInstance, even when the value is unchanged.
     */
    private void setState(int state) {
        Logger.i("PlayerManager", "stateChange: state = " + state);
        this.state = state;
        SDKInstance.getmInstance().playerStateChange(state);
    }

    // 播放加密文件，需要解密后播放
    private void decryptAndPlay(final String url, final BaseSongInfo song) {
        Logger.i("PlayerManager", "playEncodeFile");
        // Decryption runs on an AsyncTask background thread; onPostExecute then posts playback to
        // the handler.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String decryptPath = getDecryptPath(song.getSongOpenId());
                File decryptFile = new File(decryptPath);
                // Creates the cache subdirectory the first time a downloaded song is played.
                if (!decryptFile.getParentFile().exists()) {
                    decryptFile.getParentFile().mkdirs();
                }
                // url here is the encrypted file's path, and the plain output goes to the per-song
                // cache path.
                SongCipher.decryptFile(url, decryptPath);
                Logger.i("PlayerManager", "解密完成");
                return decryptPath;
            }

            @Override
            protected void onPostExecute(final String decryptPath) {
                super.onPostExecute(decryptPath);
                // Playback starts back on the handler thread, the same as for online URLs, unless
                // another song was played or playback stopped while decrypting.
                handler.post(() -> {
                    if (isCurrentSong(song)) {
                        PlayerManager.this.playUrl(decryptPath);
                    }
                });
            }
        }.execute();
    }

    /**
     * Example: id "abc" gives <cacheDir>/desong/abc.detmp; the path is the same on each play, so
     * replays overwrite it and deleteDecryptedFile finds it.
     */
    private String getDecryptPath(String songOpenId) {
        return appContext.getCacheDir().getAbsolutePath() + "/desong/" + songOpenId + ".detmp";
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFocusPauseEnabled(final boolean enable) {
        // Passes the flag straight to AudioFocusManager.setEnabled.
        audioFocusManager.setEnabled(enable);
    }

    /**
     * reset runs first, clearing the old song and callback, and the new callback is set after it.
     * The duration is multiplied by 1000 before reporting, e.g. 30 becomes 30000. SUCCESS is
     * reported once preparation has started, not when the ad is prepared.
     */
    public void playAd(BaseAdInfo adInfo, PlayCallBack playCallBack) {
        Logger.i("PlayerManager", "playAd");
        if (adInfo != null) {
            Logger.i("PlayerManager", "playAd -> ad id = " + adInfo.getAdId() + ", audio url = " + adInfo.getAudioUrl());
        }
        reset();
        currentAd = adInfo;
        this.playCallBack = playCallBack;
        long duration = adInfo.getDuration();
        if (duration > 0) {
            this.playCallBack.onPlayProgress(0, duration * 1000);
        }
        playUrl(adInfo.getAudioUrl());
        this.playCallBack.onPlayResult(PlayErrState.SUCCESS);
    }

    /**
     * reset releases any previous player and drops its callback before the new song and callback
     * are stored. The song then follows one of three paths by type: online fetch, decryption of a
     * download, or a direct local path.
     */
    public void playSong(BaseSongInfo songInfo, PlayCallBack playCallBack) {
        Logger.i("PlayerManager", "playSong");
        if (songInfo != null) {
            Logger.i("PlayerManager", "playSong, song open id = " + songInfo.getSongOpenId() + ", song type = "
                    + songInfo.getType());
        }
        reset();
        currentSong = songInfo;
        this.playCallBack = playCallBack;
        long duration = songInfo.getDuration();
        if (duration > 0) {
            this.playCallBack.onPlayProgress(0, duration * 1000);
        }

        int quality = songInfo.getQuality();

        if (songInfo.getType() == BaseSongInfo.TYPE_ONLINE) {
            // Captured so the async callbacks can check whether this song is still the current
            // one.
            BaseSongInfo song = songInfo;
            requestSongInfo(
                    songInfo.getSongOpenId(),
                    new SongInfoResponseHandler(quality, new SongInfoResponseHandler.PlayUrlCallback() {
                        @Override
                        public void onUrlReady(JsonSongInfo.PlayUrlBean playUrl, String albumId, boolean canDownload) {
                            Logger.i("PlayerManager", "onSuccess -> albumId = " + albumId + ", isCanDownload = " + canDownload);
                            if (isCurrentSong(song)) {
                                currentPlayUrl = playUrl;
                                String url = playUrl.getUrl();
                                // Posted so playUrl runs on the handler thread; playCallBack here
                                // is the caller's parameter, not the field.
                                handler.post(() -> PlayerManager.this.playUrl(url));
                                playCallBack.onPlayResult(PlayErrState.SUCCESS);
                            }
                        }

                        @Override
                        public void onError(int code) {
                            Logger.i("PlayerManager", "get song info error statusCode = " + code);
                            // Errors for a song that has since been replaced or stopped are
                            // dropped.
                            if (isCurrentSong(song)) {
                                playCallBack.onPlayResult(code);
                            }
                        }
                    }));
        } else if (songInfo.getType() == BaseSongInfo.TYPE_DOWN) {
            // Decryption is asynchronous, so SUCCESS is reported before the file is ready to play.
            decryptAndPlay(songInfo.getFilePath(), songInfo);
            playCallBack.onPlayResult(PlayErrState.SUCCESS);
        } else {// 传入的直接是本地路径
            // A local path plays at once on the calling thread.
            playUrl(songInfo.getFilePath());
            playCallBack.onPlayResult(PlayErrState.SUCCESS);
        }
    }

    /**
     * A prepared player restarts where it paused, with focus, ticker and state 7; otherwise the
     * current song is played again from the start. Without a player nothing happens.
     */
    public synchronized void resume() {
        Logger.i("PlayerManager", "resume");
        if (mediaPlayer == null) {
            return;
        }

        if (prepared) {
            audioFocusManager.requestFocus();
            mediaPlayer.start();
            startProgressTicker();
            setState(7);
        } else {
            if (currentSong != null) {
                playSong(currentSong, playCallBack);
            }
        }
    }

    /**
     * auto records whether focus loss caused this pause; stopping the ticker also clears the whole
     * handler queue.
     */
    public synchronized void pause(boolean auto) {
        Logger.i("PlayerManager", "pause");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setPaused(auto);

            setState(6);
            stopProgressTicker();
        }
    }

    public synchronized void stop() {
        Logger.i("PlayerManager", "stop");
        // Focus is given up and the song dropped even when there is no player, as while a
        // downloaded song is still being decrypted.
        audioFocusManager.abandonFocus();
        // State 0, release and callback clearing happen only when a player exists.
        if (mediaPlayer != null) {
            setState(0);
            mediaPlayer.release();
            mediaPlayer = null;
            stopProgressTicker();
            playCallBack = null;
        }
        // Must run before currentSong is nulled, because the temp file path comes from the current
        // song's id.
        deleteDecryptedFile();
        currentSong = null;
    }

    /**
     * Does nothing when there is no player; seek completion reaches seekListeners.
     */
    public synchronized void seekTo(long msec) {
        Logger.i("PlayerManager", "seekTo");
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Unlike stop, this keeps audio focus, leaves the ticker and decrypted file alone, and leaves
     * currentAd and currentPlayUrl unchanged.
     */
    public synchronized void reset() {
        Logger.i("PlayerManager", "reset");
        setState(0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playCallBack = null;
        currentSong = null;
        prepared = false;
    }

    public synchronized boolean isPlaying() {
        Logger.i("PlayerManager", "isPlaying");
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Not synchronized; reads the plain field set in onPrepared.
     */
    public boolean isPrepared() {
        Logger.d("PlayerManager", "isPrepared -> isPrepared = " + prepared);
        return prepared;
    }

    /**
     * Returns 0 when there is no player, as getDuration does.
     */
    public synchronized long getCurrentPosition() {
        Logger.d("PlayerManager", "getCurrentPosition");
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public synchronized long getDuration() {
        Logger.d("PlayerManager", "getDuration");
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * 可能为空
     */
    @Nullable
    public JsonSongInfo.PlayUrlBean getPlayUrl() {
        // Set only by onUrlReady and never cleared, so it is null until the first online URL
        // arrives and then keeps the last one.
        return currentPlayUrl;
    }

    public BaseSongInfo getSongInfo() {
        Logger.i("PlayerManager", "getSongInfo");
        if (currentSong != null) {
            Logger.i("PlayerManager", "getSongInfo -> songInfo.id = " + currentSong.getSongOpenId());
        }
        // Null after reset or stop, and during playAd, since reset clears it.
        return currentSong;
    }

    public void addAudioFocuseChangeListener(AudioFocusCallback listener) {
        // These listeners go to AudioFocusManager alongside FocusChangeHandler, not through the
        // pause logic here.
        audioFocusManager.addAudioFocusChangeListener(listener);
    }

    public void removeAudioFocuseChangeListener(AudioFocusCallback listener) {
        audioFocusManager.removeAudioFocusChangeListener(listener);
    }

    public void addOnPreparedListener(BasePlayer.OnPreparedListener listener) {
        // These lists outlive each player, because the forwarding listeners added in createPlayer
        // read them at every event.
        preparedListeners.add(listener);
    }

    public void removeOnPreparedListener(BasePlayer.OnPreparedListener listener) {
        preparedListeners.remove(listener);
    }

    public void addOnCompletionListener(BasePlayer.OnCompletionListener listener) {
        completionListeners.add(listener);
    }

    public void removeOnCompletionListener(BasePlayer.OnCompletionListener listener) {
        completionListeners.remove(listener);
    }

    public void addOnBufferingUpdateListener(BasePlayer.OnBufferingUpdateListener listener) {
        bufferingListeners.add(listener);
    }

    public void removeOnBufferingUpdateListener(BasePlayer.OnBufferingUpdateListener listener) {
        bufferingListeners.remove(listener);
    }

    public void addOnSeekCompleteListener(BasePlayer.OnSeekCompleteListener listener) {
        seekListeners.add(listener);
    }

    public void removeOnSeekCompleteListener(BasePlayer.OnSeekCompleteListener listener) {
        seekListeners.remove(listener);
    }

    public void addOnVideoSizeChangedListener(BasePlayer.OnVideoSizeChangedListener listener) {
        videoSizeListeners.add(listener);
    }

    public void removeOnVideoSizeChangedListener(BasePlayer.OnVideoSizeChangedListener listener) {
        videoSizeListeners.remove(listener);
    }

    public void addOnErrorListener(BasePlayer.OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeOnErrorListener(BasePlayer.OnErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addOnInfoListener(BasePlayer.OnInfoListener listener) {
        infoListeners.add(listener);
    }

    public void removeOnInfoListener(BasePlayer.OnInfoListener listener) {
        infoListeners.remove(listener);
    }

    public void addCustomAudioFocusListener(CustomAudioFocusChangeListener listener) {
        // Forwarded as is to AudioFocusManager.
        audioFocusManager.addCustomAudioFocusChangeListener(listener);
    }

    public void removeCustomAudioFocusChangeListener(CustomAudioFocusChangeListener listener) {
        audioFocusManager.removeCustomAudioFocusChangeListener(listener);
    }
}
