/*
 * Drives a running game through GameRunner: each test presses keys or taps actors, lets a number
 * of frames pass so dialogs and screen changes can take effect, then checks which dialog or screen
 * is shown and which platform calls were recorded. Actors are found with Ui.find by class, by
 * button text or by user object. Game state is read through runner.onGl. Each runner is stopped in
 * a finally block, so a failed assertion still ends it.
 */
package com.renreto.checker.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.renreto.checker.GameRunner;
import com.renreto.checker.Ui;
import com.renreto.checker.dialogs.ExitDialog;
import com.renreto.checker.dialogs.QuitDialog;
import com.renreto.checker.dialogs.Rules;
import com.renreto.checker.dialogs.Rules1;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    /**
     * Taps the ImageTextButton whose label matches text, using contentEquals because the label is
     * a CharSequence. The 30 frames let the dialog react before the caller asserts.
     */
    private static void press(GameRunner runner, String text) throws Exception {
        Ui.tap(runner, Ui.find(runner, ImageTextButton.class, button -> text.contentEquals(button.getText())));
        runner.frames(30);
    }

    /** Esc in the menu opens ExitDialog (No stays, Yes quits); in a game QuitDialog, whose Yes goes to the menu. */
    @Test
    public void escapeLeadsToQuitOrBackToTheMenu() throws Exception {
        GameRunner runner = Ui.menu();
        try {
            Ui platform = Ui.platform(runner);
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            press(runner, "No");
            assertNull(Ui.find(runner, ExitDialog.class));
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            press(runner, "Yes");
            assertNull(Ui.find(runner, ExitDialog.class));
            // Only Yes made calls: No added none, and Yes asked for an interstitial before
            // quitting.
            assertEquals("[showInterstitialAds, quitGame]", platform.calls.toString());

            Ui.tap(runner, Ui.get(runner.game.menuScreen, "twoPlayer"));
            runner.frames(60);
            // Sixty frames after the tap the game has switched to gameScreen, where Escape opens
            // QuitDialog instead of ExitDialog.
            assertSame(runner.game.gameScreen, runner.onGl(runner.game::getScreen));
            runner.key(Input.Keys.ESCAPE);
            runner.frames(30);
            assertNotNull(Ui.find(runner, QuitDialog.class));
            press(runner, "Yes");
            assertSame(runner.game.menuScreen, runner.onGl(runner.game::getScreen));
        } finally {
            runner.stop();
        }
    }

    /** The first-launch Rules1 turns to page 2 and Play closes it, asking for consent; help opens Rules, its arrow closes it. */
    @Test
    public void tutorialAndHelp() throws Exception {
        GameRunner runner = GameRunner.start();
        try {
            runner.frames(30);
            Actor play = Ui.find(runner, Actor.class, actor -> "play".equals(actor.getUserObject()));
            assertFalse(play.isVisible());
            Ui.tap(runner, Ui.find(runner, Actor.class, actor -> "next".equals(actor.getUserObject())));
            runner.frames(30);
            assertTrue(play.isVisible());
            // Turning the page shows Play and clears the dialog's onFirst flag, which Ui.get reads
            // by name.
            assertFalse(Ui.<Boolean>get(Ui.find(runner, Rules1.class), "onFirst"));
            Ui platform = Ui.platform(runner);
            Ui.tap(runner, play);
            runner.frames(30);
            assertNull(Ui.find(runner, Rules1.class));
            assertTrue(platform.calls.contains("showPrivacy false")); // the first-launch consent
            // Cleared so the last assertion sees only the calls made by opening and closing Rules.
            platform.calls.clear();

            runner.tap(590, 1230); // help, left of share
            runner.frames(60);
            assertNotNull(Ui.find(runner, Rules.class));
            runner.tap(50, 1238); // back arrow, top left
            runner.frames(60);
            assertNull(Ui.find(runner, Rules.class));
            assertEquals("[showInterstitialAds]", platform.calls.toString());
        } finally {
            runner.stop();
        }
    }
}
