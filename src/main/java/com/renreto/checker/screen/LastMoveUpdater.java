/*
 * Once its task completes, sets the screen's lastMove to the finished move's destination box, both
 * read through the given MoveFinishedListener.
 */
package com.renreto.checker.screen;

import com.renreto.checker.util.TaskListener;

public class LastMoveUpdater implements TaskListener {
    private final MoveFinishedListener callback;

    public LastMoveUpdater(MoveFinishedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onTaskComplete() {
        callback.screen.lastMove=callback.box;
    }
}
