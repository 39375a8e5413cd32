/*
 * Shows a feedback popup with a multi-line text area and Later/Submit buttons, on a table that
 * scales in on show and out on hide. Submit hides the dialog and passes the typed text to the
 * game's mail call, or shows a toast when the area is empty. Later goes through onBackPressed. A
 * small rounded texture is generated for the text cursor and released when the dialog leaves its
 * stage. isDialogOpen turns true only when the show animation finishes and false when hide starts,
 * so back presses during either animation do not start this class's hide.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.util.Toast;

public class FeedbackDialog extends MyDialog {
    private final Table table;
    /**
     * Defaults to false; it becomes true at the end of the show grow animation and false at the
     * start of hide.
     */
    private boolean isDialogOpen;
    private Checker game;
    /**
     * Owned by this dialog: it is created in the constructor and disposed in setStage when the
     * dialog is removed from its stage.
     */
    private final Texture texture;

    public FeedbackDialog(final Checker game) {
        super(game.ar20, Color.WHITE);
        this.game = game;
        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);

        final Image popup = new Image(game.skin.getDrawable("popup_bg"));
        popup.setHeight(550);
        // The popup's middle is at y 640, so with height 550 it spans y 365 to 915.
        popup.setPosition(Checker.WIDTH / 2f - popup.getWidth() / 2, 640 - popup.getHeight() / 2);
        table.addActor(popup);

        final Actor title = new Label(game.getTranslationFor(game.getCurrentLanguage(), "FEEDBACK"),
                new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        title.setPosition(popup.getX() + popup.getWidth() / 2, popup.getTop() - 41.5f, Align.center);
        table.addActor(title);

        // The pixmap is needed only to upload pixels, so it is disposed right after the Texture is
        // created from it, while the texture lives on as the cursor.
        final Pixmap pixmap = Toast.createRoundedRectangle(2, 10, 0, Color.valueOf("743D1F"));
        texture = new Texture(pixmap);
        pixmap.dispose();
        // Linear filtering smooths the rounded edges when the small texture is drawn at a size
        // other than its own.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegionDrawable cursor = new TextureRegionDrawable(texture);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle(game.ar30, Color.valueOf("743D1F"), cursor, null,
                game.skin.getDrawable("feedback-box"));
        // The 10-unit insets on every side keep typed text off the edges of the box drawable,
        // because the text area lays text out inside the background's border widths.
        style.background.setLeftWidth(10F);
        style.background.setRightWidth(10F);
        style.background.setTopHeight(10F);
        style.background.setBottomHeight(10F);

        final TextArea feedBackMessageField = new TextArea("", style);
        feedBackMessageField.setSize(popup.getWidth() * .9f, 250);
        feedBackMessageField.setMessageText(game.getTranslationFor(game.getCurrentLanguage(), "Describe your issue or idea."));
        // The text area is centered in the popup at 90 percent of its width.
        feedBackMessageField.setPosition(popup.getX() + popup.getWidth() / 2, popup.getY() + popup.getHeight() / 2, Align.center);
        table.addActor(feedBackMessageField);

        ImageTextButton.ImageTextButtonStyle buttonStyle = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-1"),
                null, null, game.ar35);
        buttonStyle.fontColor = Color.valueOf("FEEEC9");
        final ImageTextButton submit = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Submit"), buttonStyle);
        submit.setPosition(popup.getRight() - 50 - submit.getWidth(), popup.getY() + 30);
        table.addActor(submit);

        // Copying the style keeps the font and font color and swaps only the up drawable, so Later
        // differs from Submit only in its button image.
        buttonStyle = new ImageTextButton.ImageTextButtonStyle(buttonStyle);
        buttonStyle.up = game.skin.getDrawable("button-2");
        final ImageTextButton later = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Later"), buttonStyle);
        later.setPosition(popup.getX() + 50, popup.getY() + 30);
        table.addActor(later);

        later.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                animateButtons(later, new Runnable() {
                    @Override
                    public void run() {
                        // Going through onBackPressed makes Later act exactly like the back key,
                        // including the open check.
                        onBackPressed();
                    }
                });
            }
        });

        submit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                animateButtons(submit, new Runnable() {
                    @Override
                    public void run() {
                        String msg = feedBackMessageField.getText();
                        // Only an empty string is rejected; text made only of spaces counts as a
                        // message and is sent.
                        if (msg.isEmpty()) {
                            game.showToast(game.getTranslationFor(game.getCurrentLanguage(), "Please enter your suggestion."));
                        } else {
                            // Hide only starts the shrink animation, so sendMail runs straight
                            // away without waiting for it.
                            hide();
                            game.sendMail(msg);
                        }
                    }
                });
            }
        });

        addActor(table);
    }

    /**
     * Fades the button to 40 percent alpha over 0.1 seconds and back over 0.1 seconds, then runs
     * the task, so a click takes effect about 0.2 seconds later. Each call queues its own
     * sequence, so repeated clicks run the task repeatedly.
     */
    private void animateButtons(final Actor btn, final Runnable task) {
        final SequenceAction sequence = new SequenceAction();
        sequence.addAction(Actions.alpha(.4f, 0.1f));
        sequence.addAction(Actions.alpha(1, 0.1f));
        sequence.addAction(Actions.run(task));
        btn.addAction(sequence);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The game background is drawn first so the popup sits over a full-screen backdrop.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(final Action action) {
        isDialogOpen = false;
        final SequenceAction sequence = new SequenceAction();
        sequence.addAction(Actions.scaleTo(0, 0, 0.25f));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The dialog is removed from the stage only after the table reaches scale zero.
                FeedbackDialog.super.hide(action);
            }
        }));
        table.addAction(sequence);
    }

    @Override
    public void onBackPressed() {
        // The superclass handling runs first; this dialog then hides only if it is fully shown.
        super.onBackPressed();
        if (isDialogOpen)
            hide();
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
        final SequenceAction sequence = new SequenceAction();
        // Resetting to zero instantly makes each show grow from nothing over 0.25 seconds.
        sequence.addAction(Actions.scaleTo(0, 0));
        sequence.addAction(Actions.scaleTo(1, 1, 0.25f));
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
