package com.soltazo.sdklibrary.localsong;

import com.soltazo.sdklibrary.kernel.dataModel.MetaData;
import com.soltazo.sdklibrary.kernel.dataModel.SongMatchReqData;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.SceneBase;
import com.soltazo.sdklibrary.kernel.network.impl.SongMatchRequest;
import com.soltazo.sdklibrary.kernel.network.impl.SongMatchScene;
import com.tencent.ibg.fingerprint.rule.FingerprintPoint;
import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * 本地歌曲匹配：用指纹和歌曲描述向服务器查询对应的歌曲
 */
public class SongMatchManager {

    private static final String TAG = "SongMatchManager";

    public static final SongMatchManager matcher = new SongMatchManager();

    /**
     * The server's answer (its JSON text) or the error code. SongMatchScene calls both on the
     * OkHttp thread, except transport failures (-1, -5), which come on the main looper.
     */
    public interface MatchSongCallBack {

        void onMatchSuccess(String json);

        void onMatchFail(int errCode);
    }

    /**
     * start and duration are seconds: the fingerprints span start * 1000 to (start + duration) *
     * 1000 ms, and the total duration sent is that span, duration * 1000 ms. isPreview is not
     * sent, only logged.
     */
    public void match(List<FingerprintPoint> fingerprints, MetaData metaData, int isPreview,
                      int start, int duration, String version, final MatchSongCallBack callBack) {
        Log.i(TAG, "match -> isPreview: " + isPreview + ", start: " + start + ", duration: " + duration);
        SongMatchReqData data = new SongMatchReqData(fingerprints, start * 1000L,
                (start + duration) * 1000L, duration * 1000L, metaData, version);
        GetTaskImpl.getmInstance().addTask(new SongMatchScene(new SongMatchRequest(data),
                new SceneBase.OnSceneBack() {
                    @Override
                    public void onSuccess(int responseCode, String jsonResponse) {
                        callBack.onMatchSuccess(jsonResponse);
                    }

                    @Override
                    public void onFail(int errCode) {
                        Log.e(TAG, "match failed with errCode " + errCode);
                        callBack.onMatchFail(errCode);
                    }
                }));
    }
}
