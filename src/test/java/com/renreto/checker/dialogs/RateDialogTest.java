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

/**
 * Job 11 through AndroidLauncher: with the first launch three days back the rate dialog opens on the 5th
 * start and the 7th, not before nor between; below 3 stars the typed feedback reaches the mail, 3+ the store.
 */
public class RateDialogTest extends LauncherTestBase {

    private <T extends Actor> T find(Class<T> type) {
        for (Actor actor : game.stage.getActors()) {
            if (type.isInstance(actor)) return type.cast(actor);
        }
        return null;
    }

    private void wait(int millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(15)) drawFrames(1);
    }

    /** Taps (x, y) of the actor's own space, then lets 0.6 s of frames pass. */
    private void tap(Actor actor, float x, float y) throws InterruptedException {
        Vector2 at = actor.localToStageCoordinates(new Vector2(x, y));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) at.x, (int) (1280 - at.y), 0, 0);
        input.touchUp((int) at.x, (int) (1280 - at.y), 0, 0);
        wait(600);
    }

    private void submit(Group dialog) throws InterruptedException {
        for (Actor actor : ((Group) dialog.getChildren().first()).getChildren()) {
            if (actor instanceof ImageTextButton && "Submit".contentEquals(((ImageTextButton) actor).getText())) tap(actor, 50, 30);
        }
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private void start(int count, boolean rateDialogShown) throws InterruptedException {
        startGame();
        wait(400);
        assertEquals("start " + count, rateDialogShown, find(RateDialog.class) != null);
    }

    @Test
    public void rateDialogOnFifthStartSendsFeedbackAndOnSeventhOpensStore() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.renreto.checker_dialog.prefs", Context.MODE_PRIVATE).edit()
                .putLong("com.renreto.checker_dialog.days", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000).commit();
        for (int count = 1; count <= 4; count++) start(count, false);
        start(5, true);

        RateDialog rateDialog = find(RateDialog.class);
        tap(find(FiveStarBar.class), 130, 80); // second star
        submit(rateDialog);
        FeedbackDialog feedbackDialog = find(FeedbackDialog.class);
        assertNotNull(feedbackDialog);
        TextArea text = (TextArea) ((Group) feedbackDialog.getChildren().first()).getChildren().get(2);
        tap(text, 100, 100);
        for (char c : "Too slow".toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        submit(feedbackDialog);
        Intent mail = nextStarted();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Too slow", mail.getStringExtra(Intent.EXTRA_TEXT));

        start(6, false);
        start(7, true);
        tap(find(FiveStarBar.class), 300, 80); // third star
        submit(find(RateDialog.class));
        assertEquals("market://details?id=com.renreto.checker", nextStarted().getDataString());
    }
}
