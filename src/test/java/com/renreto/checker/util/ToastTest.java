package com.renreto.checker.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.renreto.checker.Checker;
import com.renreto.checker.GameRunner;
import com.renreto.checker.dialogs.FeedbackDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Submitting empty feedback shows a toast (the in-game Toast without a platform) for 2 s. */
public class ToastTest {

    /** Renders a frame and reads the pixel at (x, y) of the 720x1280 game space. */
    private static int pixel(GameRunner runner, float x, float y) throws Exception {
        return runner.onGl(() -> {
            runner.game.render();
            Pixmap pixmap = Pixmap.createFromFrameBuffer(Math.round(x * Gdx.graphics.getBackBufferWidth() / Checker.WIDTH),
                    Math.round(y * Gdx.graphics.getBackBufferHeight() / Checker.HEIGHT), 1, 1);
            int color = pixmap.getPixel(0, 0);
            pixmap.dispose();
            return color;
        });
    }

    @Test
    public void emptyFeedbackShowsAToastThatGoes() throws Exception {
        GameRunner runner = GameRunner.start();
        try {
            runner.frames(30);
            runner.onGl(() -> new FeedbackDialog(runner.game).show(runner.game.stage));
            runner.frames(30);
            // Below the popup, in the bottom margin of the toast box centred at (360, 300).
            int before = pixel(runner, 360, 288);

            runner.tap(610, 415); // Submit, bottom right of the popup, with the text box empty
            runner.frames(30);
            assertNotEquals(before, pixel(runner, 360, 288));

            runner.frames(150);
            assertEquals(before, pixel(runner, 360, 288));
        } finally {
            runner.stop();
        }
    }
}
