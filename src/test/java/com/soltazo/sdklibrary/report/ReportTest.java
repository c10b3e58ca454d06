package com.soltazo.sdklibrary.report;

import com.google.gson.JsonParser;
import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.SdkTestBase;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.player2.PlayCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ReportTest extends SdkTestBase {

    /**
     * A sign-in, a play, a seek and a stop reach the report server. A summary ends with the
     * action index and its data: auth steps 0, 2, 4 with "0,0"; play started 1, seek 2, seek
     * complete 6 and stop 5 with the song open id.
     */
    @Test
    public void reportsSignInPlaySeekAndStop() {
        // Every source reports 5000 ms, so the seek to 1000 falls inside the track.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SDKInstance sdk = sdk(3);
        // Reports from earlier tests stay on the shared server, so only those after this index
        // count.
        int before = server.getReports().size();
        signIn(sdk);
        sdk.play(new BaseSongInfo(BaseSongInfo.TYPE_ONLINE, "t1"), new PlayCallBack() {
            @Override
            public void onPlayResult(int i) {
            }

            @Override
            public void onPlayProgress(long l, long l1) {
            }
        });
        // The seek waits until state 7 has been reported.
        waitFor(() -> playStates.contains(7));
        sdk.seekTo(1000);
        waitFor(() -> reported(before, "6t1"));
        sdk.stopPlay();
        waitFor(() -> reported(before, "00,0", "20,0", "40,0", "1t1", "2t1", "6t1", "5t1"));
    }

    private boolean reported(int before, String... endings) {
        List<String> reports = server.getReports();
        List<String> summaries = reports.subList(before, reports.size()).stream()
                .map(body -> JsonParser.parseString(body).getAsJsonObject().get("summary").getAsString())
                .collect(Collectors.toList());
        // Each ending must match at least one summary; order and extra reports don't matter.
        return Arrays.stream(endings).allMatch(end -> summaries.stream().anyMatch(s -> s.endsWith(end)));
    }
}
