/*
 * Callback fired when the task queue changes; NetworkManager reacts by running the next task.
 */
package com.soltazo.sdklibrary.kernel.network;

/**
 * 用于监听GetTaskImpl任务队列的变化
 */
public interface NetworkQueueChangedListener {

    void onQueueChanged();
}
