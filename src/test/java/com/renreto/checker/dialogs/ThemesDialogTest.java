package com.renreto.checker.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.renreto.checker.GameRunner;
import com.renreto.checker.Ui;
import com.renreto.checker.model.Box;
import com.renreto.checker.model.GameBoard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 8: a theme picked in the Themes dialog is stored and, mid-game, changes board, pieces and last-move colour. */
public class ThemesDialogTest {

    private static boolean shows(GameRunner runner, TextureRegion region, String name) throws Exception {
        return runner.onGl(() -> {
            TextureRegion expected = runner.game.skin.getRegion(name);
            return region.getTexture() == expected.getTexture() && region.getRegionX() == expected.getRegionX() && region.getRegionY() == expected.getRegionY();
        });
    }

    private static void pickTheme(GameRunner runner, String theme) throws Exception {
        runner.tap(360, 710); // Themes row of the settings
        runner.frames(30);
        Ui.tap(runner, Ui.find(runner, Image.class, image -> theme.equals(image.getUserObject())));
    }

    private static Color lastMoveColor(GameRunner runner) throws Exception {
        return runner.onGl(() -> {
            runner.game.render();
            return runner.game.renderer.getColor().cpy();
        });
    }

    @Test
    public void themeChangesFromMenuAndMidGame() throws Exception {
        GameRunner runner = Ui.menu();
        try {
            runner.tap(45, 1230); // settings icon
            runner.frames(60);
            pickTheme(runner, "theme3");
            assertEquals("theme3", runner.onGl(runner.game::getSelectedTheme));
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            Image themeRow = Ui.find(runner, Image.class, image -> image.getParent() instanceof SettingDialog.OptionRow && image.getWidth() == 70);
            assertTrue(shows(runner, ((TextureRegionDrawable) themeRow.getDrawable()).getRegion(), "theme/3"));
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);

            Ui.tap(runner, Ui.get(runner.game.menuScreen, "twoPlayer"));
            runner.frames(90); // the cells fly home
            assertSame(runner.game.gameScreen, runner.onGl(runner.game::getScreen));
            GameBoard board = Ui.get(runner.game.gameScreen, "board");
            Vector2[] move = runner.onGl(() -> {
                for (int j = 0; j < 7; j++) {
                    Box from = board.cells[5][j], to = board.cells[4][j + 1];
                    if (from.getPiece() != null && to.getPiece() == null) return new Vector2[]{centre(from), centre(to)};
                }
                return null;
            });
            runner.drag(move[0].x, move[0].y, move[1].x, move[1].y);
            runner.frames(60);
            System.out.println("DEBUG " + runner.onGl(() -> { StringBuilder b = new StringBuilder(); for (Actor a : runner.game.stage.getActors()) b.append(a.getClass().getSimpleName()).append(','); return b.toString(); }) + " last=" + (Ui.get(runner.game.gameScreen, "lastMove") != null) + " move=" + move[0] + move[1]);
            assertEquals(new Color(0.4f, 0.16f, 0.047f, 1f), lastMoveColor(runner));

            runner.tap(45, 1240); // the game's settings icon
            runner.frames(60);
            pickTheme(runner, "theme2");
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            assertTrue(shows(runner, Ui.get(runner.game.gameScreen, "gameBoard"), "theme/theme2/board"));
            Object piece = runner.onGl(() -> board.cells[7][0].getPiece() != null ? board.cells[7][0].getPiece() : board.cells[7][1].getPiece());
            assertTrue(shows(runner, Ui.get(piece, "sprite"), "theme/theme2/game-play-token"));
            assertEquals(new Color(0.8235294f, 1f, 0f, 1f), lastMoveColor(runner));
        } finally {
            runner.stop();
        }
    }

    private static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }
}
