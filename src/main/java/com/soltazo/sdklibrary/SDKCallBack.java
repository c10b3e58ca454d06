/*
 * Declares the SDK's public contract: setup, authorization and user info, listener registration,
 * song and ad playback, raw service requests, downloads and their deletion, local song matching,
 * audio focus hooks, and logout or exit. SDKInstance implements it, and init must come first,
 * because that implementation only logs a warning for most other calls until init has run.
 */
package com.soltazo.sdklibrary;

import android.content.Context;
import android.os.Handler;

import com.soltazo.sdklibrary.down.DownTask;
import com.soltazo.sdklibrary.down.keep.Callback;
import com.soltazo.sdklibrary.kernel.dataModel.BaseAdInfo;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.kernel.dataModel.MetaData;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.localsong.SongMatchManager;
import com.soltazo.sdklibrary.player2.CustomAudioFocusChangeListener;
import com.soltazo.sdklibrary.player2.PlayCallBack;
import com.tencent.ibg.fingerprint.rule.FingerprintPoint;

import java.util.ArrayList;
import java.util.List;

public interface SDKCallBack {

    /**
     * Same as the overload below but without a handler; the implementation then creates one on the
     * context's main looper.
     */
    void init(Context context,
              String deviceId,
              String appId,
              String appSecret,
              int authType,
              ArrayList<String> scopes);


    /**
     * authType takes an AuthType constant. The implementation hands the handler to the player and
     * replaces a null one with its own.
     */
    void init(Context context,
              String deviceId,
              String appId,
              String appSecret,
              int authType,
              ArrayList<String> scopes,
              Handler mainThreadHandler);

    /**
     * 单纯授权方法
     */
    void auth();

    /**
     * 获取最新的用户信息
     */
    void refreshUserInfo();

    /**
     * 是否支持音频焦点被抢的回退
     */
    void setEnableRequestAudioFocus(boolean enable);

    /**
     * 增加事件监听者
     *
     * @param listener
     */
    void registerListener(SDKListener listener);


    /**
     * 取消事件监听者的注册
     */
    void unregisterListener(SDKListener listener);

    /**
     * 播放在线歌曲
     *
     * @param songInfo 歌曲信息
     */
    void play(BaseSongInfo songInfo, PlayCallBack callback);


    /**
     * 播放广告
     *
     * @param adInfo 广告信息
     */
    void playAd(BaseAdInfo adInfo, PlayCallBack callback);


    /**
     * 设置播放游标
     *
     * @param millisecond
     */
    void seekTo(long millisecond);


    /**
     * 恢复播放
     */
    void resumePlay();


    /**
     * 暂停播放
     */
    void pausePlay();


    /**
     * 停止播放
     */
    void stopPlay();


    /**
     * JOOX 接口请求
     *
     * @param serviceName
     * @param uri
     * @param onSceneBack
     */
    void doJooxRequest(String serviceName, String uri, SceneBase.OnSceneBack onSceneBack);


    /**
     * 获取音频广告信息
     *
     * @param onSceneBack
     */
    void getAudioAd(SceneBase.OnSceneBack onSceneBack);


    /**
     * 设置数据文件的根目录
     *
     * @param downFileDir
     */
    void setDownFileDir(String downFileDir);


    /**
     * 下载指定歌曲
     * 给上层一个task,可以进行任务管理
     *
     * @param songId
     * @param quality
     */
    DownTask down(String songId, int quality, Callback cb);


    /**
     * 匹配本地歌曲
     *
     * @param fingerprints
     * @param metaData
     * @param isPreview
     * @param start
     * @param duration
     */
    void matchLocalSong(List<FingerprintPoint> fingerprints,
                        MetaData metaData,
                        int isPreview,
                        int start,
                        int duration,
                        SongMatchManager.MatchSongCallBack callBack);


    /**
     * 增加自定义焦点请求事件处理者
     */
    void addCustomAudioFocusListener(CustomAudioFocusChangeListener listener);


    /**
     * Counterpart of addCustomAudioFocusListener; the implementation ignores a null listener.
     */
    void removeCustomAudioFocusChangeListener(CustomAudioFocusChangeListener listener);

    /**
     * 登出JOOX
     */
    void logout();

    /**
     * 退出JOOX SDK
     */
    void exitJOOXSDK();

    /**
     * 删除本地下载的音源文件
     */
    void deleteDownFile(String songId, String openId);


    /**
     * Deletes the file for one quality and returns the delete result, or false before init. The
     * two-argument form calls this for the 48K, 96K and 192K files in turn.
     */
    boolean deleteDownFile(String songId, int quality, String openId);


}
