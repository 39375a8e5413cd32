/*
 * Shows a two-page checkers rules dialog that scales in from its center, lets the user move
 * between pages with Next or a horizontal fling, and leaves for the menu screen through Skip or
 * Play. Both pages sit stacked at the same spot in one container, and a page switch fades the
 * visible page out before fading the other in, setting onFirst only once the fade-out ends.
 * onFirst decides which page dot draw() paints yellow, which fling direction is accepted, and,
 * with the button toggles, whether Next or Play is shown. isDialogOpen is true only between the
 * end of the show animation and the start of hide, and gates the dots and the back key.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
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

public class Rules1 extends MyDialog {

    private final ImageTextButton skip;
    private final ImageTextButton nextButton;
    /**
     * Takes the same slot as nextButton; the two visibilities are always swapped together, so only
     * one of them is shown at a time.
     */
    private final ImageTextButton play;
    private final Table table1;
    private final Table table2;
    /**
     * Root container that show() and hide() scale; it needs transform enabled for the scale
     * actions to have any effect.
     */
    private Table table;
    private Checker game;

    private final Table mainTable;

    /**
     * Set in the Runnable that ends show()'s scale-in and cleared at the start of hide(), so the
     * dots and the back key are inactive during both animations.
     */
    private boolean isDialogOpen = false;

    /**
     * Updated only after a page's 0.5 s fade-out ends, so during a switch it still names the page
     * being left.
     */
    private boolean onFirst = true;

    public Rules1(final Checker game) {
        this.game = game;
        game.showBannerAds();
        // Tints the shared 50-size font white; the font object is game-wide, so this affects every
        // later user of ar50 that relies on its color.
        game.ar50.setColor(Color.WHITE);
        // Building the dialog clears the first-launch flag, so it counts as seen even if the user
        // skips at once.
        this.game.setFirstLaunchStatus(false);
        Label l;
        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        // A centered origin makes the show and hide scaling grow from and shrink toward the middle
        // of the screen.
        table.setOrigin(Align.center);
        table.setTransform(true);

        final Image bgImage = new Image(game.skin.getDrawable("bg"));
        table.addActor(bgImage);

        Label title = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Rules"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        // With Align.center the point given is the title's center: horizontally centered on the
        // background and 41.5 px below its top.
        title.setPosition(bgImage.getX() + bgImage.getWidth() / 2, bgImage.getTop() - 41.5f, Align.center);
        table.addActor(title);

        mainTable = new Table();
        // Both pages are added at (0, 0) with this same size, so they overlap exactly and only
        // their alpha decides which one is seen.
        mainTable.setSize(Checker.WIDTH, 1200);

        table1 = new Table();
        table1.align(Align.top | Align.center);
        table1.setSize(Checker.WIDTH, 1200);
        table1.setPosition(0, 0);

        Image instruction1 = new Image(game.skin.getDrawable("movement-1"));

        table1.row().pad(30);
        table1.add(instruction1).width(500).height(500);
        table1.row();
        l = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Checkers is played by two players. Each player begins the game with 12 colored discs. (Typically, 1 set of pieces is black and the other white.) Each player places his or her pieces on the 12 dark squares closest to him or her. Black moves first. Players then alternate moves.\n\nThe board consists of 64 squares, alternating between 32 dark and 32 light squares."), new Label.LabelStyle(game.ar30, Color.WHITE));
        l.setWrap(true);
        // The cell width is set to this same 90 % of the page width so the wrapped text breaks at
        // that width instead of growing to the longest line.
        l.setWidth(table1.getWidth() * 0.9f);
        table1.add(l).width(l.getWidth());
        table1.row();


        table2 = new Table();
        table2.align(Align.top | Align.center);
        table2.setSize(Checker.WIDTH, 1200);
        table2.setPosition(0, 0);
        table2.row().pad(30);
        l = new Label(game.getTranslationFor(game.getCurrentLanguage(), "A player wins game when the opponent cannot make a move.") + "\n", new Label.LabelStyle(game.ar30, Color.WHITE));
        l.setWrap(true);
        l.setWidth(table2.getWidth() * 0.9f);
        table2.add(l).width(l.getWidth());
        table2.row();

        Image img2 = new Image(game.skin.getDrawable("5"));
        table2.add(img2).width(650).height(315);
        table2.row();
        l = new Label("\n" + game.getTranslationFor(game.getCurrentLanguage(), "Moves are allowed only on dark squares. A piece making a capturing move (jump) leaps over one of the opponent's pieces, landing in a straight diagonal line on other side.\n\nWhen a piece reaches the furthest row from the player who controls that piece, it is crowned and becomes KING.\n\nKings may move both forward and backward."), new Label.LabelStyle(game.ar30, Color.WHITE));
        l.setWrap(true);
        l.setWidth(table2.getWidth() * 0.9f);
        table2.add(l).width(l.getWidth());
        table2.row();

        mainTable.addActor(table1);
        mainTable.addActor(table2);

        table1.setOrigin(Align.center);
        table2.setOrigin(Align.center);

        table.addActor(mainTable);

        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-1"), null, null, game.ar35);
        style.fontColor = Color.valueOf("FEEEC9");
        // Widens the button drawable's left and right insets so the label keeps 30 px of margin;
        // the style object is shared by all three buttons.
        style.up.setLeftWidth(30);
        style.up.setRightWidth(30);

        skip = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Skip"), style);
        nextButton = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Next"), style);
        play = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Play"), style);

        skip.setPosition(30, 20);
        // Right-aligns Next so its right edge sits at x = 700.
        nextButton.setPosition(700 - nextButton.getWidth(), 20);
        // Play is placed with Next's width, so it lands at the same x as Next and replaces it in
        // place.
        play.setPosition(700 - nextButton.getWidth(), 20);

        play.setVisible(false);

        // animateButton() reads these tags after the button flash to decide whether to turn the page or
        // leave the dialog.
        skip.setUserObject("skip");
        nextButton.setUserObject("next");
        play.setUserObject("play");

        skip.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                animateButton(skip);
            }
        });

        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                mainTable.addActor(table2);
                animateButton(nextButton);
            }
        });

        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                animateButton(play);
            }
        });

        // horizontal swipes switch between the two rule pages
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Only flings that are more horizontal than vertical count; for example velocityX
                // = -800, velocityY = 300 passes and, being negative, goes to page two if page one
                // is showing.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A positive velocityX (swipe to the right) goes back to page one, and only
                    // from page two; the onFirst checks keep a repeated swipe from replaying the
                    // same transition.
                    if (velocityX > 0) {
                        if (!onFirst) {
                            showTable1();
                            nextButton.setVisible(true);
                            play.setVisible(false);
                        }
                    } else {
                        if (onFirst) {
                            showTable2();
                            nextButton.setVisible(false);
                            play.setVisible(true);
                        }
                    }
                }
            }
        });

        Table buttons = new Table();
        buttons.setSize(Checker.WIDTH, 105);
        buttons.addActor(skip);
        buttons.addActor(nextButton);
        buttons.addActor(play);
        table.addActor(buttons);
        addActor(table);

        // Both pages start fully opaque, so this first call fades table2 out over 0.5 s, then runs
        // table1's fade to 1 (already 1) and sets onFirst to true.
        showTable1();
    }

    /**
     * Flashes the button to half alpha and back over 0.2 s, then acts on its user-object tag. Skip
     * and Play switch to the menu once the 0.25 s shrink in hide() has ended.
     */
    private void animateButton(final Actor actor) {
        actor.addAction(Actions.sequence(
                Actions.alpha(0.5f, 0.1f),
                Actions.alpha(1, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Next flips the buttons at once, while onFirst and the dots change only
                        // after table1 has faded out.
                        if ("next".equals(actor.getUserObject())) {
                            nextButton.setVisible(false);
                            play.setVisible(true);
                            showTable2();
                        } else if ("skip".equals(actor.getUserObject()) || "play".equals(actor.getUserObject())) {
                            // The menu screen is set only after hide()'s 0.25 s shrink and the
                            // base dialog's hide have finished.
                            hide(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(game.menuScreen);
                                }
                            }));
                        }
                    }
                })
        ));
    }

    private void showTable1() {
        // Out and in run one after the other, so a full switch takes 1 s and the dots change
        // halfway through it.
        table2.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                table1.addAction(Actions.alpha(1, 0.5f));
                onFirst = true;
            }
        })));
    }

    private void showTable2() {
        table1.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                table2.addAction(Actions.alpha(1, 0.5f));
                onFirst = false;
            }
        })));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (isDialogOpen) {
            // The batch is ended before the shape renderer begins and restarted afterwards,
            // because the two cannot draw at the same time and the stage keeps drawing with the
            // batch.
            batch.end();
            game.renderer.begin(ShapeRenderer.ShapeType.Filled);
            game.renderer.setProjectionMatrix(game.camera.combined);
            // page indicator dots
            if (onFirst) {
                game.renderer.setColor(Color.YELLOW);
                // Two dots 19 px apart at y = 170; the yellow one marks the current page, here the
                // first.
                game.renderer.circle(345, 170, 5);
                game.renderer.setColor(Color.WHITE);
                game.renderer.circle(364, 170, 5);
            } else {
                game.renderer.setColor(Color.WHITE);
                game.renderer.circle(345, 170, 5);
                game.renderer.setColor(Color.YELLOW);
                game.renderer.circle(364, 170, 5);
            }

            game.renderer.end();
            batch.begin();
        }
    }

    @Override
    public void hide(final Action action) {
        // Cleared before the shrink starts so the dots vanish at once and a second back press is
        // ignored.
        isDialogOpen = false;
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The enclosing class is named because a plain super inside the Runnable would
                // refer to the Runnable itself; privacy state and the banner ad, hidden in show(),
                // are restored after the dialog is gone.
                Rules1.super.hide(action);
                game.showPrivacy(false);
                game.showBannerAds();
            }
        })));
    }

    @Override
    public void onBackPressed() {
        if (isDialogOpen) {
            // Closes the dialog without the menu switch that Skip and Play request.
            hide();
        }
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        game.hideBannerAds();
        // The instant scale to 0 comes first so the dialog always grows from nothing, even if an
        // earlier animation left it part-way.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        })));
        return super.show(stage, action);
    }

}
