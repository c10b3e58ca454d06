package com.soltazo.sdklibrary.report;

import util.Logger;

import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.dataModel.BaseSongInfo;
import com.soltazo.sdklibrary.kernel.network.GetTaskImpl;
import com.soltazo.sdklibrary.kernel.network.impl.ReportRequest;
import com.soltazo.sdklibrary.kernel.network.impl.ReportScene;

import app.telemetry.ActionEvent;
import app.telemetry.ErrorEvent;
import app.telemetry.EventBuilder;

/**
 * Sends one telemetry event per report: auth steps and play actions as an ActionEvent (the code
 * as action index, the song open id or the error codes as action data), failures as an
 * ErrorEvent.
 */
public class ReportManager {

    private static final String TAG = "ReportManager";

    /**
     * step 0 to 5; the data is "errCode,realErrCode", e.g. step 2 with no error ends the summary
     * with "20,0".
     */
    public static void reportAuth(int step, int errCode, int realErrCode, long elapsedMs) {
        send(action("auth", step, errCode + "," + realErrCode, elapsedMs));
    }

    /**
     * song may be null (no current song); the data is then empty.
     */
    public static void reportPlayAction(int action, BaseSongInfo song) {
        // Play actions carry no duration, so 0 is sent.
        send(action("play", action, song == null ? null : song.getSongOpenId(), 0L));
    }

    public static void reportPlayError(int code, BaseSongInfo song) {
        // A null song sends a null error message.
        send(error("play", code, song == null ? null : song.getSongOpenId()));
    }

    /**
     * errCode 0 is a finished download (action 7), any other code a failure.
     */
    public static void reportDownload(String songId, int errCode) {
        if (errCode == 0) {
            // On success the song id is the action data; on failure it becomes the error message.
            send(action("download", 7, songId, 0L));
        } else {
            send(error("download", errCode, songId));
        }
    }

    private static ActionEvent action(String name, int index, String data, long elapsedMs) {
        ActionEvent event = new ActionEvent().setActionIndex(index).setActionData(data);
        event.setName(name);
        event.setDuration(elapsedMs);
        return event;
    }

    private static ErrorEvent error(String name, int code, String message) {
        // The code is sent as text, e.g. -1 as "-1".
        ErrorEvent event = new ErrorEvent().setErrorCode(String.valueOf(code)).setErrorMessage(message);
        event.setName(name);
        return event;
    }

    /**
     * Each report is queued as its own ReportScene; nothing is batched. The context is read from
     * SDKInstance at send time, so SDKInstance must be set up before the first report.
     */
    private static void send(EventBuilder event) {
        Logger.d(TAG, "report event " + event.getId());
        GetTaskImpl.getmInstance().addTask(
                new ReportScene(new ReportRequest(SDKInstance.getmInstance().getmContext(), event)));
    }
}
