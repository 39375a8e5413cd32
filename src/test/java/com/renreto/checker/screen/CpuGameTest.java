package com.renreto.checker.screen;

import com.renreto.checker.GameRunner;
import com.renreto.checker.model.CheckersMove;
import com.renreto.checker.model.Piece;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.renreto.checker.screen.Games.board;
import static com.renreto.checker.screen.Games.tapCell;
import static com.renreto.checker.screen.Games.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A game against the CPU from ModePopup; MinimaxAI answers each move. */
public class CpuGameTest {

    /** The top (CPU) pieces, e.g. [t01, t03]. Call on the render thread. */
    static List<String> cpuCells(GameScreen screen) {
        return Arrays.asList(board(screen).toLowerCase().replaceAll("b\\d\\d ?", "").split(" "));
    }

    /** Plays the bottom side's first legal move by taps and waits until the CPU has moved a piece. */
    static void moveAndAwaitAnswer(GameRunner runner, GameScreen screen) throws Exception {
        CheckersMove move = runner.onGl(() -> screen.user.getAllValidMoves(screen.board.cells, screen.piecesList,
                Piece.PiecePosition.BOTTOM, screen.board.boardRule).get(0));
        tapCell(runner, move.fromRow, move.fromCol);
        tapCell(runner, move.toRow, move.toCol);
        runner.frames(30); // the move lands; the CPU starts 1.2 s after it
        List<String> before = runner.onGl(() -> cpuCells(screen));
        until(runner, () -> !before.containsAll(cpuCells(screen)));
        runner.frames(40);
    }

    @Test
    public void expertCpuAnswersEachMove() throws Exception {
        GameRunner runner = Games.menu();
        try {
            GameScreen screen = Games.play(runner, "VS CPU", "Play in expert mode");
            assertEquals("expert", runner.onGl(runner.game::getDifficulty));
            assertTrue(screen.isGameHumanVsCpu);
            runner.frames(60);

            moveAndAwaitAnswer(runner, screen);
            moveAndAwaitAnswer(runner, screen);
        } finally {
            runner.stop();
        }
    }

    /**
     * After its jump to (3, 4) the CPU may go on to (5, 2), then on to (7, 4) and a
     * crown, or to (5, 6); GameScreen scores both and takes the higher.
     */
    @Test
    public void cpuTakesTheHigherScoringContinuation() throws Exception {
        GameRunner runner = Games.menu();
        try {
            runner.onGl(() -> {
                runner.game.setPlayAsBlackStatus(false); // the CPU opens
                return null;
            });
            GameScreen screen = Games.play(runner, "VS CPU", "Play in easy mode");
            // The CPU's first move starts 2 s after the screen shows.
            Games.position(runner, "t12", "b23", "b43", "b45", "b63");
            until(runner, () -> board(screen).equals("b45 T74") || board(screen).equals("b43 t56 b63"));
            assertEquals("b45 T74", runner.onGl(() -> board(screen)));
        } finally {
            runner.stop();
        }
    }
}
