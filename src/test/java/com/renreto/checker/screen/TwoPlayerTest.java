package com.renreto.checker.screen;

import com.renreto.checker.GameRunner;
import com.renreto.checker.dialogs.ModePopup;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static com.renreto.checker.screen.Games.board;
import static com.renreto.checker.screen.Games.tapCell;
import static com.renreto.checker.screen.Games.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A two-player game from ModePopup's "Two player mode"; both sides move by taps, no CPU, and each picks its own way on. */
public class TwoPlayerTest {

    @Test
    public void bothSidesMoveInTurn() throws Exception {
        GameRunner runner = Games.menu();
        try {
            // A mode row tapped twice is taken once.
            AtomicInteger chosen = new AtomicInteger();
            runner.onGl(() -> new ModePopup(runner.game, mode -> chosen.incrementAndGet()).show(runner.game.stage));
            runner.frames(30);
            Games.tapText(runner, "Two player mode");
            runner.frames(5);
            Games.tapText(runner, "Two player mode");
            runner.frames(60);
            assertEquals(1, chosen.get());

            GameScreen screen = Games.play(runner, "VS CPU", "Two player mode");
            assertFalse(screen.isGameHumanVsCpu);
            runner.frames(60);

            tapCell(runner, 5, 2);
            tapCell(runner, 4, 3);
            until(runner, () -> board(screen).contains("b43"));
            String afterPlayer1 = runner.onGl(() -> board(screen));
            runner.frames(180); // a CPU would have answered by now
            assertEquals(afterPlayer1, runner.onGl(() -> board(screen)));
            // Player 2's movable pieces are hinted.
            assertEquals("21:3 23:3 25:3 27:3", runner.onGl(() -> Games.marks(screen)));

            tapCell(runner, 2, 5);
            tapCell(runner, 3, 6);
            until(runner, () -> board(screen).contains("t36"));
            runner.frames(30); // the turn ends a few frames after the piece lands

            tapCell(runner, 5, 6);
            tapCell(runner, 4, 5);
            until(runner, () -> board(screen).contains("b45"));

            runner.frames(30);

            // Player 2 picks its own way on after a jump that leaves two.
            Games.position(runner, "t10", "b21", "b41", "b43");
            tapCell(runner, 1, 0);
            tapCell(runner, 3, 2);
            until(runner, () -> board(screen).equals("t32 b41 b43"));
            runner.frames(60);
            assertEquals("t32 b41 b43", runner.onGl(() -> board(screen)));
            tapCell(runner, 5, 4);
            until(runner, () -> board(screen).equals("b41 t54"));
        } finally {
            runner.stop();
        }
    }
}
