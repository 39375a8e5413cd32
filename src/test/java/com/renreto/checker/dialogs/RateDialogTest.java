/*
 * Drives the rating flow through the launcher. The first launch is backdated three days, and the
 * game is then restarted seven times; the rate dialog is expected only on the 5th and 7th start.
 * On the 5th start, a two-star rating opens the feedback dialog, whose typed text is sent in a
 * mail intent. On the 7th, a three-star rating opens the store page. Taps go straight to the input
 * processor in stage coordinates, and each step is followed by a timed run of frames so dialogs
 * and toasts can settle.
 */
package com.renreto.checker.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.renreto.checker.android.LauncherTestBase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rating through AndroidLauncher: first launch 3 days back, the rate dialog opens on the 5th and 7th start; below 3 stars the typed feedback is mailed, 3+ opens the store. */
public class RateDialogTest extends LauncherTestBase {

    /** The first actor of the type in the group, a button by its text. */
    private static <T extends Actor> T find(Group group, Class<T> type, String text) {
        // Searches depth first and returns the first match in child order; a matching actor's own
        // children are still searched when its text differs.
        for (Actor actor : group.getChildren()) {
            // The text test casts to ImageTextButton, so a text may only be passed together with
            // that type or one of its subclasses.
            if (type.isInstance(actor) && (text == null || text.contentEquals(((ImageTextButton) actor).getText()))) return type.cast(actor);
            T found = actor instanceof Group ? find((Group) actor, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    private <T extends Actor> T find(Class<T> type) {
        // Searches from the stage root, so any open dialog is included.
        return find(game.stage.getRoot(), type, null);
    }

    private void wait(int millis) throws InterruptedException {
        // Draws a frame about every 15 ms until the time is up, so actions and transitions keep
        // running while the test waits.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(15)) drawFrames(1);
    }

    private void tap(Actor actor, float x, float y) throws InterruptedException {
        Vector2 at = actor.localToStageCoordinates(new Vector2(x, y));
        InputProcessor input = Gdx.input.getInputProcessor();
        // Input uses a y-down origin while the stage is y-up with a height of 1280, so a stage y
        // of 1200 becomes 80.
        input.touchDown((int) at.x, (int) (1280 - at.y), 0, 0);
        input.touchUp((int) at.x, (int) (1280 - at.y), 0, 0);
        // 600 ms lets the tapped dialog finish closing or opening before the next lookup.
        wait(600);
    }

    private void submit(Group dialog) throws InterruptedException {
        // (50, 30) is a point inside the button, in the button's own coordinates.
        tap(find(dialog, ImageTextButton.class, "Submit"), 50, 30);
    }

    private void start(int count, boolean rateDialogShown) throws InterruptedException {
        startGame();
        wait(400);
        // The start count goes into the failure message so a mismatch names the start that failed.
        assertEquals("start " + count, rateDialogShown, find(RateDialog.class) != null);
    }

    @Test
    public void rateDialogOnFifthStartSendsFeedbackAndOnSeventhOpensStore() throws Exception {
        // First-launch time is set 3 days plus one second back, so the day threshold has surely
        // passed before the first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.renreto.checker_dialog.prefs", Context.MODE_PRIVATE).edit()
                .putLong("com.renreto.checker_dialog.days", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000).commit();
        for (int count = 1; count <= 4; count++) start(count, false);
        start(5, true);

        RateDialog rateDialog = find(RateDialog.class);
        submit(rateDialog); // no star picked: a toast, and the dialog stays
        assertEquals("Please rate...", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(RateDialog.class));
        // x 130 within the bar falls on the second star, below the three needed for the store.
        tap(find(FiveStarBar.class), 130, 80); // second star
        submit(rateDialog);
        tap(find(TextArea.class), 100, 100); // in the FeedbackDialog
        for (char c : "Too slow".toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        submit(find(FeedbackDialog.class));
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Too slow", mail.getStringExtra(Intent.EXTRA_TEXT));

        start(6, false);
        start(7, true);
        tap(find(FiveStarBar.class), 300, 80); // third star
        submit(find(RateDialog.class));
        assertEquals("market://details?id=com.renreto.checker", shadowOf(launcher).getNextStartedActivity().getDataString());
    }
}
