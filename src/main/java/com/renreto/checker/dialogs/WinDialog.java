/*
 * Builds the end-of-game popup for a non-null winner string: "cpu", "you", "player1" or "player2"
 * choose the image, the rotating rays, the headline and its color. Constructing it plays the win
 * sound and, for "cpu" and "you", logs an event that includes the game difficulty. Its Home and
 * New Match buttons pulse, start the 0.25 s shrink, then after the same delay switch to the menu
 * or restart the game screen. Closing also shows an interstitial ad, and the popup's generated
 * texture is disposed when the dialog leaves its stage.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.util.TaskListener;
import com.renreto.checker.util.Toast;

public class WinDialog extends MyDialog {
    private Checker game;
    /**
     * True only between the end of the open animation and the start of the close.
     */
    private boolean isDialogOpen = false;


    private Table table;
    /**
     * Made in the constructor and owned by this dialog; setStage releases it.
     */
    private final Texture texture;

    public WinDialog(final Checker checker, boolean isWhiteWinner, String winner) {
        super(checker.ar20, Color.WHITE);
    	
    	this.game = checker;

        // Runs at construction, before the dialog is shown, so each new instance plays it once.
        checker.playWinSound();

    	// event log
    	if (winner.equals("cpu")) {
            // The difficulty is concatenated into the event name, so each level yields its own
            // event.
            checker.logEvent("cpu_wins_game_on_" + checker.getDifficulty() + "_level_against_cpu", true);
        }

        if (winner.equals("you")) {
            checker.logEvent("guest_wins_game_on_" + checker.getDifficulty() + "_level_against_cpu", true);
        }

    
    	table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);

        // The pixmap is only needed to fill the texture and is disposed right after; linear
        // filtering smooths the texture when the dialog is scaled.
        Pixmap pixmap = Toast.createRoundedRectangle(680, 600, 10, Color.valueOf("ffffff"));

        texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();

        Image popup = new Image(texture);
        // Centered on screen at the pixmap's size.
        popup.setPosition((Checker.WIDTH/2) - popup.getWidth()/2, (Checker.HEIGHT/2) - popup.getHeight()/2 );
        table.addActor(popup);

        Image rays = new Image(checker.skin.getDrawable("win-rays"));
        // Center placed 130 above the popup's center.
        rays.setPosition(popup.getX() + popup.getWidth()/2, popup.getY() + 130 + popup.getHeight()/2, Align.center);
        // Origin at its middle so the rotation turns it in place: 30 degrees every 2 s, or 15
        // degrees per second, without end.
        rays.setOrigin(rays.getWidth()/2, rays.getHeight()/2);

        rays.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(30, 2)));

        table.addActor(rays);

        // No rays when the winner is "cpu" or "player2".
        if (winner.equals("cpu") || winner.equals("player2"))
            rays.setVisible(false);

        // "lose" is used for "cpu" and for any other unmatched string.
        Image winnerImage = new Image(checker.skin.getDrawable(
                winner.equals("you") || winner.equals("player1") || winner.equals("player2") ? "win" : "lose"));
        // rays.getX()/getY() are its lower-left corner, so this centers the image on the rays, 10
        // px lower.
        winnerImage.setPosition(rays.getX() + rays.getWidth()/2, rays.getY() - 10 + rays.getHeight()/2, Align.center);
        table.addActor(winnerImage);

        // Also the headline for any winner string not matched below.
        String who = "You win";

        if (winner.equals("cpu"))
            who = "You lose";
        else if (winner.equals("player1"))
            who = "Player 1 win";
        else if (winner.equals("player2"))
            who = "Player 2 win";

        // Grey for a computer win, blue for every other winner.
        Label label = new Label(checker.getTranslationFor(checker.getCurrentLanguage(), who).toUpperCase(),
                new Label.LabelStyle(checker.ar50, Color.valueOf(winner.equals("cpu") ? "6D6F6E": "118DCB")));
        // Centered horizontally, with its center 20 plus half its height below the winner image's
        // bottom, so its top edge sits 20 below that image.
        label.setPosition(popup.getX() + popup.getWidth()/2, winnerImage.getY() - 20 - label.getHeight()/2, Align.center);
        table.addActor(label);

        final ImageTextButton.ImageTextButtonStyle style =
                new ImageTextButton.ImageTextButtonStyle(checker.skin.getDrawable("button-1"), null, null, checker.ar45);
        style.fontColor = Color.valueOf("FEEEC9");

        final ImageTextButton homeButton = new ImageTextButton(checker.getTranslationFor(checker.getCurrentLanguage(), "Home"), style);
        // Bottom-left corner 30 in from the popup's left and 40 above its bottom; newMatch mirrors
        // this from the right.
        homeButton.setPosition(popup.getX() + 30, popup.getY() + 40);
        table.addActor(homeButton);

        // Copied so that swapping the up drawable leaves the Home button on button-1.
        final ImageTextButton.ImageTextButtonStyle newMatchStyle = new ImageTextButton.ImageTextButtonStyle(style);
        newMatchStyle.up = checker.skin.getDrawable("button_green");

        ImageTextButton newMatch = new ImageTextButton(checker.getTranslationFor(checker.getCurrentLanguage(), "New Match"), newMatchStyle);
        newMatch.setPosition(popup.getRight() - 30 - newMatch.getWidth(), popup.getY() + 40);
        table.addActor(newMatch);

        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                homeButton.addAction(sequence(
                        alpha(0.4f, 0.15f),
                        alpha(1, 0.15f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                                // The 0.25 s delay equals the shrink in hide, so the menu switch
                                // waits out the closing animation.
                                game.delay(0.25f, new TaskListener() {
                                    @Override
                                    public void onTaskComplete() {
                                        checker.setScreen(checker.menuScreen);
                                    }
                                });
                            }
                        })
                ));
            }
        });

        newMatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                checker.playClickSound();

                newMatch.addAction(sequence(
                        alpha(0.4f, 0.15f),
                        alpha(1, 0.15f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                                // Same timing as Home: the restart waits out the 0.25 s shrink.
                                game.delay(0.25f, new TaskListener() {
                                    @Override
                                    public void onTaskComplete() {
                                        checker.gameScreen.restart();
                                    }
                                });
                            }
                        })
                ));
            }
        });

        addActor(table);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background covers the whole screen under the popup.
        this.game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(Action action) {
        // Cleared before the shrink, so back presses during it start nothing.
        isDialogOpen = false;
        table.addAction(sequence(
                scaleTo(0, 0, 0.25f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // The parent's hide and the ad run only once the table has shrunk to zero.
                        WinDialog.super.hide(action);
                        game.showInterstitialAds();
                    }
                })
        ));
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Each dialog is shown once: when it leaves the stage, through hide or a cleared stage,
        // its generated texture is released.
        if (stage == null) texture.dispose();
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // Snaps to zero scale first, then grows over 0.25 s and marks the dialog open.
        table.addAction(sequence(
                scaleTo(0, 0),
                scaleTo(1, 1, 0.25f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        isDialogOpen = true;
                    }
                })
        ));
        return super.show(stage, action);
    }
}
