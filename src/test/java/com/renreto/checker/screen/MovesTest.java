package com.renreto.checker.screen;

import com.renreto.checker.Checker;
import com.renreto.checker.GameRunner;

import org.junit.Test;

import java.nio.ByteBuffer;

import static com.renreto.checker.screen.Games.board;
import static com.renreto.checker.screen.Games.marks;
import static com.renreto.checker.screen.Games.tapCell;
import static com.renreto.checker.screen.Games.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Tap and drag moves, a capture with forced follow-up jumps ending in a crown; legal-move
 * hints (color-3), danger box (color-1 target), last-move outline and mandatory capture follow
 * their settings.
 */
public class MovesTest {

    @Test
    public void movesCapturesAndTheirSettings() throws Exception {
        GameRunner runner = Games.menu();
        try {
            Checker game = runner.game;
            GameScreen screen = Games.play(runner, "2 PLAYER");
            runner.frames(60);
            Games.position(runner, "b61", "b76", "t52", "t34", "t16", "t01", "t54");

            // Mandatory capture: only the piece that can capture is hinted and can be picked.
            tapCell(runner, 7, 6);
            assertEquals("61:3", runner.onGl(() -> marks(screen)));

            runner.onGl(() -> {
                game.setMandatoryCaptureStatus(false);
                return null;
            });
            tapCell(runner, 7, 6);
            // (6, 5) can be taken by (5, 4) at once: the danger box marks it color-1.
            assertEquals("61:3 65:1 67:2 76:2", runner.onGl(() -> marks(screen)));

            runner.onGl(() -> {
                game.setShowLegalMoveStatus(false);
                game.setDangerBoxStatus(false);
                return null;
            });
            tapCell(runner, 6, 1);
            tapCell(runner, 7, 6);
            assertEquals("65:2 67:2 76:2", runner.onGl(() -> marks(screen)));

            // Dragged onto (4, 3): two forced follow-up jumps, then the crown on row 0.
            Games.dragCell(runner, 6, 1, 4, 3);
            until(runner, () -> board(screen).equals("t01 B07 t54 b76") && screen.lastMove == screen.board.cells[0][7]);
            assertEquals(3, (int) runner.onGl(() -> screen.capturedPieces.size()));

            ByteBuffer outlined = Games.pixels(runner, 602.5f, 996, 40); // across the left edge of (0, 7)
            runner.onGl(() -> {
                game.setLastMoveStatus(false);
                return null;
            });
            assertNotEquals(outlined, Games.pixels(runner, 602.5f, 996, 40));

            // Player 2 (top) moves by taps.
            tapCell(runner, 0, 1);
            tapCell(runner, 1, 2);
            until(runner, () -> board(screen).equals("B07 t12 t54 b76"));

            // A choice of two further jumps, taken by dragging as well: taps work on afterwards.
            Games.position(runner, "t07", "t32", "t34", "t52", "b61");
            Games.dragCell(runner, 6, 1, 4, 3);
            until(runner, () -> board(screen).equals("t07 t32 t34 b43"));
            runner.frames(10);
            Games.dragCell(runner, 4, 3, 2, 1);
            until(runner, () -> board(screen).equals("t07 b21 t34"));
            runner.frames(30);
            tapCell(runner, 0, 7);
            tapCell(runner, 1, 6);
            until(runner, () -> board(screen).equals("t16 b21 t34"));
        } finally {
            runner.stop();
        }
    }
}
