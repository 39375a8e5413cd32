package com.renreto.checker.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.renreto.checker.Checker;
import com.renreto.checker.GameRunner;
import com.renreto.checker.dialogs.BuyUndo;

import org.junit.Test;

import java.nio.ByteBuffer;

import static com.renreto.checker.screen.Games.board;
import static com.renreto.checker.screen.Games.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Undo takes back the CPU's answer and the player's move; 5 free a game, then purchased
 * ones; with none left BuyUndo opens; with nothing to undo the "No history found" toast shows.
 */
public class UndoTest {

    private static boolean buyUndoShown(GameRunner runner) throws Exception {
        return runner.onGl(() -> {
            for (Actor actor : runner.game.stage.getActors()) {
                if (actor instanceof BuyUndo) return true;
            }
            return false;
        });
    }

    private static void tapUndo(GameRunner runner) throws Exception {
        runner.tap(662, 289); // the undo badge, bottom right
    }

    @Test
    public void undoSpendsFreeThenPurchasedUndos() throws Exception {
        GameRunner runner = Games.menu();
        try {
            Checker game = runner.game;
            GameScreen screen = Games.play(runner, "VS CPU", "Play in easy mode");
            runner.frames(60);
            String start = runner.onGl(() -> board(screen));

            // Nothing to undo yet: the toast (a dark box centred at (360, 300)) shows, no undo is spent.
            ByteBuffer before = Games.pixels(runner, 300, 288, 120);
            tapUndo(runner);
            runner.frames(5);
            assertNotEquals(before, Games.pixels(runner, 300, 288, 120));
            assertEquals(5, screen.undoCount);

            CpuGameTest.moveAndAwaitAnswer(runner, screen);
            tapUndo(runner);
            until(runner, () -> board(screen).equals(start));
            assertEquals(4, screen.undoCount);

            // A second tap while the pieces still go back is ignored.
            CpuGameTest.moveAndAwaitAnswer(runner, screen);
            String next = runner.onGl(() -> board(screen));
            CpuGameTest.moveAndAwaitAnswer(runner, screen);
            tapUndo(runner);
            tapUndo(runner);
            runner.frames(60);
            assertEquals(next, runner.onGl(() -> board(screen)));
            assertEquals(3, screen.undoCount);

            // The free undos used up, a purchased one is spent.
            runner.onGl(() -> {
                screen.undoCount = 0;
                game.setPurchasedUndoCount(1);
                return null;
            });
            CpuGameTest.moveAndAwaitAnswer(runner, screen);
            tapUndo(runner);
            until(runner, () -> board(screen).equals(next));
            assertEquals(0, (int) runner.onGl(game::getPurchasedUndoCount));

            CpuGameTest.moveAndAwaitAnswer(runner, screen);
            assertFalse(buyUndoShown(runner));
            tapUndo(runner);
            runner.frames(30);
            assertTrue(buyUndoShown(runner));
            assertNotEquals(next, runner.onGl(() -> board(screen)));
        } finally {
            runner.stop();
        }
    }
}
