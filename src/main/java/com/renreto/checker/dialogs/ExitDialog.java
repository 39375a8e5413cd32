/*
 * Builds a full-screen exit confirmation. It has a popup with a title, a message and Yes/No
 * buttons, plus an app bar, all on one transformable table. The table scales in from zero on show
 * and back to zero on hide. Yes hides the dialog and quits the game after 0.25 seconds; No hides
 * it and then shows an interstitial ad after the same delay. The isDialogOpen flag is set only
 * when the show animation ends and cleared as soon as hide starts, so back presses and outside
 * touches close the dialog only while it is fully open.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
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

public class ExitDialog extends MyDialog {
    /**
     * Holds every child so show and hide animate a single actor; its centered origin and enabled
     * transform make scaleTo grow and shrink the whole layout around the screen center.
     */
    private final Table table;
    /**
     * Stays false until the grow animation finishes and turns false again at the start of hide;
     * both onBackPressed and the outside-touch close check it.
     */
    private boolean isDialogOpen = false;
    private Checker game;

    public ExitDialog(final Checker game) {
        super(game.ar20, Color.WHITE);
        this.game = game;
        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);

        final Image bg = new Image(game.skin.getDrawable("popup_bg"));
        bg.setHeight(350);
        // Centers the popup horizontally with its middle at y 640, so with height 350 it spans y
        // 465 to 815.
        bg.setPosition(Checker.WIDTH / 2f - bg.getWidth() / 2, 640 - bg.getHeight() / 2);
        table.addActor(bg);

        final Actor label = new Label(game.getTranslationFor(game.getCurrentLanguage(),"Exit"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        label.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() - 41.5f, Align.center);
        table.addActor(label);

        final Label message = new Label(game.getTranslationFor(game.getCurrentLanguage(),"Do you want to exit?"),
                new Label.LabelStyle(game.ar50, Color.valueOf("53210F")));
        message.setWrap(true);
        message.setAlignment(Align.center);
        message.setWidth(bg.getWidth() * .95f);
        message.setPosition(Checker.WIDTH / 2f, 640, Align.center);
        table.addActor(message);

        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-2"),
                null, null, game.ar40);
        style.fontColor = Color.valueOf("FEEEC9");
        final ImageTextButton yes = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(),"Yes"), style);
        yes.setSize(200, 60);
        // Yes sits 110 in from the left edge and No mirrors it 110 in from the right edge, both 35
        // above the popup bottom.
        yes.setPosition(110, bg.getY() + 35);
        table.addActor(yes);
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.animateButtons(yes, new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        // The 0.25 second wait equals the hide scale duration, so the game quits
                        // only after the dialog has shrunk away.
                        game.delay(0.25f, new TaskListener() {
                            @Override
                            public void onTaskComplete() {
                                game.quitGame();
                            }
                        });
                    }
                });
            }
        });

        style = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-1"),
                null, null, game.ar40);
        style.fontColor = Color.valueOf("FEEEC9");
        final ImageTextButton no = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(),"No"), style);
        no.setSize(200, 60);
        no.setPosition(Checker.WIDTH - no.getWidth() - 110, bg.getY() + 35);
        table.addActor(no);
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.animateButtons(no, new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        // Uses the same delay as Yes, so the ad appears after the dialog has
                        // finished shrinking.
                        game.delay(0.25f, new TaskListener() {
                            @Override
                            public void onTaskComplete() {
                                game.showInterstitialAds();
                            }
                        });
                    }
                });
            }
        });

        MoreAppBar moreAppBar = new MoreAppBar(game, "com.renreto.checker", true,game.getDeviceDetailsJson());
        moreAppBar.setPosition(0, 130);
        table.addActor(moreAppBar);

        // Touch coordinates are in the dialog's full-screen space. A touch at y 50 is below the
        // band 130 to 270 and below the popup (465 to 815), so it closes the dialog; a touch at y
        // 500 lies inside the popup and is ignored.
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.handle();
                // Close when the touch is outside both the app bar and the popup
                if (((y < 130) || (y > 270)) && ((y < bg.getY()) || (y > bg.getY() + bg.getHeight())) && isDialogOpen)
                    hide();
            }
        });
        addActor(table);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The game background is painted first, so the popup always sits over a full-screen
        // backdrop.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(final Action action) {
        // Clearing the flag before the animation stops a second back press or outside touch from
        // starting another hide while the table shrinks.
        isDialogOpen = false;
        final SequenceAction sequence = new SequenceAction();
        sequence.addAction(Actions.scaleTo(0.0f, 0.0f, 0.25f));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Removal waits until the table reaches scale zero; calling the superclass hide
                // directly would drop the dialog before it visibly shrinks.
                ExitDialog.super.hide(action);
            }
        }));
        table.addAction(sequence);
    }

    @Override
    public void onBackPressed() {
        if (isDialogOpen)
            hide();
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        final SequenceAction sequence = new SequenceAction();
        // The instant reset to zero means the grow always starts from nothing, whatever scale the
        // table had.
        sequence.addAction(Actions.scaleTo(0.0f, 0.0f));
        sequence.addAction(Actions.scaleTo(1.0f, 1.0f, 0.25f));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        }));
        table.addAction(sequence);
        return super.show(stage, action);
    }
}
