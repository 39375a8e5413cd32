/*
 * Shows a popup congratulating the player on gaining undoCount undos, with a Done button that
 * closes it. It scales a full-screen table from zero to full size on show and back to zero on
 * hide, and back presses act only after the open animation has ended.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;

public class UndoAdded extends MyDialog {
    private Checker game;
    private boolean isDialogOpen = false;

    private Table table;

    public UndoAdded(final Checker checker, int undoCount) {
        // No explicit super call, so the parent's no-argument constructor is used.
        this.game = checker;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);

        Image popup = new Image(checker.skin.getDrawable("popup_bg"));
        // 440 high and centered on screen.
        popup.setHeight(440);
        popup.setPosition((Checker.WIDTH/2) - popup.getWidth()/2, (Checker.HEIGHT/2) - popup.getHeight()/2);
        table.addActor(popup);

        Label label = new Label(
                checker.getTranslationFor(checker.getCurrentLanguage(), "Congratulations").toUpperCase(),
                new Label.LabelStyle(checker.ar50, Color.valueOf("FEEEC9")));
        label.setPosition(popup.getX() + popup.getWidth()/2, popup.getTop() - 40 - 1.5f, Align.center);
        table.addActor(label);

        // Every "X" in the translated text is replaced by the count: with undoCount 3 and the text
        // "X undo added", the label reads "3 undo added".
        Label subtext = new Label(
                checker.getTranslationFor(checker.getCurrentLanguage(), "X undo added").replace("X", ""+undoCount),
                new Label.LabelStyle(checker.ar50, Color.valueOf("501E0F")));
        // Wrapping within 90% of the popup width keeps long translations inside the popup, each
        // line centered.
        subtext.setWrap(true);
        subtext.setAlignment(Align.center);
        subtext.setWidth(popup.getWidth() * 0.9f);
        // Centered on the screen's horizontal middle and the popup's vertical middle.
        subtext.setPosition(Checker.WIDTH/2, popup.getY() + popup.getHeight()/2, Align.center);
        table.addActor(subtext);

        final ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(checker.skin.getDrawable("button-1"), null, null, checker.ar45);
        style.fontColor = Color.valueOf("FEEEC9");

        final ImageTextButton doneButton = new ImageTextButton(checker.getTranslationFor(checker.getCurrentLanguage(), "Done"), style);
        doneButton.setHeight(65);
        // Horizontally centered, bottom edge 30 above the popup's bottom.
        doneButton.setPosition(Checker.WIDTH/2 - doneButton.getWidth()/2, popup.getY() + 30);
        // A centered origin makes the press pulse shrink the button toward its middle.
        doneButton.setOrigin(Align.center);
        table.addActor(doneButton);

        doneButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                checker.playClickSound();

                // The pulse takes 0.4 s in all (down to 0.9 scale and back), and hide starts only
                // after it ends.
                doneButton.addAction(sequence(
                        scaleTo(0.9f, 0.9f, 0.2f),
                        scaleTo(1.0f, 1.0f, 0.2f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        })
                ));
            }
        });

        addActor(table);
    }

    @Override
    public void hide(Action action) {
        // Cleared at once, so back presses during the 0.25 s shrink are ignored.
        isDialogOpen = false;
        table.addAction(sequence(
                scaleTo(0, 0, 0.25f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // The parent's hide waits until the table has shrunk to zero.
                        UndoAdded.super.hide(action);
                    }
                })
        ));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is ignored until the open animation has finished.
        if (isDialogOpen) {
            hide();
        }
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // Starts from zero scale so the grow always begins collapsed; isDialogOpen turns true when
        // it ends.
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
