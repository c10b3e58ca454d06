/*
 * Tests matchLocalSong against the local server: fingerprint points plus song metadata are sent, a
 * match returns JSON carrying song_id, and a miss reports the server's code through onMatchFail.
 */
package localsong;

import static org.junit.Assert.assertEquals;

import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.SdkTestBase;
import com.soltazo.sdklibrary.kernel.dataModel.MetaData;
import com.soltazo.sdklibrary.localsong.SongMatchManager;
import com.tencent.ibg.fingerprint.rule.FingerprintPoint;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class LocalSongTest extends SdkTestBase {

    /** A song the stand-in knows comes back; an unknown one fails with the server's code. */
    @Test
    public void matchLocalSong() throws Exception {
        SDKInstance sdk = sdk(3);
        signIn(sdk);
        AtomicReference<String> json = new AtomicReference<>();
        // Starts at 0, so waitFor treats any non-zero code as the failure having arrived.
        AtomicInteger errCode = new AtomicInteger();
        SongMatchManager.MatchSongCallBack callBack = new SongMatchManager.MatchSongCallBack() {
            @Override
            public void onMatchSuccess(String result) {
                json.set(result);
            }

            @Override
            public void onMatchFail(int code) {
                errCode.set(code);
            }
        };
        // The same three points go with both requests; only the metadata changes the outcome.
        List<FingerprintPoint> points = Arrays.asList(new FingerprintPoint(0x1a2b3cL, 0),
                new FingerprintPoint(0x4d5e6fL, 46), new FingerprintPoint(0x7a8b9cL, 93));

        sdk.matchLocalSong(points, new MetaData("hello", "ADELE", "25"), 0, 10, 5, callBack);
        waitFor(() -> json.get() != null);
        assertEquals("t1", new JSONObject(json.get()).getString("song_id"));

        // Unknown metadata gets no match, and onMatchFail receives 404.
        sdk.matchLocalSong(points, new MetaData("Unknown", "Nobody", "None"), 0, 10, 5, callBack);
        waitFor(() -> errCode.get() != 0);
        assertEquals(404, errCode.get());
    }
}
