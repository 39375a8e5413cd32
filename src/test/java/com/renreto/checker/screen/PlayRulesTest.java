/*
 * Sets up positions in a two-player game with Games.position, taps cells, and compares the board
 * and the colour marks with expected strings. A token is its side (t for top, b for bottom,
 * uppercase for a king) followed by row and column. A mark gives row, column and colour: the
 * selected piece and its plain targets take 2, targets open to an immediate capture take 1, and
 * the other movable pieces take 3. Each test stops its runner in a finally block.
 */
package com.renreto.checker.screen;

import com.renreto.checker.GameRunner;

import org.junit.Test;

import static com.renreto.checker.screen.Games.board;
import static com.renreto.checker.screen.Games.marks;
import static com.renreto.checker.screen.Games.region;
import static com.renreto.checker.screen.Games.tapCell;
import static com.renreto.checker.screen.Games.until;
import static org.junit.Assert.assertEquals;

/** Move and undo rules in two-player games: the danger box on every side, undo of a crowning capture. */
public class PlayRulesTest {

    /**
     * Looks up a theme2 piece region in the skin and passes it through Games.region, the same
     * conversion the assertions apply to the piece's sprite.
     */
    private static String sprite(GameRunner runner, String token) throws Exception {
        return runner.onGl(() -> region(runner.game.skin.getRegion("theme/theme2/" + token)));
    }

    @Test
    public void dangerBoxMarksTargetsThreatenedFromAnySide() throws Exception {
        GameRunner runner = Games.menu();
        try {
            GameScreen screen = Games.play(runner, "2 PLAYER");
            runner.frames(60);
            // Men above: (4, 1) takes on (5, 2) and (4, 7) on (5, 6), both landing where the mover stood.
            Games.position(runner, "t41", "t47", "b63", "b65");
            tapCell(runner, 6, 3);
            // Moving (6, 3) to (5, 2) lets t41 jump it and land on (6, 3), so that target is 1
            // while (5, 4) stays 2.
            assertEquals("52:1 54:2 63:2 65:3", runner.onGl(() -> marks(screen)));
            tapCell(runner, 6, 5);
            assertEquals("54:2 56:1 63:3 65:2", runner.onGl(() -> marks(screen)));

            // Kings below: (6, 3) takes on (5, 4) and (6, 7) on (5, 6).
            Games.position(runner, "T63", "b65", "T67");
            tapCell(runner, 6, 5);
            // Both targets are 1 because the kings capture backwards, and no other bottom piece is
            // left to be marked 3.
            assertEquals("54:1 56:1 65:2", runner.onGl(() -> marks(screen)));
        } finally {
            runner.stop();
        }
    }

    @Test
    public void undoTakesBackACrowningCapture() throws Exception {
        GameRunner runner = Games.menu();
        try {
            GameScreen screen = Games.play(runner, "2 PLAYER");
            runner.frames(60);
            runner.onGl(() -> {
                runner.game.setSelectedTheme("theme2");
                return null;
            });
            Games.position(runner, "t07", "t12", "b23", "b77");
            tapCell(runner, 2, 3);
            tapCell(runner, 0, 1);
            until(runner, () -> board(screen).equals("B01 t07 b77"));
            runner.frames(30);
            runner.tap(662, 289); // undo
            // Undo restores the captured man at (1, 2) and turns the king back into the man at (2,
            // 3).
            until(runner, () -> board(screen).equals("t07 t12 b23 b77"));
            assertEquals(0, (int) runner.onGl(() -> screen.capturedPieces.size()));
            // The man's sprite is the theme's again (the bottom side plays black).
            assertEquals(sprite(runner, "game-play-token"), runner.onGl(() -> region(screen.board.cells[2][3].getPiece().getSprite())));

            // Player 2's crowning undone likewise.
            runner.frames(30);
            Games.position(runner, "t66", "b50");
            tapCell(runner, 5, 0);
            tapCell(runner, 4, 1);
            until(runner, () -> board(screen).equals("b41 t66"));
            runner.frames(30);
            tapCell(runner, 6, 6);
            tapCell(runner, 7, 7);
            until(runner, () -> board(screen).equals("b41 T77"));
            runner.frames(30);
            runner.tap(662, 289);
            until(runner, () -> board(screen).equals("b41 t66"));
            assertEquals(sprite(runner, "game-play-token-2"), runner.onGl(() -> region(screen.board.cells[6][6].getPiece().getSprite())));
        } finally {
            runner.stop();
        }
    }
}
