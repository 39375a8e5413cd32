/*
 * Drives the Android launcher's menu and undo shop with simulated touches and checks the native
 * ad, the exit dialogs, the rewarded undo and the purchases. Each test first marks the tutorial as
 * seen, so the menu takes input. BuyUndo is shown directly on the stage, and its buttons are found
 * by their label text. Static flags on RewardedAd and BillingClient choose between a watched and a
 * skipped video, and between unpaid and paid billing.
 */
package com.renreto.checker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.renreto.checker.R;
import com.renreto.checker.dialog.ExitDialog;
import com.renreto.checker.dialogs.BuyUndo;
import com.renreto.checker.dialogs.UndoAdded;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Ads, the rewarded undo and purchases through their stand-ins. */
public class AdsAndPurchasesTest extends LauncherTestBase {

    /**
     * Static flags outlive a test, so they are put back to a watched video and unpaid billing.
     * Otherwise a skipped or paid setting would leak into the next test.
     */
    @After
    public void resetStandIns() {
        RewardedAd.userWatchesToEnd = true;
        ReflectionHelpers.setStaticField(BillingClient.class, "paid", false);
    }

    /** Starts past the first-launch tutorial, so the menu itself gets the input. */
    private void startOnMenu() {
        // commit writes synchronously, so the preference is stored before startGame reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_checkers_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTimeAppLaunched_checkers", false).commit();
        startGame();
    }

    /** Draws frames until the condition holds, for up to millis. */
    private boolean drawUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // When the condition is always false, as with () -> false, this simply draws frames for
        // the whole period. That gives a timed wait for animations. Each pass draws one frame and
        // then sleeps 10 ms, and the result is checked once more at the end.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            drawFrames(1);
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** A touch down and up at (x, y) of the 720x1280 game space (the surface is 720x1280). */
    private void tap(float x, float y) throws InterruptedException {
        // Touch y counts from the top and game y from the bottom, so y is flipped; for example,
        // tap(360, 200) sends touches at (360, 1080). Down and up arrive with no frame drawn
        // between them.
        Gdx.input.getInputProcessor().touchDown((int) x, (int) (1280 - y), 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) x, (int) (1280 - y), 0, Input.Buttons.LEFT);
    }

    /**
     * Pre-order search: each child is checked and then searched into, in child order. The label
     * must match exactly, and the result is null if no button has it.
     */
    private ImageTextButton find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof ImageTextButton && ((ImageTextButton) actor).getText().toString().equals(text)) {
                return (ImageTextButton) actor;
            }
            ImageTextButton found = actor instanceof Group ? find((Group) actor, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the undo shop, waits for it to grow, and taps the button with this text. */
    private void tapInBuyUndo(String text) throws InterruptedException {
        // A new BuyUndo is shown on each call. The 500 ms wait lets its grow animation finish, so
        // the button's stage position is final. If no button has the label, button is null and the
        // next line throws.
        new BuyUndo(game).show(game.stage);
        drawUntil(() -> false, 500);
        ImageTextButton button = find(game.stage.getRoot(), text);
        Vector2 center = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
        tap(center.x, center.y);
    }

    /** Taps the menu's no-ads icon once it has slid in. */
    private void tapNoAds() throws InterruptedException {
        // noAds is a private Sprite on the menu screen. Its bounding rectangle is already in game
        // space, so its centre can be passed to tap directly.
        drawUntil(() -> false, 1200);
        Rectangle noAds = ((Sprite) ReflectionHelpers.getField(game.menuScreen, "noAds")).getBoundingRectangle();
        tap(noAds.x + noAds.width / 2, noAds.y + noAds.height / 2);
    }

    /**
     * Only top-level stage actors are checked.
     */
    private boolean stageHas(Class<?> type) {
        for (Actor actor : game.stage.getActors()) {
            if (type.isInstance(actor)) return true;
        }
        return false;
    }

    @Test
    public void nativeAdIconShowsTheAdAndBackShowsAndroidExitDialogWhoseYesLeavesTheGameOrFinishes() throws Exception {
        startOnMenu();
        // The flow runs as follows. The native ad icon opens an ad dialog. Two Player leads to the
        // game screen, where Back asks to quit, and Yes returns to the menu without finishing.
        // Back on the menu then opens ExitDialog, whose Yes finishes the activity.
        assertNotNull(game.getNativeAdIcon());
        Rectangle icon = game.menuScreen.nativeAdIcon.getBoundingRectangle();
        tap(icon.x + icon.width / 2, icon.y + icon.height / 2);
        drawFrames(1);
        assertEquals("Sample ad", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ad_headline)).getText().toString());

        drawUntil(() -> false, 1200); // the menu's buttons slide in
        Actor twoPlayer = ReflectionHelpers.getField(game.menuScreen, "twoPlayer");
        Vector2 center = twoPlayer.localToStageCoordinates(new Vector2(twoPlayer.getWidth() / 2, twoPlayer.getHeight() / 2));
        tap(center.x, center.y);
        assertTrue(drawUntil(() -> game.getScreen() == game.gameScreen, 5000));
        // Back is sent as a key release, which is the event the game reacts to here.
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        drawFrames(1);
        assertEquals("Do you want to quit?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        drawFrames(1);
        assertSame(game.menuScreen, game.getScreen());
        // Yes on the in-game quit dialog only changes the screen; the activity keeps running.
        assertFalse(launcher.isFinishing());

        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        drawFrames(1);

        // The second Back comes from the menu, so it opens the Android ExitDialog, which carries
        // the same native ad.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertEquals("Sample ad", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void watchedRewardedVideoAdds5UndoAndSkippedOneOnlyToasts() throws Exception {
        startOnMenu();
        tapInBuyUndo("Watch");
        // A fully watched video shows UndoAdded and credits 5 undos.
        assertTrue(drawUntil(() -> stageHas(UndoAdded.class), 5000));
        assertEquals(5, game.getPurchasedUndoCount());

        RewardedAd.userWatchesToEnd = false;
        // Clearing the stage removes the first UndoAdded, so the later check sees only what the
        // skipped video adds.
        game.stage.clear();
        tapInBuyUndo("Watch");
        assertTrue(drawUntil(() -> "Video ad has been skipped or uncompleted.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(stageHas(UndoAdded.class));
        // The count stays at 5, so a skipped video credits nothing and only shows the toast.
        assertEquals(5, game.getPurchasedUndoCount());
    }

    @Test
    public void purchasesCreditNothingWhileUnpaidAndCreditWhenPaid() throws Exception {
        startOnMenu();
        tapNoAds();
        tapInBuyUndo("$0.29");
        // A timed wait with nothing to wait for: after 1 s with billing unpaid, neither the undo
        // count nor the no-ads status has changed.
        drawUntil(() -> false, 1000);
        assertEquals(0, game.getPurchasedUndoCount());
        assertFalse(game.getNoAdsPurchaseStatus());

        ReflectionHelpers.setStaticField(BillingClient.class, "paid", true);
        game.stage.clear();
        tapNoAds();
        tapInBuyUndo("$0.29");
        // Both purchases complete once billing is paid, and the count goes from the 0 checked
        // above to exactly 20 for the $0.29 tap.
        assertTrue(drawUntil(() -> game.getNoAdsPurchaseStatus() && game.getPurchasedUndoCount() == 20, 5000));
    }
}
