/*
 * Implements the SDK's public entry points as a facade over several managers. init builds the
 * auth, user, network and player managers and opens shared preferences. Most later calls check
 * mIsInit, log a warning and return early (or return null or false) when init has not run, then
 * forward to the matching manager. Auth state changes arrive through the AuthListener callback
 * and, like play state changes, are fanned out to registered SDKListeners under one lock. Playback
 * runs limit and token checks first, and downloads and local playback share one file-path scheme.
 * logout clears user data but keeps the instance usable, while exitJOOXSDK also returns it to the
 * uninitialized state.
 */
package com.soltazo.sdklibrary;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import util.Logger;
import util.PhoneInfoUtil;
import util.SdkConstants;
import util.SharedPreferencesUtil;
import util.StringUtils;
import util.VersionInfo;

import com.soltazo.sdklibrary.down.DownTask;
import com.soltazo.sdklibrary.down.keep.Callback;
import com.soltazo.sdklibrary.kernel.auth.AuthManager;
import com.soltazo.sdklibrary.kernel.auth.UserInfoCallback;
import com.soltazo.sdklibrary.kernel.auth.UserManager;
import com.soltazo.sdklibrary.kernel.dataModel.AppInfo;
import com.soltazo.sdklibrary.kernel.dataModel.BaseAdInfo;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.kernel.dataModel.MetaData;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.JOOXNetworkManager;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;
import com.soltazo.sdklibrary.localsong.SongMatchManager;
import com.soltazo.sdklibrary.player2.CustomAudioFocusChangeListener;
import com.soltazo.sdklibrary.player2.PlayCallBack;
import com.soltazo.sdklibrary.report.ReportEvents;
import com.soltazo.sdklibrary.report.ReportManager;
import com.tencent.ibg.fingerprint.rule.FingerprintPoint;
import com.tencent.mars.xlog.Log;
import com.tencent.mmkv.MMKV;

import app.ad.AdManager;

import download.DownloadSongsManager;

import player.LimitManager;
import player.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SDKInstance implements SDKCallBack, AuthListener {

    /**
     * Log tag shared by the Logger and xlog calls in this class.
     */
    private static String TAG = "SDKInstance";


    /**
     * 线上环境定义
     */
    public static final int PUBLISH = 1;

    /**
     * 测试环境定义
     */
    public static final int TEST = 2;

    /**
     * 开发环境
     */
    public static final int DEV = 3;

    /**
     * 单例
     */
    public static volatile SDKInstance mInstance;

    /**
     * 当前用户的openId
     */
    public static String mOpenId;

    /**
     * Holds one of PUBLISH, TEST or DEV; it starts as TEST, while ENVIR_TYPE starts as PUBLISH.
     */
    public static int LOGIN_TYPE = TEST;

    /**
     * 运行当前app需要的环境配置
     */
    public static int ENVIR_TYPE = PUBLISH;

    public static String mSessionKey;

    public static String ticketToken;

    /**
     * 设备的deviceId
     */
    private String mDeviceId;

    /**
     * 下载文件的根目录
     */
    private String downFileDir;

    /**
     * 记录初始化
     */
    private boolean mIsInit = false;


    /**
     * Set by init and returned by getmContext; null until init runs.
     */
    private Context mContext = null;

    //userinfo manager
    private UserManager userManager;

    //Joox network manager, contain all network function
    private JOOXNetworkManager jooxNetworkManager;

    //authorize manager
    private AuthManager authManager;

    //play manager
    private PlayerManager playerManager;

    private AdManager mAdManager;
    /**
     * Created with the instance rather than in init, so a second init keeps it. play consults it
     * for the limit and token checks and records each song it starts.
     */
    private LimitManager limitManager = new LimitManager();


    //保持唯一的appinfo方便调用
    private AppInfo mAppInfo;

    /**
     * SDKListeners in registration order. Duplicates are kept, so a listener added twice is
     * notified twice, and exitJOOXSDK leaves the list as it is.
     */
    private ArrayList<SDKListener> listenerList = new ArrayList<>();
    /**
     * Guards listenerList for add and remove, and for the snapshot taken in updateCurrentAuthState
     * and playerStateChange.
     */
    private Object listenerLock = new Object();
    /**
     * Either the handler passed to init or one made on the context's main looper; it is handed to
     * PlayerManager.
     */
    private Handler mainThreadHandler;

    private MMKV kv;

    /**
     * Wrapper around the caller's PlayCallBack for the latest play call; each play replaces it.
     */
    private ReportEvents.PlayerCallback playerCallback;

    /**
     * 单例的管理器
     *
     * @return
     */
    public static SDKInstance getmInstance() {
        // Double-checked lazy creation on a volatile field; the public constructor still allows
        // other instances.
        if (mInstance == null) {
            synchronized (SDKInstance.class) {
                if (mInstance == null) {
                    mInstance = new SDKInstance();
                }
            }
        }
        return mInstance;
    }


    /**
     * Compares the SDK version stored in preferences with VersionInfo.VERSION_NAME and wipes stale
     * data when they differ. For example, an empty stored value on first run skips deletion and
     * only writes the version, while a different non-empty version calls deleteOldSpData first.
     * This needs SharedPreferencesUtil opened and mIsInit already true, since deleteOldSpData
     * returns early otherwise.
     */
    private void checkIfSPDataNeedToBeUpdate() {
        try {
            String sdkId = SharedPreferencesUtil.getInstance().getString(SdkConstants.SDK_ID, "");
            if (sdkId.equals(VersionInfo.VERSION_NAME)) {
                return;
            }
            if (!StringUtils.isEmpty(sdkId)) {
                deleteOldSpData();
            }
        } catch (ClassCastException e) {
            // A stored value of another type ends up here, and the code falls through to write the
            // current version below.
            e.printStackTrace();
        }
        SharedPreferencesUtil.getInstance().putString(SdkConstants.SDK_ID, VersionInfo.VERSION_NAME);
    }

    /**
     * 注册上报事件的监听者
     */
    private void initReportEventListener() {
        // Each report listener goes through registerListener, which drops it unless mIsInit is
        // already true. playerManager must also exist at this point, so init calls this last.
        this.registerListener(new ReportEvents.SdkListener());
        DownloadSongsManager.getInstance().addListener(new ReportEvents.DownloadListener());
        playerManager.addOnSeekCompleteListener(new ReportEvents.SeekListener());

    }


    /**
     * init must run before use; until then most methods only log a warning.
     */
    public SDKInstance() {
    }

    /**
     * Builds the local file path for a song and quality, nesting it under the stored openId when
     * there is one. downFileDir is prefixed as it is, so it needs a trailing separator. For
     * example, dir "/sdcard/j/", openId "u1", code "s9" and quality 2 give
     * "/sdcard/j/u1/s9_2_sdk.ofl_en"; with an empty openId the result is
     * "/sdcard/j/s9_2_sdk.ofl_en".
     */
    private String genereDownPath(String jooxCode, int quality) {
        // The openId is read on every call, so once logout empties it, paths stop pointing into
        // the user's folder.
        String openId = SharedPreferencesUtil.getInstance().getString("openId", "");
        Log.d(TAG, "openid when download:  " + openId);
        if (!TextUtils.isEmpty(openId)) {
            return downFileDir + openId + "/" + jooxCode + "_" + quality + "_sdk" + ".ofl_en";
        } else {
            return downFileDir + jooxCode + "_" + quality + "_sdk" + ".ofl_en";
        }
    }


    /**********************************************************************************************/
    @Override
    public void registerListener(SDKListener listener) {
        // Before init the listener is dropped, not queued.
        if (!mIsInit) {
            Logger.warn(TAG, "registerListener -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        synchronized (listenerLock) {
            listenerList.add(listener);
        }
    }

    @Override
    public void unregisterListener(SDKListener listener) {
        if (!mIsInit) {
            Logger.warn(TAG, "unregisterListener -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        synchronized (listenerLock) {
            listenerList.remove(listener);
        }
    }


    /**********************************************************************************************/
    /**
     * 保存用户的登录信息
     *
     * @param tokenInfo
     */
    public void saveToken(TokenInfo tokenInfo) {
        if (!mIsInit) {
            Logger.warn(TAG, "saveToken -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Before init nothing is saved, and getTokenInfo returns null.
        authManager.saveToken(tokenInfo);
    }


    /**
     * 取出用户的登录信息
     */
    public TokenInfo getTokenInfo() {
        if (!mIsInit) {
            Logger.warn(TAG, "getTokenInfo -> SDKInstance is not init, please invoke init() method.");
            return null;
        }
        return authManager.getTokenInfo();
    }


    /**
     * 清除Token
     */
    public void clearToken() {
        if (!mIsInit) {
            Logger.warn(TAG, "clearToken -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        authManager.clearData();
    }


    /**
     * 刷新Token
     */
    public void refreshToken() {
        if (!mIsInit) {
            Logger.warn(TAG, "refreshToken -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        authManager.refreshToken();
    }


    /**********************************************************************************************/
    /**
     * @param context
     * @param appId
     * @param appSecret
     */
    @Deprecated
    public void init(Context context, String deviceId,
                     String appId, String appSecret,
                     ArrayList<String> scopes) {
        // Deprecated form that fixes the auth type to QR code and passes no handler.
        init(context, deviceId, appId, appSecret, AuthType.AUTH_WITH_QRCODE, scopes);
    }


    @Override
    public void init(Context context, String deviceId,
                     String appId, String appSecret,
                     int authType,
                     ArrayList<String> scopes) {
        // Passing a null handler makes the full init create one on the main looper.
        init(context, deviceId, appId, appSecret, authType, scopes, null);
    }

    /**
     * SDK初始化
     *
     * @param context
     * @param deviceId
     * @param appId
     * @param appSecret
     * @param authType,  授权模式
     */
    @Override
    public void init(Context context, String deviceId,
                     String appId, String appSecret,
                     int authType,
                     ArrayList<String> scopes,
                     Handler mainThreadHandler) {
        // Calling init again replaces every manager and registers the report listeners a second
        // time.
        this.mContext = context;
        // Set before the rest of setup because checkIfSPDataNeedToBeUpdate and
        // initReportEventListener call guarded methods that would otherwise return early.
        this.mIsInit = true;
        Logger.init(this.mContext);
        // An empty or null deviceId falls back to the device's Android ID.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = PhoneInfoUtil.getAndroidId(mContext);
        }
        // Preferences must be opened before the version check below and before any path is built
        // from the stored openId.
        SharedPreferencesUtil.getInstance().init(mContext, "SDK_FOR_THIRD_SP", Context.MODE_PRIVATE);
        checkIfSPDataNeedToBeUpdate();
        if (mainThreadHandler == null) {
            this.mainThreadHandler = new Handler(mContext.getMainLooper());
        } else {
            this.mainThreadHandler = mainThreadHandler;
        }
        authManager = new AuthManager(context, appId, appSecret, scopes, authType);
        mDeviceId = deviceId;
        //负责个人信息请求
        userManager = new UserManager();
        // Registering this instance routes auth state changes from authManager to
        // updateCurrentAuthState.
        authManager.registerAuthListener(this);

        mAppInfo = new AppInfo(appId, appSecret, appSecret);
        jooxNetworkManager = new JOOXNetworkManager(context);
        // PlayerManager must exist before initReportEventListener, which adds a seek listener to
        // it.
        playerManager = new PlayerManager(mContext, this.mainThreadHandler);
        initReportEventListener();

    }

    /**
     * 初始化以前版本的sp数据
     */
    public void deleteOldSpData() {
        if (!mIsInit) {
            Logger.warn(TAG, "deleteOldSpData -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Only the stored "unsupportType" set is reset to empty; other keys are left as they are.
        SharedPreferencesUtil.getInstance().putStringSet("unsupportType", new HashSet<String>());
    }

    public AppInfo getmAppInfo() {
        return mAppInfo;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }


    /**
     * 获取当前的歌曲信息
     */
    public BaseSongInfo getSongInfo() {
        if (!mIsInit) {
            Logger.warn(TAG, "getSongInfo -> SDKInstance is not init, please invoke init() method.");
            return null;
        }
        // Returns null before init, otherwise whatever song the player currently holds.
        return playerManager.getSongInfo();
    }


    @Override
    public void auth() {
        if (!mIsInit) {
            Logger.warn(TAG, "auth -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        authManager.auth();
    }


    @Override
    public void refreshUserInfo() {
        if (!mIsInit) {
            Logger.warn(TAG, "auth -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // The outcome is reported as AuthState.SUCCESS or AuthState.FAILED through
        // authManager.notifyCurrentAuthState, not through a separate callback.
        userManager.requestUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfoSuccessful() {
                authManager.notifyCurrentAuthState(AuthState.SUCCESS);
            }

            @Override
            public void onUserInfoFail() {
                authManager.notifyCurrentAuthState(AuthState.FAILED);
            }

        });
    }

    @Override
    public void setEnableRequestAudioFocus(boolean enable) {
        if (!mIsInit) {
            Logger.warn(TAG, "setEnableRequestAudioFocus -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        playerManager.setFocusPauseEnabled(enable);
    }

    @Override
    public void seekTo(long offest) {
        if (!mIsInit) {
            Logger.warn(TAG, "seekTo -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Report code 2 is sent with the current song before the seek is issued.
        ReportManager.reportPlayAction(2, getSongInfo());
        playerManager.seekTo(offest);
    }

    @Override
    public void resumePlay() {
        if (!mIsInit) {
            Logger.warn(TAG, "resumePlay -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        playerManager.resume();
    }

    @Override
    public void pausePlay() {
        if (!mIsInit) {
            Logger.warn(TAG, "pausePlay -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        playerManager.pause(false);
    }

    @Override
    public void stopPlay() {
        if (!mIsInit) {
            Logger.warn(TAG, "stopPlay -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Report code 5 is sent with the song read before stop is issued.
        ReportManager.reportPlayAction(5, getSongInfo());
        playerManager.stop();
    }

    /**
     * 播放
     *
     * @param songInfo
     * @param callback
     */
    @Override
    public void play(BaseSongInfo songInfo, PlayCallBack callback) {
        // songInfo is dereferenced here, before the init check, so it must be non-null even when
        // init has not run.
        Logger.info(TAG, "play -> play quality = " + songInfo.getQuality());
        if (!mIsInit) {
            Logger.warn(TAG, "play -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Every result below, including the limit and token errors, goes through this
        // ReportEvents.PlayerCallback wrapper rather than straight to the caller's callback.
        playerCallback = new ReportEvents.PlayerCallback(callback, playerManager, songInfo);
        //需要注意本地播放时的限制情况
        if (limitManager.isLimited(userManager.getUserInfo(), songInfo)) {
            // A limited song resets the player and reports LIMIT_ERROR, without playing or
            // recording the play.
            playerManager.reset();
            playerCallback.onPlayResult(PlayErrState.LIMIT_ERROR);
        } else {
            if (BaseSongInfo.TYPE_DOWN == songInfo.getType()) {
                //本地播放之前检查下token是否过期
                if (limitManager.isTokenExpired()) {
                    // Only downloaded songs check token expiry. An expired token resets the
                    // player, reports LOGIN_EXPIRED and returns before recordPlay.
                    playerManager.reset();
                    playerCallback.onPlayResult(PlayErrState.LOGIN_EXPIRED);
                    return;
                }
                //使用默认的本地路径
                songInfo.setFilePath(genereDownPath(songInfo.getSongOpenId(), songInfo.getQuality()));
            }
            // For a downloaded song, the file path was just replaced by one built from its open ID
            // and quality, so any path the caller set is ignored.
            playerManager.playSong(songInfo, playerCallback);
            // The play is recorded right after playSong is called, before its result is known.
            limitManager.recordPlay(songInfo);
        }
    }


    /**
     * 播放广告
     *
     * @param adInfo
     */
    @Override
    public void playAd(BaseAdInfo adInfo, PlayCallBack callback) {

        if (!mIsInit) {
            Logger.warn(TAG, "playAd -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        //广告不需要检查限制条件
        playerManager.playAd(adInfo, callback);

    }

    @Override
    public void setDownFileDir(String downFileDir) {
        if (!mIsInit) {
            Logger.warn(TAG, "setDownFileDir -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Stored as given; if it is empty or null, a later down call throws.
        this.downFileDir = downFileDir;
    }


    /**
     * 启动下载,返回下载任务
     *
     * @param songId
     * @param quality
     */
    @Override
    public DownTask down(String songId, int quality, Callback cb) {
        if (!mIsInit) {
            Logger.warn(TAG, "down -> SDKInstance is not init, please invoke init() method.");
            return null;
        }
        // Unlike the other entry points, a missing directory throws instead of logging, while the
        // init check above returns null.
        if (!TextUtils.isEmpty(downFileDir)) {
            String filePath = genereDownPath(songId, quality);
            // The task goes back to the caller for control. The path uses the openId stored at
            // this moment.
            return DownloadSongsManager.getInstance().startDownload(filePath, songId, quality, cb);
        } else {
            throw new IllegalStateException("down dir not set value");
        }
    }


    /**
     * 匹配本地潜在的歌曲
     *
     * @param fingerprints
     * @param metaData
     * @param isPreview
     * @param start
     * @param duration
     */
    @Override
    public void matchLocalSong(List<FingerprintPoint> fingerprints, MetaData metaData,
                               int isPreview, int start, int duration,
                               SongMatchManager.MatchSongCallBack callBack) {
        if (!mIsInit) {
            Logger.warn(TAG, "down -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // The fixed "1" argument is sent on every match; callers cannot change it.
        SongMatchManager.matcher.match(fingerprints, metaData, isPreview, start, duration, "1", callBack);
    }

    @Override
    public void addCustomAudioFocusListener(CustomAudioFocusChangeListener listener) {
        if (!mIsInit) {
            Logger.warn(TAG, "stopPlay -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // A null listener is ignored rather than passed on.
        if (listener != null) {
            playerManager.addCustomAudioFocusListener(listener);
        }
    }

    @Override
    public void removeCustomAudioFocusChangeListener(CustomAudioFocusChangeListener listener) {
        if (!mIsInit) {
            Logger.warn(TAG, "stopPlay -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        if (listener != null) {
            playerManager.removeCustomAudioFocusChangeListener(listener);
        }
    }


    /**
     * 是否已经下载了资源,判断资源的文件是否存在
     *
     * @param songId
     * @param quality
     * @return
     */
    public boolean isDownFileExist(String songId, int quality) {

        if (!mIsInit) {
            Logger.warn(TAG, "isDownFileExist -> SDKInstance is not init, please invoke init() method.");
            return false;
        }

        // Built the same way as in down, so it only finds files saved under the openId stored now.
        File file = new File(genereDownPath(songId, quality));
        // 文件存在并且长度不为0
        if (file.exists() && file.length() > 0) {
            // A zero-length file counts as not downloaded.
            return true;
        }
        return false;
    }

    /**
     * 删除特定songId的文件
     *
     * @param songId
     * @param coverUrl
     */
    @Override
    public void deleteDownFile(String songId, String coverUrl) {
        if (!mIsInit) {
            Logger.warn(TAG, "deleteDownFile -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Each of the three qualities is tried and each boolean result is discarded.
        this.deleteDownFile(songId, BaseSongInfo.TYPE_48K, coverUrl);
        this.deleteDownFile(songId, BaseSongInfo.TYPE_96K, coverUrl);
        this.deleteDownFile(songId, BaseSongInfo.TYPE_192K, coverUrl);
    }

    /**
     * 删除单个文件
     *
     * @param songId
     * @param quality
     * @return
     */
    @Override
    public boolean deleteDownFile(String songId, int quality, String coverUrl) {
        if (!mIsInit) {
            Logger.warn(TAG, "deleteDownFile -> SDKInstance is not init, please invoke init() method.");
            return false;
        }
        // The path uses the openId stored now, so files saved under another user's folder are not
        // reached.
        String down_path = genereDownPath(songId, quality);
        return DownloadSongsManager.getInstance().deleteFile(down_path, songId, coverUrl);
    }

    /**********************************************************************************************/
    @Override
    public void updateCurrentAuthState(int currentAuthState) {
        Log.d(TAG, "update  Current Auth Statue is " + currentAuthState);
        if (!mIsInit) {
            Logger.warn(TAG, "updateCurrentAuthState -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // The list is copied under the lock that add and remove take; listeners then run while
        // the lock is held.
        synchronized (listenerLock) {
            ArrayList<SDKListener> listeners = new ArrayList<>(listenerList);
            for (SDKListener listener : listeners) {
                listener.currentAuthState(currentAuthState);
            }
        }
    }

    /**********************************************************************************************/


    /**
     * 上报授权结果
     */
    public void reportAuthResult(int authType, int authResult) {
        if (!mIsInit) {
            Logger.warn(TAG, "reportAuthResult -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        authManager.reportAuthResult(authType, authResult);
    }

    public void playerStateChange(int currentPlayState) {
        if (!mIsInit) {
            Logger.warn(TAG, "reportAuthResult -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        synchronized (listenerLock) {
            // Iterating a copy lets a listener call registerListener or unregisterListener from
            // inside the callback: the lock is reentrant, and the loop does not see the change.
            ArrayList<SDKListener> listeners = new ArrayList<>(listenerList);
            for (SDKListener listener : listeners) {
                listener.updateCurrentPlayState(currentPlayState);
            }
        }
    }


    @Override
    public void doJooxRequest(String serviceName, String uri,
                              SceneBase.OnSceneBack onSceneBack) {
        if (!mIsInit) {
            Logger.warn(TAG, "doJooxRequest -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        jooxNetworkManager.doJOOXConnect(serviceName, uri, onSceneBack);
    }


    public AuthManager getAuthManager() {
        return authManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    @Override
    public void getAudioAd(SceneBase.OnSceneBack onSceneBack) {
        if (!mIsInit) {
            Logger.warn(TAG, "getAudioAd -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // The instance is created only on the first call; the request itself goes through the
        // static requestAdInfo.
        if (mAdManager == null) {
            mAdManager = new AdManager();
        }
        AdManager.requestAdInfo(onSceneBack);
    }

    /**
     * use logout() instead
     */
    @Deprecated
    public void unInit() {
        Log.w(TAG, "please not use this function! please use logout() instead!");
        if (!mIsInit) {
            Logger.warn(TAG, "unInit -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // The logger is released before logout runs, and mIsInit stays true afterwards.
        Logger.release();
        logout();
    }

    /**
     * 用户登出JOOX
     */
    @Override
    public void logout() {
        Log.d(TAG, "unInit called!");
        if (!mIsInit) {
            Logger.warn(TAG, "reportAuthResult -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        // Playback stops before any user data is cleared below. mIsInit stays true, so auth can
        // run again without another init.
        playerManager.stop();
        // Listeners get INITED while they are still registered. The broadcast works because
        // mIsInit is still true here.
        updateCurrentAuthState(AuthState.INITED);
        GetTaskImpl.getmInstance().clearAll();
        authManager.clearData();
        // Emptying the stored openId moves later download paths out of the user's folder.
        SharedPreferencesUtil.getInstance().putString("openId", "");
        userManager.clearData();
    }

    /**
     * 退出JOOX
     */
    @Override
    public void exitJOOXSDK() {
        Log.d(TAG, "exitJoox called!");
        if (!mIsInit) {
            Logger.warn(TAG, "exitJOOXSDK -> SDKInstance is not init, please invoke init() method.");
            return;
        }
        logout();
        // From here on, authManager no longer calls updateCurrentAuthState on this instance.
        authManager.unregisterAuthListener(this);
        // Every guarded method now warns and returns until init runs again; registered
        // SDKListeners stay in listenerList.
        mIsInit = false;
    }

}
