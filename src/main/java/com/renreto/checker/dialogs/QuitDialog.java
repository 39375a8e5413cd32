/*
 * Runs a modal quit confirmation: a centered popup with a translated title, a message and Yes/No
 * buttons, plus an app bar near the top, all held in one full-screen table that scales in on show
 * and out on hide. Button clicks play a short fade before acting. Yes shows an interstitial ad,
 * hides the dialog and switches to the menu screen, while No only hides. The isDialogOpen flag is
 * set once the open animation ends and cleared when hiding begins, so back presses and outside
 * touches act only on a fully opened dialog.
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
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.util.MoreAppBar;
import com.renreto.checker.util.TaskListener;

public class QuitDialog extends MyDialog {
    private Table table;
    private final Checker game;
    /**
     * True only from the end of the scale-in animation in show until hide(Action) begins; while it
     * is false, back presses and outside touches do nothing.
     */
    private boolean isDialogOpen = false;

    public QuitDialog(final Checker app) {
        super(app.ar20, Color.WHITE);
        game = app;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        // The scale actions in show and hide need transform enabled and a centered origin to
        // shrink and grow the whole table, children included, about the screen center.
        table.setTransform(true);

        final Image popup = new Image(app.skin.getDrawable("popup_bg"));
        popup.setHeight(350);
        // Centers the popup on the point (360, 640); with height 350 its bottom sits at y 465 and
        // its top at y 815.
        popup.setPosition(360 - popup.getWidth() / 2, 640 - popup.getHeight() / 2);
        table.addActor(popup);

        final Label titleLabel = new Label(app.getTranslationFor(app.getCurrentLanguage(), "Quit"), new Label.LabelStyle(app.ar50, Color.valueOf("FEEEC9")));
        titleLabel.setPosition(popup.getX() + popup.getWidth() / 2, popup.getTop() - 41.5f, Align.center);
        table.addActor(titleLabel);

        final Label message = new Label(app.getTranslationFor(app.getCurrentLanguage(), "Do you want to quit?"), new Label.LabelStyle(app.ar50, Color.valueOf("53210F")));
        message.setWrap(true);
        message.setAlignment(Align.center);
        message.setWidth(popup.getWidth() * 0.95f);
        message.setPosition(360, 640, Align.center);
        table.addActor(message);


        ImageTextButton.ImageTextButtonStyle yesButtonStyle = new ImageTextButton.ImageTextButtonStyle(
                app.skin.getDrawable("button-2"),
                null,
                null,
                app.ar40
        );
        yesButtonStyle.fontColor = Color.valueOf("FEEEC9");
        final ImageTextButton yesButton = new ImageTextButton(app.getTranslationFor(app.getCurrentLanguage(), "Yes"), yesButtonStyle);
        yesButton.setSize(200, 60);
        // Yes sits 110 units in from the left edge, and No mirrors that margin from the right
        // edge; both rest 35 units above the popup bottom.
        yesButton.setPosition(110, popup.getY() + 35);
        table.addActor(yesButton);

        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                app.playClickSound();
                app.showInterstitialAds();
                animateButtons(yesButton, new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        // The 0.25-second delay equals the scale-out duration used when hiding, so
                        // the screen switch comes once the popup has shrunk.
                        app.delay(0.25f, new TaskListener() {
                            @Override
                            public void onTaskComplete() {
                                app.setScreen(app.menuScreen);
                            }
                        });

                    }
                });
            }
        });

        ImageTextButton.ImageTextButtonStyle noButtonStyle = new ImageTextButton.ImageTextButtonStyle(
                app.skin.getDrawable("button-1"),
                null,
                null, app.ar40
        );
        noButtonStyle.fontColor = Color.valueOf("FEEEC9");
        final ImageTextButton noButton = new ImageTextButton(app.getTranslationFor(app.getCurrentLanguage(), "No"), noButtonStyle);
        noButton.setSize(200, 60);
        noButton.setPosition(Checker.WIDTH - noButton.getWidth() - 110, popup.getY() + 35);
        table.addActor(noButton);

        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                app.playClickSound();
                animateButtons(noButton, new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        });

        final Actor moreAppBar = new MoreAppBar(app, "com.renreto.checker", false, app.getDeviceDetailsJson());
        moreAppBar.setPosition(0, 1000);
        table.addActor(moreAppBar);

        // Touches in the band from y 1000 to 1140 or inside the popup from y 465 to 815 are
        // consumed without closing. For example, a touch at y 900 lies in neither range and hides
        // an open dialog.
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.handle();
                // Close when the touch is outside both the app bar and the popup
                if ((y < 1000 || y > 1140) && (y < popup.getY() || y > popup.getY() + popup.getHeight()) && isDialogOpen)
                    hide();
            }
        });

        addActor(table);
    }

    private void animateButtons(Actor actor, final Runnable runnable) {

        // Fades the actor to 40% alpha over 0.1 s and back to full over 0.1 s, then runs the
        // callback, so each button's action fires about 0.2 s after the click.
        actor.addAction(Actions.sequence(Actions.alpha(0.4f, 0.1f), Actions.alpha(1f, 0.1f), Actions.run(runnable)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background is drawn across the whole screen before the children, covering whatever
        // lies behind the dialog.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(Action action) {
        // The flag is cleared before the 0.25-second shrink so back presses and outside touches
        // cannot start another hide while it runs. The parent hide runs only once the table
        // reaches scale zero.
        isDialogOpen = false;
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                QuitDialog.super.hide(action);
            }
        })));
    }

    @Override
    public void onBackPressed() {
        if (isDialogOpen) hide();
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // The table snaps to scale zero, grows to full size over 0.25 s, and only then marks the
        // dialog open.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        })));
        return super.show(stage, action);
    }
}
