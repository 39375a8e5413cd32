package com.renreto.checker.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.renreto.checker.Checker;
import com.renreto.checker.GameRunner;
import com.renreto.checker.Ui;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7: each settings toggle flips its stored value; play as white, version label, privacy link. */
public class SettingDialogTest {

    private static boolean[] toggles(Checker game) {
        return new boolean[]{game.getSoundStatus(), game.getMusicStatus(), game.getUndoStatus(), game.getDangerBoxStatus(),
                game.getShowLegalMoveStatus(), game.getLastMoveStatus(), game.getMandatoryCaptureStatus(), game.getPlayAsBlackStatus()};
    }

    @Test
    public void togglesAreStoredAndLinksWork() throws Exception {
        GameRunner runner = Ui.menu();
        try {
            Ui platform = Ui.platform(runner);
            platform.answers.put("getVersionCode", "4.2");
            runner.tap(45, 1230); // settings icon
            runner.frames(60);
            SettingDialog dialog = Ui.find(runner, SettingDialog.class);
            assertNotNull(dialog);
            assertTrue(Arrays.equals(new boolean[]{true, true, true, true, true, true, true, true}, runner.onGl(() -> toggles(runner.game))));

            // Sound, music, undo, danger box, legal moves, last move, mandatory capture, top to bottom.
            for (int i = 0; i < 7; i++) {
                final int row = i;
                Ui.tap(runner, Ui.find(runner, ImageButton.class, button -> button.getParent() instanceof SettingDialog.OptionRow
                        && row == count(button.getParent())));
            }
            Ui.tap(runner, Ui.find(runner, Actor.class, actor -> Boolean.FALSE.equals(actor.getUserObject()))); // white token
            assertTrue(Arrays.equals(new boolean[8], runner.onGl(() -> toggles(runner.game))));
            // Stored: the same values under the same keys in the game's preferences file.
            assertFalse(runner.onGl(() -> com.badlogic.gdx.Gdx.app.getPreferences("my_checkers_preferences").getBoolean("mandatorycapture", true)));

            assertNotNull(Ui.find(runner, Label.class, label -> label.getText().toString().equals("Version 4.2")));
            Ui.tap(runner, Ui.find(runner, Label.class, label -> label.getText().toString().equals("Privacy Policy")));
            assertTrue(platform.calls.toString(), platform.calls.contains("showPrivacy true"));
        } finally {
            runner.stop();
        }
    }

    /** Index of an on/off row among the dialog's on/off rows. */
    private static int count(Actor row) {
        int index = 0;
        for (Actor sibling : row.getParent().getChildren()) {
            if (sibling == row) return index;
            if (sibling instanceof SettingDialog.OptionRow && SettingDialog.OptionRow.getControl((SettingDialog.OptionRow) sibling) instanceof ImageButton) index++;
        }
        return -1;
    }
}
