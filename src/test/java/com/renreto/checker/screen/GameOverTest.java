/*
 * Plays two two-player games from set-up positions. In the first, the bottom side takes the top
 * side's last piece; in the second, the side to move has a blocked man. After each game ends, the
 * test reads the win counters that WinDialog updates. New Match must reset the board to a full 24
 * pieces and release the dialog's background texture, and Home must return to the menu screen.
 */
package com.renreto.checker.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.renreto.checker.GameRunner;
import com.renreto.checker.Ui;
import com.renreto.checker.dialogs.WinDialog;

import org.junit.Test;

import static com.renreto.checker.screen.Games.board;
import static com.renreto.checker.screen.Games.tapCell;
import static com.renreto.checker.screen.Games.until;
import static org.junit.Assert.assertEquals;

/** The side left without a move loses; WinDialog counts the win, New Match restarts, Home goes to the menu. */
public class GameOverTest {

    /** Call on the render thread. */
    private static boolean winDialogShown(GameRunner runner) {
        // Scans only the stage's top-level actors, where the dialog is added.
        for (Actor actor : runner.game.stage.getActors()) {
            if (actor instanceof WinDialog) return true;
        }
        return false;
    }

    @Test
    public void winsAreCountedAcrossMatches() throws Exception {
        GameRunner runner = Games.menu();
        try {
            GameScreen screen = Games.play(runner, "2 PLAYER");
            runner.frames(60);
            Games.position(runner, "t43", "b52");
            tapCell(runner, 5, 2);
            // The jump from (5, 2) to (3, 4) removes the top man on (4, 3).
            tapCell(runner, 3, 4); // takes the top side's last piece
            until(runner, () -> winDialogShown(runner));
            // In a two-player game, a bottom-side win is still counted in userWinsCount.
            assertEquals(1, screen.userWinsCount);
            assertEquals(0, screen.cpuWinsCount);

            runner.frames(30);
            // The 680-wide image whose grandparent is the WinDialog is taken to be the dialog's
            // backdrop.
            Image popup = Ui.find(runner, Image.class, image -> image.getWidth() == 680 && image.getParent().getParent() instanceof WinDialog);
            // The texture is kept so it can still be checked after the dialog has closed.
            Texture background = ((TextureRegionDrawable) popup.getDrawable()).getRegion().getTexture();
            Games.tapText(runner, "New Match");
            // 24 pieces means a full starting board, so the new match has begun.
            until(runner, () -> !winDialogShown(runner) && board(screen).split(" ").length == 24);
            // A disposed texture's handle reads 0.
            assertEquals(0, background.getTextureObjectHandle()); // released with the dialog

            // Player 1 to move, but the one man is blocked: Player 2 wins.
            Games.position(runner, "t52", "t61", "b70");
            // With the bottom man on (7, 0) blocked by (6, 1) and (5, 2), the top side wins and
            // cpuWinsCount rises.
            until(runner, () -> winDialogShown(runner));
            assertEquals(1, screen.userWinsCount);
            assertEquals(1, screen.cpuWinsCount);

            runner.frames(30);
            Games.tapText(runner, "Home");
            // Home ends at the menu screen, not at a new game.
            until(runner, () -> runner.game.getScreen() == runner.game.menuScreen);
        } finally {
            runner.stop();
        }
    }
}
