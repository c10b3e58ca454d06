package com.soltazo.sdklibrary.down;

/**
 * Handle exposing a single operation, cancel, for stopping a task.
 */
public interface DownTask {
    void cancel();
}
