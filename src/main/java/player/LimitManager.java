/*
 * Decides whether an online song may be played, using an in-memory history of play times kept per
 * song label. recordPlay appends a timestamped record under the song's label. isLimited answers
 * false at once for downloaded or local songs. It answers true when no user is given and false for
 * VIP users or labels of zero or less. Otherwise it limits only when six or more plays exist for
 * the label and the oldest of the newest six is at most an hour old. isTokenExpired separately
 * compares a stored time against a three-day span.
 */
package player;

import util.Logger;
import util.SharedPreferencesUtil;

import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.kernel.dataModel.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitManager {
    /**
     * Play records per label, oldest first; recordPlay appends and trimHistory replaces an entry
     * with a fresh list holding only the newest six.
     */
    private Map<Integer, List<PlayRecord>> recentPlays = new HashMap<>();

    public boolean isLimited(UserInfo userInfo, BaseSongInfo songInfo) {
        if (isOfflineSong(songInfo)) {
            return false;
        }
        // A missing user limits every online song, before the VIP and label checks are reached.
        if (userInfo == null) {
            Logger.e("LimitManager", "Please do login first to play online songs!!");
            return true;
        }
        if (userInfo.isVip() || userInfo.isKVip() || userInfo.isVVip()) {
            Logger.i("LimitManager", "isLimit -> return false, userInfo is vip!");
            return false;
        }
        int label = songInfo.getLabel();
        if (label <= 0) {
            Logger.i("LimitManager", "isLimit -> return false, lable is 0.");
            return false;
        }
        List<PlayRecord> playInfo = recentPlays.get(label);
        if (playInfo == null || playInfo.size() == 0) {
            Logger.i("LimitManager", "isLimit -> return false, playInfo is null.");
            return false;
        }
        if (playInfo.size() < 6) {
            Logger.i("LimitManager", "isLimit -> return false, playInfo.size() = " + playInfo.size() + ", size less 6.");
            return false;
        }
        // trimHistory may put a new list into the map, so the next line reads the entry again
        // rather than using playInfo.
        trimHistory(label, playInfo);

        PlayRecord record = recentPlays.get(label).get(0);
        // Example: six plays from 10:00 to 10:50; at 10:59 the oldest is 59 minutes old, which is
        // within 3,600,000 ms, so playback is limited; at 11:01 it is not.
        return System.currentTimeMillis() - record.playedAt <= 60 * 60 * 1000;
    }

    /**
     * Example: nine records become a new list copied from subList(3, 9); lists of six or fewer are
     * left as they are.
     */
    private void trimHistory(int label, List<PlayRecord> playInfo) {
        if (playInfo.size() <= 6) {
            return;
        }
        List<PlayRecord> newRecord = new ArrayList<>();
        newRecord.addAll(playInfo.subList(playInfo.size() - 6, playInfo.size()));
        recentPlays.put(label, newRecord);
    }

    public boolean isTokenExpired() {
        // With no stored time the default 0 makes hasLive the whole epoch span, so the token
        // counts as expired.
        long time = SharedPreferencesUtil.getInstance().getLong("token_expire_time", 0L);
        long hasLive = System.currentTimeMillis() - time;
        // The product 259,200,000 ms fits in an int, so the multiplication does not overflow
        // before being widened to long.
        long threeDaysMills = 3 * 24 * 60 * 60 * 1000;
        if (hasLive > threeDaysMills) {
            return true;
        }

        return false;
    }

    public boolean isOfflineSong(BaseSongInfo songInfo) {
        if (songInfo.getType() == BaseSongInfo.TYPE_DOWN) {
            return true;
        }
        if (songInfo.getType() == BaseSongInfo.TYPE_LOCAL) {
            return true;
        }
        return false;
    }

    /**
     * Only labels above zero are recorded; the list is trimmed only inside isLimited.
     */
    public void recordPlay(BaseSongInfo songInfo) {
        int label = songInfo.getLabel();
        if (label <= 0) {
            return;
        }
        List<PlayRecord> playRecords = recentPlays.get(label);
        if (playRecords == null) {
            playRecords = new ArrayList<>();
            recentPlays.put(label, playRecords);
        }
        playRecords.add(new PlayRecord(songInfo, System.currentTimeMillis()));
    }

    /**
     * One play: the song and the wall-clock time in milliseconds when it was recorded.
     */
    private static class PlayRecord {
        BaseSongInfo song;
        long playedAt;

        public PlayRecord(BaseSongInfo songInfo, long playedAt) {
            this.song = songInfo;
            this.playedAt = playedAt;
        }
    }

}
