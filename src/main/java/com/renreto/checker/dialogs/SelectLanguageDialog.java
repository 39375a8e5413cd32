/*
 * Shows a popup for choosing the app language: one flag per Language value laid out four per row,
 * with a single selected flag marked by a check mark. selectedFlag holds the current choice; a tap
 * on another flag moves the mark and the disabled touch state to it. Done logs the choice, starts
 * the shrink-out and posts the listener call for the next frame, while back does the same without
 * logging. canTouch is raised when the scale-in ends and dropped as soon as a hide begins, so
 * taps, Done and back are ignored while the popup is animating.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.Language;
import com.renreto.checker.OnLanguageSelectedListener;

import java.util.Locale;

public class SelectLanguageDialog extends MyDialog {

    private final Table table;

    private final Checker game;

    private boolean isDialogOpen;

    /**
     * Blocks every input path until show()'s scale-in ends and again from the first hide, so Done
     * or back can report only once.
     */
    boolean canTouch;

    private OnLanguageSelectedListener listener;

    /**
     * The only flag marked selected; its touch is disabled, so tapping it again does nothing. It
     * stays null only if no Language equals the current one.
     */
    LanguageFlag selectedFlag;

    public SelectLanguageDialog(final Checker game, final OnLanguageSelectedListener listener) {
        this.game = game;
        this.listener = listener;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);
        addActor(table);

        Image bgImage = new Image(game.skin.getDrawable("popup_bg"));
        bgImage.setSize(617, 700);
        // Align.center makes (360, 640) the center of the 617 x 700 background.
        bgImage.setPosition(360, 640, Align.center);
        table.addActor(bgImage);

        Label title = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Select Your Language"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        title.setPosition(bgImage.getX() + bgImage.getWidth() / 2, bgImage.getTop() - 41.5f, Align.center);
        table.addActor(title);

        Table languages = new Table();
        languages.align(Align.top);
        languages.setSize(bgImage.getWidth() * 0.95f, 350);
        // Centers the grid inside the background and puts its top 20 px below the title's bottom;
        // for example its width is 617 * 0.95 = 586.15, so it starts 15.425 px right of the
        // background's left edge.
        languages.setPosition(bgImage.getX() + (bgImage.getWidth() - languages.getWidth()) / 2, title.getY() - 20 - languages.getHeight());
        table.addActor(languages);

        // four flags per row
        Language[] values = Language.values();
        for (int i = 0; i < values.length; i++) {
            LanguageFlag flag = new LanguageFlag(game, values[i]);
            flag.setSelected(values[i] == game.getCurrentLanguage());
            languages.add(flag).width(flag.getWidth()).height(flag.getHeight()).pad(10f);
            // A new row starts after every fourth flag; at i = 3, (3 + 1) % 4 is 0, so flags five
            // onward go to the next row.
            if (((i + 1) % 4) == 0) languages.row();

            if (flag.isSelected()) selectedFlag = flag;
        }

        if (selectedFlag != null) {
            // The preselected flag gets the same disabled touch state that a tap gives a newly
            // chosen flag; the setSelected call repeats the value set in the loop.
            selectedFlag.setTouchable(Touchable.disabled);
            selectedFlag.setSelected(true);
        }

        languages.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (canTouch) {
                    game.playClickSound();
                    // A hit on a flag's picture or check mark has the LanguageFlag as its parent;
                    // taps in the gaps between flags hit the grid table itself and are ignored.
                    if (event.getTarget() != null && (event.getTarget() instanceof Image || event.getTarget() instanceof Label)) {
                        LanguageFlag targetFlag = (LanguageFlag) event.getTarget().getParent();
                        if (selectedFlag != null) {
                            // The old flag is unmarked and made tappable again before the new one
                            // is marked and disabled, keeping exactly one flag selected.
                            selectedFlag.setSelected(false);
                            selectedFlag.setTouchable(Touchable.enabled);
                        }
                        selectedFlag = targetFlag;
                        selectedFlag.setTouchable(Touchable.disabled);
                        selectedFlag.setSelected(true);

                    }
                }
            }
        });

        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-1"), null, null, game.ar40);
        style.fontColor = Color.valueOf("FEEEC9");
        style.up.setLeftWidth(30);
        style.up.setRightWidth(30);
        final ImageTextButton done = new ImageTextButton(game.getTranslationFor(game.getCurrentLanguage(), "Done"), style);
        done.setHeight(65);
        done.setPosition(360, bgImage.getY() + 60, Align.center);

        done.setOrigin(Align.center);
        table.addActor(done);

        done.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                if (canTouch) {
                    if (selectedFlag != null) {
                        // The event carries the enum constant's name of the chosen language.
                        game.logEvent("LANGUAGE_SELECTED", selectedFlag.language.name());
                        hide();
                        if (listener != null) {
                            // Posting defers the callback to the start of a later frame, after
                            // this click has been processed and the shrink-out has been queued.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSelected(selectedFlag.getLanguage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void hide(final Action action) {
        isDialogOpen = false;
        canTouch = false;
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                SelectLanguageDialog.super.hide(action);
            }
        })));
    }

    @Override
    public void onBackPressed() {
        if (isDialogOpen && canTouch) {
            // Back reports whichever flag is currently marked, even one tapped without pressing
            // Done.
            super.onBackPressed();
            canTouch = false;
            hide();
            if (listener != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSelected(selectedFlag.getLanguage());
                    }
                });
            }
        }
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
                canTouch = true;
            }
        })));
        return super.show(stage, action);
    }

    /**
     * Flag picture with a check-mark overlay whose visibility follows the selected field.
     */
    public class LanguageFlag extends WidgetGroup {

        private Language language;

        public boolean selected = false;

        private final Image checkMark;

        public LanguageFlag(Checker game, Language lang) {
            this.language = lang;
            // Drawable names are built from the lowercased enum name; the fixed English locale
            // keeps that lowercasing independent of the device locale.
            Image flag = new Image(game.skin.getDrawable("lang/" + lang.name().toLowerCase(Locale.ENGLISH)));
            setSize(flag.getWidth(), flag.getHeight());
            addActor(flag);

            checkMark = new Image(game.skin.getDrawable("lang/select"));
            checkMark.setSize(113, 73);
            // The 113 x 73 check mark is centered horizontally on the flag, 48 px above its bottom
            // edge.
            checkMark.setPosition(flag.getX() + (flag.getWidth() - checkMark.getWidth()) / 2, flag.getY() + 48);
            addActor(checkMark);
        }

        public Language getLanguage() {
            return language;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Visibility is synced after the children are drawn, so a selection change appears on
            // screen from the next frame.
            checkMark.setVisible(selected);
        }
    }

}
