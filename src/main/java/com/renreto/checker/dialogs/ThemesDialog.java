/*
 * Builds a full-screen theme picker: a 600-high popup with a title and five theme thumbnails,
 * three in a top row and two below. Each thumbnail draws a selection frame whenever its key
 * matches the game's selected theme, and one shared ThemeClickListener routes taps to the game and
 * the optional callback. Opening and closing scale the whole table around the screen center over
 * 0.25 s, and isDialogOpen is true only between the end of the grow and the start of the shrink.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;

public class ThemesDialog extends MyDialog {
    public interface ThemeChangeCallback {
        void onThemeChanged(String newTheme);
    }

    private Checker game;
    /**
     * Guards onBackPressed, so back presses or outside taps during either animation do nothing.
     */
    private boolean isDialogOpen;

    /**
     * Holds every child actor; scaling it animates the whole dialog.
     */
    private final Table table;

    public ThemesDialog(final Checker checker, final ThemeChangeCallback callback) {
        super(checker.ar20, Color.WHITE);

        this.game = checker;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        // Transform must be on for the scale actions to affect how the children are drawn; the
        // centered origin makes them grow and shrink around the screen middle.
        table.setTransform(true);

        Image popup = new Image(checker.skin.getDrawable("popup_bg"));
        popup.setHeight(600);
        // Centered on screen: with a screen height H the popup spans H/2 - 300 to H/2 + 300.
        popup.setPosition((Checker.WIDTH/2) - popup.getWidth() / 2, (Checker.HEIGHT / 2) - popup.getHeight()/2);
        table.addActor(popup);

        Label label = new Label(
                checker.getTranslationFor(checker.getCurrentLanguage(), "Themes").toUpperCase(),
                new Label.LabelStyle(checker.ar50, Color.valueOf("FEEEC9")));
        // The label's center sits 41.5 below the popup top.
        label.setPosition(popup.getX() + popup.getWidth() / 2, popup.getTop() - 40 - 1.5f, Align.center);
        table.addActor(label);

        final Drawable selectDrawable = checker.skin.getDrawable("theme/select");

        Image theme1 = new Image(checker.skin.getDrawable("theme/1")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                // Checked every frame against the game, so a new selection moves the frame without
                // rebuilding the dialog; the frame is drawn after the thumbnail, on top of it and
                // 5 wider.
                if ("theme1".equals(checker.getSelectedTheme())) {
                    selectDrawable.draw(batch, getX(), getY(), getWidth() + 5, getHeight());
                }
            }
        };
        // Left edge 25 inside the popup; top edge 123 below the popup top, the same for the whole
        // first row.
        theme1.setPosition(popup.getX() + 25 + theme1.getWidth()/2, popup.getTop() - 80 - 3 - 40 - theme1.getHeight() / 2, Align.center);
        table.addActor(theme1);

        Image theme2 = new Image(checker.skin.getDrawable("theme/2")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                if ("theme2".equals(checker.getSelectedTheme())) {
                    selectDrawable.draw(batch, getX(), getY(), getWidth() + 5, getHeight());
                }
            }
        };
        // Centered horizontally in the popup.
        theme2.setPosition(popup.getX() + popup.getWidth()/2, popup.getTop() - 80 - 3 - 40 - theme2.getHeight() / 2, Align.center);
        table.addActor(theme2);

        Image theme3 = new Image(checker.skin.getDrawable("theme/3")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                if ("theme3".equals(checker.getSelectedTheme())) {
                    selectDrawable.draw(batch, getX(), getY(), getWidth() + 5, getHeight());
                }
            }
        };
        // Mirrors theme1: right edge 25 inside the popup's right side.
        theme3.setPosition(popup.getRight() - 25 - theme3.getWidth()/2, popup.getTop() - 80 - 3 - 40 - theme3.getHeight() / 2, Align.center);
        table.addActor(theme3);

        Image theme4 = new Image(checker.skin.getDrawable("theme/4")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                if ("theme4".equals(checker.getSelectedTheme())) {
                    selectDrawable.draw(batch, getX(), getY(), getWidth() + 5, getHeight());
                }
            }
        };
        // theme1.getY() is theme1's bottom edge, so the second row's top edge is 30 below the
        // first row; left edge 120 inside the popup.
        theme4.setPosition(popup.getX() + 100 + 20 + theme4.getWidth() / 2, theme1.getY() - 30 - theme4.getHeight() / 2, Align.center);
        table.addActor(theme4);

        Image theme5 = new Image(checker.skin.getDrawable("theme/5")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                if ("theme5".equals(checker.getSelectedTheme())) {
                    selectDrawable.draw(batch, getX(), getY(), getWidth() + 5, getHeight());
                }
            }
        };
        // Mirrors theme4 from the right side.
        theme5.setPosition(popup.getRight() - 100 - 20 - theme5.getWidth() / 2, theme1.getY() - 30 - theme5.getHeight() / 2, Align.center);
        table.addActor(theme5);

        // These keys must match the strings tested in each draw override, since ThemeApplyRunnable
        // sends the user object to the game as the new theme.
        theme1.setUserObject("theme1");
        theme2.setUserObject("theme2");
        theme3.setUserObject("theme3");
        theme4.setUserObject("theme4");
        theme5.setUserObject("theme5");

        // A single listener serves all five images and tells them apart through the event target.
        ClickListener clickListener = new ThemeClickListener(this, checker, callback);

        theme1.addListener(clickListener);
        theme2.addListener(clickListener);
        theme3.addListener(clickListener);
        theme4.addListener(clickListener);
        theme5.addListener(clickListener);


        addActor(table);

        // A tap outside the popup rectangle closes the dialog. The bounds come from popup in
        // table space, and the table is never moved from the origin.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                if (y < popup.getY() || y > popup.getTop() || x < popup.getX() || x > popup.getRight())
                    onBackPressed();
            }
        });
    }

    private void animateButtons(final Actor actor, final Runnable runnable) {
        actor.addAction(sequence(
                alpha(0.4f, 0.1f),
                alpha(1, 0.1f),
                run(runnable)
        ));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background is drawn under the popup across the whole screen before the children.
        this.game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(Action action) {
        // Cleared before the shrink starts, so another back press during it cannot start a second
        // hide.
        isDialogOpen = false;
        table.addAction(sequence(
                scaleTo(0, 0, 0.25f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // The parent's hide runs only after the 0.25 s shrink; ThemesDialog.super
                        // reaches MyDialog's hide from inside the anonymous Runnable.
                        ThemesDialog.super.hide(action);
                    }
                })
        ));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The parent's handling runs in every case; the hide follows only once the open animation
        // has finished.
        if (isDialogOpen) {
            hide();
        }
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // Snaps the table to zero scale before growing it over 0.25 s, so it always opens from
        // nothing even if an earlier scale remains.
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
