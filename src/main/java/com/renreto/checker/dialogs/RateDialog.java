/*
 * Shows a rating popup with a five-star bar between a Later button and a Submit button, inside a
 * full-screen table that scales in on show and out on hide. Submit routes by the chosen rating:
 * zero keeps the dialog open with a toast, a low rating swaps it for a feedback dialog, and a high
 * one hides it and calls the game's rate action. Later goes through the back-press path, which
 * closes only once the open animation has finished.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.util.ConditionManager;

public class RateDialog extends MyDialog {
    private final Table table;
    private Checker game;
    /**
     * Starts false, is set true when the scale-in animation ends and false when hiding begins.
     * Back presses, and so Later, close the dialog only while it is true.
     */
    private boolean isDialogOpen;

    public RateDialog(final Checker game) {
        super(game.ar20, Color.WHITE);
        this.game = game;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);

        final Image popup = new Image(game.skin.getDrawable("popup_bg"));
        popup.setHeight(550);
        // The 550-unit popup is centered on (360, 640), so its bottom is at y 365 and both buttons
        // sit 30 units above that.
        popup.setPosition(360 - popup.getWidth() / 2, 640 - popup.getHeight() / 2);
        table.addActor(popup);

        final Label titleLabel = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Rate us"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        titleLabel.setPosition(popup.getX() + popup.getWidth() / 2, popup.getTop() - 41.5f, Align.center);
        table.addActor(titleLabel);


        final FiveStarBar stars = new FiveStarBar();
        stars.setPosition(popup.getX() + popup.getWidth() / 2, popup.getY() + popup.getHeight() / 2, Align.center);
        table.addActor(stars);

        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-1"), null, null, game.ar35);
        style.fontColor = Color.valueOf("FEEEC9");
        final ImageTextButton submitButton = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Submit"), style);
        submitButton.setPosition(popup.getRight() - 50 - submitButton.getWidth(), popup.getY() + 30);
        table.addActor(submitButton);

        // Copying the Submit style gives Later the same background states, font and color,
        // replacing only the up drawable without touching Submit's style.
        ImageTextButton.ImageTextButtonStyle btnStyle = new ImageTextButton.ImageTextButtonStyle(style);
        btnStyle.up = game.skin.getDrawable("button-2");
        final ImageTextButton laterButton = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Later"), btnStyle);
        laterButton.setPosition(popup.getX() + 50, popup.getY() + 30);
        table.addActor(laterButton);

        laterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                animateButtons(laterButton, new Runnable() {
                    @Override
                    public void run() {
                        // This goes through onBackPressed rather than hide so the open-state check
                        // applies.
                        RateDialog.this.onBackPressed();
                    }
                });
            }
        });
        submitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                animateButtons(submitButton, new Runnable() {
                    @Override
                    public void run() {
                        // A rating of zero shows a toast and leaves the dialog open. A rating at
                        // or above ConditionManager.DEFAULT_MINIMUM_NUMBER_OF_STARS goes to the
                        // rate action, and any nonzero rating below it goes to the feedback
                        // dialog.
                        if (stars.getRating() == 0)
                            game.showToast(game.getTranslationFor(game.getCurrentLanguage(), "Please rate..."));
                        else if (stars.getRating() < ConditionManager.DEFAULT_MINIMUM_NUMBER_OF_STARS) {
                            hide();
                            // The feedback dialog appears on the game's stage right away, while
                            // this one is still shrinking.
                            new FeedbackDialog(game).show(game.stage);
                        } else {
                            hide();
                            game.rateUs();
                        }
                    }
                });
            }

        });
        addActor(table);
    }

    private void animateButtons(Actor actor, final Runnable runnable) {

        // Dims the actor to 40% alpha and back, 0.2 s in total, before running the callback.
        actor.addAction(Actions.sequence(Actions.alpha(0.4f, 0.1f), Actions.alpha(1f, 0.1f), Actions.run(runnable)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Covers the whole screen with the background before the popup draws.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(Action action) {
        isDialogOpen = false;
        // The parent hide runs only after the table has shrunk to scale zero over 0.25 s.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                RateDialog.super.hide(action);
            }
        })));
    }

    @Override
    public void onBackPressed() {
        // The parent's back handling runs first, whether or not this dialog is open.
        super.onBackPressed();
        if (isDialogOpen) hide();
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // The table snaps to scale zero, grows over 0.25 s, then sets the open flag.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        })));
        return super.show(stage, action);
    }
}
