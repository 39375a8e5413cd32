/*
 * Last step of a mode choice: it passes the tapped row's mode key to the selection listener and
 * skips the call when no listener was given.
 */
package com.renreto.checker.dialogs;

import com.renreto.checker.util.TaskListener;

public class ModeSelectionNotifier implements TaskListener {
    public final ModeHideRunnable runnable;

    public ModeSelectionNotifier(ModeHideRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onTaskComplete() {
        if (runnable.clickListener.listener != null) {
            runnable.clickListener.listener.onModeSelected((String) runnable.target.getUserObject());
        }

    }
}
