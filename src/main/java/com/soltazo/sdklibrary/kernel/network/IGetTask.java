/*
 * Contract for a queue of scenes typed by their request wrapper; GetTaskImpl implements it.
 */
package com.soltazo.sdklibrary.kernel.network;

public interface IGetTask<T extends RequestWrapper> {

    SceneBase<T> getNextTask();

    void clearAll();

    void addTask(SceneBase<T> base);

    void removeTask(SceneBase<T> base);

    int getTaskSize();

}
