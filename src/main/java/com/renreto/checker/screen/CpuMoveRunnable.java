/*
 * Has the screen's CPU make its move on the callback's board, then clears isCpuThinking after that
 * call returns.
 */
package com.renreto.checker.screen;

public class CpuMoveRunnable implements Runnable {
    private final CpuTurnCallback callback;

    public CpuMoveRunnable(CpuTurnCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.screen.cpu.makeMove(callback.board);
        callback.screen.isCpuThinking = false;
    }
}
