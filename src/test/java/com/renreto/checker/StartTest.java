/*
 * Checks the first-launch path on the desktop GameRunner. After loading, the Rules1 tutorial sits
 * on the stage above the menu, and the first-launch flag already reads false. A tap on Skip
 * removes the tutorial and leaves the menu as the current screen. The runner is stopped in
 * finally, even when an assertion fails.
 */
package com.renreto.checker;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.renreto.checker.dialogs.Rules1;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The loading screen hands over to the menu; on first launch the Rules1 tutorial opens. */
public class StartTest {

    /**
     * Only the stage's top-level actors are scanned, so a Rules1 nested inside another group would
     * not count. The scan runs on the GL thread through onGl.
     */
    private static boolean rulesShown(GameRunner runner) throws Exception {
        return runner.onGl(() -> {
            for (Actor actor : runner.game.stage.getActors()) {
                if (actor instanceof Rules1) return true;
            }
            return false;
        });
    }

    @Test
    public void firstLaunchShowsRulesOverTheMenuUntilSkipped() throws Exception {
        GameRunner runner = GameRunner.start();
        try {
            runner.frames(30);
            assertTrue(rulesShown(runner));
            // The flag is already cleared while the tutorial is still open, so closing it is not
            // what resets it.
            assertFalse(runner.onGl(runner.game::getFirstLaunchStatus));

            runner.tap(100, 55); // Skip, bottom left
            // 90 frames give the tutorial time to close and the screen time to settle before the
            // checks.
            runner.frames(90);
            assertFalse(rulesShown(runner));
            assertSame(runner.game.menuScreen, runner.onGl(runner.game::getScreen));
        } finally {
            runner.stop();
        }
    }
}
