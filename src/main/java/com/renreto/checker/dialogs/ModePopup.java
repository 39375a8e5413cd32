/*
 * Builds the new-game popup with five mode rows, each labelled from translated strings and tagged
 * with a mode key as its user object. All rows share one ModeClickListener, which starts the chain
 * through ModeHideRunnable and ModeSelectionNotifier that ends in
 * ModeSelectionListener.onModeSelected. Showing scales the content table from 0 to 1 in 0.25 s,
 * and hiding scales it back down before the dialog itself hides. isDialogOpen is true only between
 * those animations, so back presses and outside taps close only a fully opened popup.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;

public class ModePopup extends MyDialog {
    /**
     * Set only once the show animation has finished and cleared as soon as hide starts, so
     * onBackPressed ignores presses while the table is scaling.
     */
    private boolean isDialogOpen = false;
    private Checker game;

    private Table table;

    /**
     * Receives the key stored on the tapped row: expert, hard, medium, easy or twoPlayer.
     */
    public interface ModeSelectionListener {
        void onModeSelected(String mode);
    }

    public ModePopup(final Checker game, final ModeSelectionListener listener) {
        this.game = game;
        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        // Transform must be on for the scale actions in show and hide to shrink and grow the child
        // actors around the centre origin.
        table.setTransform(true);

        Label.LabelStyle ar50 = new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9"));
        Label.LabelStyle ar35 = new Label.LabelStyle(game.ar35, Color.valueOf("5D5D5D"));

        final Image popupBg = new Image(game.skin.getDrawable("popup_bg"));
        popupBg.setHeight(540);
        // Centres the background on the point (360, 640); its height is forced to 540, while its
        // width comes from the drawable.
        popupBg.setPosition(360 - popupBg.getWidth() / 2, 640 - popupBg.getHeight() / 2);
        table.addActor(popupBg);

        Label newGameLabel = new Label(game.getTranslationFor(game.getCurrentLanguage(), "New Game"), ar50);
        newGameLabel.setPosition(popupBg.getX() + popupBg.getWidth() / 2, popupBg.getTop() - 41.5f, Align.center);
        table.addActor(newGameLabel);

        // The row text is the translations of "Play in", the level word and "Mode" joined by
        // spaces, with the last two lowercased.
        Label expertLabel = new Label(String.format("%s %s %s",
                game.getTranslationFor(game.getCurrentLanguage(), "Play in"),
                game.getTranslationFor(game.getCurrentLanguage(), "Expert").toLowerCase(),
                game.getTranslationFor(game.getCurrentLanguage(), "Mode").toLowerCase()), ar35);
        // This key is what ModeSelectionNotifier later passes to the listener.
        expertLabel.setUserObject("expert");
        expertLabel.setSize(popupBg.getWidth() * .95f, 90);
        // Rows are 90 high and stack downward from 83 below the background top, so their bottoms
        // sit at top-173, top-263, top-353, top-443 and top-533. That leaves 7 units to the bottom
        // of the 540-high background.
        expertLabel.setPosition(popupBg.getX() + 28, popupBg.getTop() - 83 - expertLabel.getHeight());
        table.addActor(expertLabel);
        Actor expertLine = new Image(game.skin.getDrawable("black-line"));
        // Each separator is centred horizontally on the background at the bottom edge of its row;
        // the two-player row gets none.
        expertLine.setPosition(popupBg.getX() + popupBg.getWidth() / 2, expertLabel.getY(), Align.center);
        table.addActor(expertLine);

        Label hardLabel = new Label(String.format("%s %s %s",
                game.getTranslationFor(game.getCurrentLanguage(), "Play in"),
                game.getTranslationFor(game.getCurrentLanguage(), "Hard").toLowerCase(),
                game.getTranslationFor(game.getCurrentLanguage(), "Mode").toLowerCase()), ar35);
        hardLabel.setUserObject("hard");
        hardLabel.setSize(popupBg.getWidth() * .95f, 90);
        hardLabel.setPosition(popupBg.getX() + 28, expertLabel.getY() - hardLabel.getHeight());
        table.addActor(hardLabel);
        Actor hardLine = new Image(game.skin.getDrawable("black-line"));
        hardLine.setPosition(popupBg.getX() + popupBg.getWidth() / 2, hardLabel.getY(), Align.center);
        table.addActor(hardLine);

        Label mediumLabel = new Label(String.format("%s %s %s",
                game.getTranslationFor(game.getCurrentLanguage(), "Play in"),
                game.getTranslationFor(game.getCurrentLanguage(), "Medium").toLowerCase(),
                game.getTranslationFor(game.getCurrentLanguage(), "Mode").toLowerCase()), ar35);
        mediumLabel.setUserObject("medium");
        mediumLabel.setSize(popupBg.getWidth() * .95f, 90);
        mediumLabel.setPosition(popupBg.getX() + 28, hardLabel.getY() - mediumLabel.getHeight());
        table.addActor(mediumLabel);
        Actor mediumLine = new Image(game.skin.getDrawable("black-line"));
        mediumLine.setPosition(popupBg.getX() + popupBg.getWidth() / 2, mediumLabel.getY(), Align.center);
        table.addActor(mediumLine);

        Label easyLabel = new Label(String.format("%s %s %s",
                game.getTranslationFor(game.getCurrentLanguage(), "Play in"),
                game.getTranslationFor(game.getCurrentLanguage(), "Easy").toLowerCase(),
                game.getTranslationFor(game.getCurrentLanguage(), "Mode").toLowerCase()), ar35);
        easyLabel.setUserObject("easy");
        easyLabel.setSize(popupBg.getWidth() * .95f, 90);
        easyLabel.setPosition(popupBg.getX() + 28, mediumLabel.getY() - easyLabel.getHeight());
        table.addActor(easyLabel);
        Actor easyLine = new Image(game.skin.getDrawable("black-line"));
        easyLine.setPosition(popupBg.getX() + popupBg.getWidth() / 2, easyLabel.getY(), Align.center);
        table.addActor(easyLine);

        Label twoPlayerLabel = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Two player mode"), ar35);
        twoPlayerLabel.setUserObject("twoPlayer");
        twoPlayerLabel.setSize(popupBg.getWidth() * .95f, 90);
        twoPlayerLabel.setPosition(popupBg.getX() + 28, easyLabel.getY() - twoPlayerLabel.getHeight());
        table.addActor(twoPlayerLabel);

        // A single listener for every row, so its chosen flag blocks a second pick from any of
        // them.
        ModeClickListener clickListener = new ModeClickListener(this, game, listener);
        expertLabel.addListener(clickListener);
        hardLabel.addListener(clickListener);
        mediumLabel.addListener(clickListener);
        easyLabel.addListener(clickListener);
        twoPlayerLabel.addListener(clickListener);

        addActor(table);
        // The table starts collapsed; show grows it to full size.
        table.setScale(0f);

        // A tap outside the background's bounds acts as a back press. The bounds are in table
        // coordinates and are compared with the dialog-local tap point.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (y < popupBg.getY() || y > popupBg.getTop()
                        || x < popupBg.getX() || x > popupBg.getRight())
                    onBackPressed();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Paints the full-screen game background behind the popup content on every frame.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(final Action action) {
        // Cleared before the animation starts, so a back press during the scale-down does not
        // start a second hide.
        isDialogOpen = false;
        table.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, .25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog hide runs only after the 0.25 s scale-down, so the content
                        // stays on stage while it shrinks.
                        ModePopup.super.hide(action);
                    }
                })
        ));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isDialogOpen) hide();
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // The scale is reset to 0 first, so a popup shown again after a hide grows from nothing.
        table.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.scaleTo(1, 1, .25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        isDialogOpen = true;
                    }
                })
        ));
        return super.show(stage, action);
    }
}
