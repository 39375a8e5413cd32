/*
 * Exercises the settings dialog by tapping fixed screen points and found actors, then reads the
 * results back on the render thread. One test flips the seven switches and the play-as token, then
 * checks both the game's getters and the stored preference, the version label and the privacy
 * call. Another picks the second theme in mid-game and compares the board, man, king and
 * captured-king sprites by texture region, along with the last-move colour. A third picks the
 * Russian flag and checks the stored language, the loaded font, a translated label and the title
 * image.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.renreto.checker.Checker;
import com.renreto.checker.GameRunner;
import com.renreto.checker.Language;
import com.renreto.checker.Ui;
import com.renreto.checker.model.GameBoard;
import com.renreto.checker.screen.Games;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.renreto.checker.screen.Games.region;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The settings dialog and the themes and language dialogs it opens. */
public class SettingDialogTest {

    /**
     * The eight flags in a fixed order, made into one string so the whole set is compared with a
     * single assertion.
     */
    private static String values(Checker game) {
        return Arrays.toString(new boolean[]{game.getSoundStatus(), game.getMusicStatus(), game.getUndoStatus(), game.getDangerBoxStatus(),
                game.getShowLegalMoveStatus(), game.getLastMoveStatus(), game.getMandatoryCaptureStatus(), game.getPlayAsBlackStatus()});
    }

    /** The colour the game draws the last-move outline in. */
    private static Color lastMoveColor(GameRunner runner) throws Exception {
        // Draws the outline between begin and end on the render thread, then copies the renderer's
        // colour so later draws cannot change the returned value.
        return runner.onGl(() -> {
            runner.game.batch.begin();
            runner.game.drawLastMove(runner.game.batch, 0, 0, 10, 10);
            runner.game.batch.end();
            return runner.game.renderer.getColor().cpy();
        });
    }

    /** Each switch and play-as flips its stored value; version label; privacy link. */
    @Test
    public void switchesAreStoredAndLinksWork() throws Exception {
        GameRunner runner = Ui.menu();
        try {
            Ui platform = Ui.platform(runner);
            // The stubbed platform returns "4.2" for the version code, which the dialog shows
            // later as "Version 4.2".
            platform.answers.put("getVersionCode", "4.2");
            runner.tap(45, 1230); // settings icon
            runner.frames(60);
            // Sound, music, undo, danger box, legal moves, last move and mandatory capture switches, top to bottom.
            for (int y : new int[]{1159, 1074, 989, 429, 344, 259, 174}) {
                runner.tap(650, y);
                runner.frames(20);
            }
            // The token whose user object is Boolean.FALSE is the white one, which sets
            // play-as-black off.
            Ui.tap(runner, Ui.find(runner, Actor.class, actor -> Boolean.FALSE.equals(actor.getUserObject()))); // white token
            // All eight are expected false, so each of the seven switches must have been on before
            // its tap.
            assertEquals(Arrays.toString(new boolean[8]), runner.onGl(() -> values(runner.game)));
            // Reads the raw preferences map, so the stored string is checked, not only the
            // in-memory getter.
            assertEquals("false", runner.onGl(() -> Gdx.app.getPreferences("my_checkers_preferences").get().get("mandatorycapture")));

            assertNotNull(Ui.find(runner, Label.class, label -> label.getText().toString().equals("Version 4.2")));
            Ui.tap(runner, Ui.find(runner, Label.class, label -> label.getText().toString().equals("Privacy Policy")));
            // The recorded calls are the failure message, to show what the platform did receive.
            assertTrue(platform.calls.toString(), platform.calls.contains("showPrivacy true"));
        } finally {
            runner.stop();
        }
    }

    /** A theme picked mid-game is stored and changes board, men, kings, captured kings and last-move colour. */
    @Test
    public void themeChangesMidGame() throws Exception {
        GameRunner runner = Ui.menu();
        try {
            Ui.tap(runner, Ui.get(runner.game.menuScreen, "twoPlayer"));
            runner.frames(90); // the cells fly home
            // The expected colour here is the one for theme1.
            assertEquals(new Color(0.99607843f, 0.4117647f, 0.12941177f, 1f), lastMoveColor(runner)); // theme1

            // Top man on (0, 1), top king on (0, 3), a top king on (4, 1) and a bottom man on (5,
            // 2) that can jump it.
            Games.position(runner, "t01", "T03", "T41", "b52");
            Games.tapCell(runner, 5, 2);
            Games.tapCell(runner, 3, 0); // takes the king on (4, 1)
            runner.frames(60);
            // The game screen's settings icon sits at y 1240, not at 1230 as on the menu.
            runner.tap(45, 1240); // the game's settings icon
            runner.frames(60);
            runner.tap(360, 710); // Themes row
            runner.frames(30);
            Ui.tap(runner, Ui.find(runner, Image.class, image -> "theme2".equals(image.getUserObject())));
            // The two Escape presses close Themes and then Settings.
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            assertEquals("theme2", runner.onGl(runner.game::getSelectedTheme));
            // Sprites are compared by texture and region origin via region(), since the game's
            // sprite objects differ from the skin's.
            assertEquals(runner.onGl(() -> region(runner.game.skin.getRegion("theme/theme2/board"))), region(Ui.get(runner.game.gameScreen, "gameBoard")));
            assertEquals(runner.onGl(() -> region(runner.game.skin.getRegion("theme/theme2/game-play-token-2"))),
                    runner.onGl(() -> region(Ui.get(Ui.<GameBoard>get(runner.game.gameScreen, "board").cells[0][1].getPiece(), "sprite"))));
            assertEquals(runner.onGl(() -> region(runner.game.skin.getRegion("theme/theme2/game-play-token-4"))),
                    runner.onGl(() -> region(Ui.get(Ui.<GameBoard>get(runner.game.gameScreen, "board").cells[0][3].getPiece(), "sprite")))); // a king stays a king
            assertEquals(runner.onGl(() -> region(runner.game.skin.getRegion("theme/theme2/game-play-token-4"))),
                    runner.onGl(() -> region(Ui.<List<Sprite>>get(runner.game.gameScreen, "capturedTokens").get(0)))); // so does a captured one
            assertEquals(new Color(0.8235294f, 1f, 0f, 1f), lastMoveColor(runner));
        } finally {
            runner.stop();
        }
    }

    /** A flag picked in the language dialog is stored, sets its fonts, title and translated texts. */
    @Test
    public void russianChangesFontsTitleAndTexts() throws Exception {
        GameRunner runner = Ui.menu();
        try {
            runner.tap(45, 1230); // settings icon
            runner.frames(60);
            runner.tap(360, 794); // Language row
            runner.frames(30);
            // Only a visible flag image inside a LanguageFlag counts, so the tap lands on the
            // Russian flag that is shown.
            Ui.tap(runner, Ui.find(runner, Image.class, image -> image.isVisible() && image.getParent() instanceof SelectLanguageDialog.LanguageFlag
                    && ((SelectLanguageDialog.LanguageFlag) image.getParent()).getLanguage() == Language.RUSSIAN));
            // The choice takes effect only after Done.
            Ui.tap(runner, Ui.find(runner, ImageTextButton.class, button -> "Done".contentEquals(button.getText())));
            runner.frames(60);

            // The language is stored under its enum constant name.
            assertEquals("RUSSIAN", runner.onGl(() -> Gdx.app.getPreferences("my_checkers_preferences").getString("selected_lang")));
            // assertSame checks that the field holds the very font object loaded under
            // "nar20.fnt", not just an equal one.
            assertSame(runner.onGl(() -> runner.game.manager.get("nar20.fnt", BitmapFont.class)), runner.game.ar20);
            assertNotNull(Ui.find(runner, Label.class, label -> label.getText().toString().equals("ПРОТИВ КОМПЬЮТЕРА")));
            // The menu title image must come from the Russian name region.
            assertEquals(runner.onGl(() -> region(runner.game.skin.getRegion("name/russian"))), region(Ui.get(runner.game.menuScreen, "gameName")));
        } finally {
            runner.stop();
        }
    }
}
