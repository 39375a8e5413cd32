/*
 * A single no-argument callback that is invoked when a task completes.
 */
package com.renreto.checker.util;

public interface TaskListener {
    void onTaskComplete();
}
