package com.renreto.checker.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.renreto.checker.model.GameBoard;

public class CpuTurnCallback implements TweenCallback {
    final GameScreen screen;
    final GameBoard board;

    public CpuTurnCallback(GameScreen screen, GameBoard board) {
        this.screen = screen;
        this.board = board;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        screen.setNullDrawables();
        // The CPU search runs on its own thread so this callback returns at once; the runnable
        // clears isCpuThinking when done.
        new Thread(new CpuMoveRunnable(this)).start();
    }
}
