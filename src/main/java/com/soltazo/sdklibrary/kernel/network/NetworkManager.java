/*
 * Runs queued scenes one at a time. On each queue change it asks the task queue for the next
 * scene, passes that scene to the HTTP client wrapper, and then removes it from the queue. A
 * status flag records whether a connect call is in progress.
 */
package com.soltazo.sdklibrary.kernel.network;

public class NetworkManager implements NetworkQueueChangedListener {

    private static final String TAG = "NetworkManager";

    /**
     * Only STATUS_IDLE and STATUS_RUNNING are ever assigned here.
     */
    private int status = STATUS_IDLE;

    private final static int STATUS_IDLE = 0;
    private final static int STATUS_RUNNING = 1;


    private IGetTask mGetTask;

    private HttpClientWrapper clientWrapper;

    private NetworkManager mInstance;


    public NetworkManager(GetTaskImpl getTask) {
        mGetTask = getTask;
        clientWrapper = new HttpClientWrapper();
        ((GetTaskImpl) mGetTask).registerQueueChangedListener(this);
    }


    /**
     * Marks running before connecting, then removes the scene from the queue and is idle again.
     */
    public void doConnect(SceneBase<RequestWrapper> scene) {
        status = STATUS_RUNNING;
        clientWrapper.doConnect(scene);
        mGetTask.removeTask(scene);
        status = STATUS_IDLE;
    }

    /**
     * True only between the two status writes in doConnect.
     */
    public boolean isStatusRunning() {
        return status == STATUS_RUNNING;
    }

    @Override
    public void onQueueChanged() {
        SceneBase nextTask = mGetTask.getNextTask();

        // A null next task means nothing is waiting, so the manager stays idle.
        if (nextTask != null) {
            doConnect(nextTask);
        }
    }
}
