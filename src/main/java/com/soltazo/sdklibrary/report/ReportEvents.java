package com.soltazo.sdklibrary.report;

import com.soltazo.sdklibrary.PlayErrState;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.SDKListener;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.player2.PlayCallBack;

import download.DownloadSongsManager;

import media.BasePlayer;

import player.PlayCallBackProxy;
import player.PlayerManager;

/**
 * Listeners that turn player, SDK and download events into reports.
 */
public class ReportEvents {

    /**
     * Reports the play result (0: action 1, play started; else an error with the code), then
     * forwards it.
     */
    public static class PlayerCallback extends PlayCallBackProxy {
        private BaseSongInfo mSongInfo;

        public PlayerCallback(PlayCallBack playCallBack, PlayerManager playerManager, BaseSongInfo songInfo) {
            super(playCallBack);
            mSongInfo = songInfo;
        }

        @Override
        public void onPlayResult(int result) {
            // The report is sent before the wrapped callback hears the result, so it goes out even
            // if that callback throws.
            if (result == PlayErrState.SUCCESS) {
                ReportManager.reportPlayAction(1, mSongInfo);
            } else {
                ReportManager.reportPlayError(result, mSongInfo);
            }
            // Forwarded on success and on error alike, always after the report.
            super.onPlayResult(result);
        }
    }

    /**
     * Reports a pause (state 6: action 3) and a completion (state 1: action 4) of the current song.
     */
    public static class SdkListener implements SDKListener {
        /**
         * Auth state changes are not reported from here.
         */
        @Override
        public void currentAuthState(int authState) {
        }

        @Override
        public void updateCurrentPlayState(int playState) {
            // Only states 6 and 1 are reported. The song is read when the event arrives and may be
            // null, which reportPlayAction accepts.
            if (playState == 6) {
                ReportManager.reportPlayAction(3, SDKInstance.getmInstance().getSongInfo());
            } else if (playState == 1) {
                ReportManager.reportPlayAction(4, SDKInstance.getmInstance().getSongInfo());
            }
        }
    }

    /**
     * Reports a finished seek (action 6).
     */
    public static class SeekListener implements BasePlayer.OnSeekCompleteListener {
        @Override
        public void onSeekComplete(BasePlayer basePlayer) {
            // The player argument is not used; the song is whatever SDKInstance holds now.
            ReportManager.reportPlayAction(6, SDKInstance.getmInstance().getSongInfo());
        }
    }

    /**
     * Reports how a download ended: action 7, or an error with the code.
     */
    public static class DownloadListener implements DownloadSongsManager.DownloadListener {
        @Override
        public void onDownloadFinished(String songId, int quality, int errCode) {
            // quality is not passed on; reportDownload decides success or failure from errCode
            // alone.
            ReportManager.reportDownload(songId, errCode);
        }
    }
}
