/*
 * A process-wide queue of network scenes shared with a NetworkManager, which is created with this
 * queue and informed through queue-changed listeners. addTask checks the stored token first: a
 * scene that needs a token while the token is invalid is parked, together with every running task,
 * in a waiting list, and a token refresh is started. Otherwise the scene is appended to the run
 * list. Once the token is valid again, doTask moves the waiting scenes back through addTask in
 * their original order. Every list change happens under one lock, and most changes end in a
 * listener notification.
 */
package com.soltazo.sdklibrary.kernel.network;

import com.soltazo.sdklibrary.SDKInstance;
import com.soltazo.sdklibrary.kernel.network.impl.GetTokenScene;
import com.soltazo.sdklibrary.kernel.network.impl.ReportScene;
import com.soltazo.sdklibrary.kernel.network.impl.SceneRefreshToken;
import com.soltazo.sdklibrary.kernel.network.impl.TokenInfo;
import com.soltazo.sdklibrary.kernel.network.impl.UserInfoScene;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class GetTaskImpl implements IGetTask {

    private static final String TAG = "GetTaskImpl";
    private NetworkManager mNetworkManager;
    /**
     * Run queue; its head is what getNextTask returns, and entries leave it only through
     * removeTask, clearAll or being moved to the waiting list.
     */
    private volatile ArrayList<SceneBase<RequestWrapper>> mTaskList;
    /**
     * Scenes held back until a valid token exists.
     */
    private volatile ArrayList<SceneBase<RequestWrapper>> toWaitTaskList;

    /**
     * Guards both lists and the notification loop; Java monitors are reentrant, so doTask can call
     * addTask, which calls notifyQueueChanged, while already holding it.
     */
    private Object lock = new Object();

    private static GetTaskImpl mInstance;

    private ArrayList<NetworkQueueChangedListener> onNetworkQueueChangedArrayList = new ArrayList<>();


    /**
     * Lazily creates the shared instance. The constructor is public too, so an instance made with
     * new has its own separate lists.
     */
    public static synchronized GetTaskImpl getmInstance() {
        if (mInstance == null) {
            mInstance = new GetTaskImpl();
        }
        return mInstance;
    }

    /**
     * Iterates a copy so a listener that registers or unregisters during its callback can't break
     * the loop. Listeners run while the lock is held.
     */
    private void notifyQueueChanged() {
        synchronized (lock) {
            ArrayList<NetworkQueueChangedListener> tmpNetworkList = new ArrayList<>();
            tmpNetworkList.addAll(onNetworkQueueChangedArrayList);
            for (NetworkQueueChangedListener listener : tmpNetworkList) {
                listener.onQueueChanged();
            }
        }
    }

    public GetTaskImpl() {
        this.mTaskList = new ArrayList<>();
        this.toWaitTaskList = new ArrayList<>();
        // The manager is given this queue so it can read tasks from it.
        this.mNetworkManager = new NetworkManager(this);
    }


    public void registerQueueChangedListener(NetworkQueueChangedListener listener) {
        this.onNetworkQueueChangedArrayList.add(listener);
    }

    public void unregisterQueueChangedListener(NetworkQueueChangedListener listener) {
        this.onNetworkQueueChangedArrayList.remove(listener);
    }

    /**
     * Afterwards the manager gets no further queue-changed calls, and this object no longer holds
     * it.
     */
    public void unRegister() {
        unregisterQueueChangedListener(mNetworkManager);
        mNetworkManager = null;
    }

    @Override
    public SceneBase<RequestWrapper> getNextTask() {
        synchronized (lock) {
            return mTaskList.size() > 0 ? mTaskList.get(0) : null;
        }
    }

    @Override
    public void clearAll() {
        synchronized (lock) {
            if(mTaskList!=null) {
                mTaskList.clear();
                notifyQueueChanged();
            }
            if(toWaitTaskList!=null){
                toWaitTaskList.clear();
            }
        }
    }

    @Override
    public void addTask(SceneBase base) {
        Log.d(TAG, "add task scene size is " + mTaskList.size());
        synchronized (lock) {
            TokenInfo tokenInfo = SDKInstance.getmInstance().getTokenInfo();
            if (tokenInfo != null &&
                    (tokenInfo.isTokenNotValid()&& isTokenNeedScene(base))) {
                Log.i(TAG, "add refresh token!!!" + SDKInstance.getmInstance().getTokenInfo().isTokenNotValid()+" isTokenNeedScene value is "+isTokenNeedScene(base)+" scene is "+base.getClass());
                if (mTaskList.size() > 0) {
                    // When tasks are running they all move to waiting, before the new task.
                    toWaitTaskList.addAll(mTaskList);
                    mTaskList.clear();
                }
                toWaitTaskList.add(base);
                SDKInstance.getmInstance().refreshToken();
            }else {
                mTaskList.add(base);
            }
            notifyQueueChanged();
        }
    }


    /**
     * Does nothing unless a token exists and is valid. Each waiting scene is re-added through
     * addTask, so it lands in the run list as long as the token still passes the check.
     */
    public void doTask() {
        Log.i(TAG, "doTask called!");
        synchronized (lock) {
            TokenInfo tokenInfo = SDKInstance.getmInstance().getTokenInfo();
            if (tokenInfo != null && !tokenInfo.isTokenNotValid()) {
                Log.i(TAG, "add waitTask to netSceneQueue");
                if (toWaitTaskList.size() != 0) {
                    // A copy, since each task leaves toWaitTaskList as it is queued again.
                    for (SceneBase waitTask : new ArrayList<>(toWaitTaskList)) {
                        // Removed before re-adding so a scene that addTask parks again does not
                        // end up in the waiting list twice.
                        toWaitTaskList.remove(waitTask);
                        // Token-bearing requests get their headers rebuilt before being queued
                        // again, so they go out with the current token.
                        if(waitTask.getRequestWrapper() instanceof SdkTokenRequest){
                            ((SdkTokenRequest)waitTask.getRequestWrapper()).updateHeader();
                        }
                        addTask(waitTask);
                        Log.i(TAG, "add waitTask to netSceneQueue " + waitTask.getClass());
                    }
                }
            }
        }
    }

    /**
     * The refresh, report, user-info and get-token scenes never wait for a token. Any other scene
     * needs one unless a SceneRefreshToken is already in the run list. Example: with
     * [SceneRefreshToken] queued, a new scene returns false and joins the run list even while the
     * token is invalid.
     */
    public boolean isTokenNeedScene(SceneBase base){
        if(base instanceof SceneRefreshToken){
            return false;
        }
        if(base instanceof ReportScene){
            return false;
        }
        if(base instanceof UserInfoScene){
            return false;
        }
        if(base instanceof GetTokenScene){
            return false;
        }

        if(mTaskList!=null&&mTaskList.size()>0){
            for(SceneBase task :mTaskList){
                if(task instanceof SceneRefreshToken){
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void removeTask(SceneBase base) {
        Log.d(TAG, "remove task scene size is " + mTaskList.size() + " towaitTaskList size is " + toWaitTaskList.size());
        synchronized (lock) {
            mTaskList.remove(base);
            toWaitTaskList.remove(base);
            notifyQueueChanged();
        }
    }

    @Override
    public int getTaskSize() {
        return mTaskList.size();
    }


}
