package com.renreto.checker.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.renreto.checker.GameRunner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Esc (BACK on a phone) closes the top dialog only; with none open, the menu opens ExitDialog. */
public class MyDialogTest {

    private static List<Class<?>> dialogs(GameRunner runner) throws Exception {
        return runner.onGl(() -> {
            List<Class<?>> list = new ArrayList<>();
            for (Actor actor : runner.game.stage.getActors()) {
                if (actor instanceof MyDialog) list.add(actor.getClass());
            }
            return list;
        });
    }

    @Test
    public void escClosesTheTopDialogAndIsConsumed() throws Exception {
        GameRunner runner = GameRunner.start();
        try {
            runner.frames(30);
            runner.key(Input.Keys.ESCAPE); // closes the first-launch Rules1
            runner.frames(30);
            runner.tap(45, 1230); // settings icon, top left
            runner.frames(60);
            runner.tap(360, 710); // Themes row: ThemesDialog opens on top of Settings
            runner.frames(30);
            assertEquals(Arrays.asList(SettingDialog.class, ThemesDialog.class), dialogs(runner));

            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            assertEquals(Collections.singletonList(SettingDialog.class), dialogs(runner));

            // Settings got the focus back, and the key does not reach the menu's keyUp.
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            assertEquals(Collections.emptyList(), dialogs(runner));

            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            assertEquals(Collections.singletonList(ExitDialog.class), dialogs(runner));
        } finally {
            runner.stop();
        }
    }
}
