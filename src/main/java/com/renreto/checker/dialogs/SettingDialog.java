/*
 * Builds a full-screen settings panel with toggles for sound, music, undo and three rule displays,
 * plus language, theme and side choices. Each toggle reads its starting state from the shared game
 * object and writes the flipped value back on tap. The constructor stacks the rows top-down,
 * placing each one just below the previous, all inside one transformable table. show and hide
 * scale that table from zero to full size and back over 0.25 s. Choosing a side while a game
 * screen is active closes the panel and asks for a mode before a game is started through
 * startGameIn.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.Language;
import com.renreto.checker.OnLanguageSelectedListener;
import com.renreto.checker.screen.GameScreen;
import com.renreto.checker.screen.MenuScreen;
import com.renreto.checker.util.TaskListener;

import java.util.Locale;

public class SettingDialog extends MyDialog {

    /**
     * Shared source of the skin, fonts, translations, stored settings and screen switching; every
     * listener here reads and writes through it.
     */
    private final Checker game;
    private final Table table;
    /**
     * True only from the end of the opening animation until hide starts, so onBackPressed ignores
     * back presses while the panel is growing or shrinking.
     */
    private boolean isDialogOpen;

    public SettingDialog(final Checker game) {
        this.game = game;
        table = new Table();
        // The table covers the whole virtual screen, and its origin is set to its centre with
        // transform on. Without setTransform(true), the scaleTo actions in show and hide would not
        // visibly scale the children.
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        table.setTransform(true);

        Actor bg = new Image(game.skin.getDrawable("popup_bg"));
        bg.setSize(730, 1300);
        // Centres the 730x1300 panel on (360, 635): x = 360 - 365 = -5 and y = 635 - 650 = -15, so
        // the panel reaches slightly past the left and bottom edges.
        bg.setPosition(360 - bg.getWidth() / 2, 640 - 5 - bg.getHeight() / 2);
        table.addActor(bg);

        Label label = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Settings"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        // Align.center places the label's centre at the given point, so adding half its width
        // keeps its left edge at bg.getX() + 100.
        label.setPosition(bg.getX() + 100 + label.getWidth() / 2, bg.getTop() - 41.5f, Align.center);
        table.addActor(label);

        label = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Privacy Policy"), new Label.LabelStyle(game.ar20, Color.valueOf("FEEEC9")));
        // Right-aligns the label so its right edge sits 15 units inside the panel width, measured
        // from x = 0 rather than from bg.getX().
        label.setPosition(bg.getWidth() - 15 - label.getWidth(), bg.getTop() - 83);
        table.addActor(label);
        label.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the tap as handled, so the stage reports the input as consumed.
                event.handle();
                game.playClickSound();
                game.showPrivacy(true);
            }
        });

        Actor actor = new Image(game.skin.getDrawable("arrow-setting"));
        // Centres the back arrow at x = 50 on the same horizontal line as the title (41.5 below
        // the panel top).
        actor.setPosition(50 - actor.getWidth() / 2, bg.getTop() - 41.5f - actor.getHeight() / 2);
        table.addActor(actor);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onBackPressed();
            }
        });

        // ImageButton's arguments are up, down and checked drawables, so the checked state shows
        // "on" and the unchecked state shows "off"; the last argument draws a divider under the
        // row.
        final OptionRow soundRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Sound"), null, new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), true);
        // The first row's top edge lines up with the privacy label, 83 below the panel top; every
        // later row takes its y from the row above it.
        soundRow.setPosition(0, bg.getTop() - 83 - soundRow.getHeight());
        table.addActor(soundRow);

        final OptionRow musicRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Music"), null, new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), true);
        musicRow.setPosition(0, soundRow.getY() - musicRow.getHeight());
        table.addActor(musicRow);

        final OptionRow undoMoveRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Undo"), game.getTranslationFor(game.getCurrentLanguage(), "use only in cpu mode"), new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), true);
        undoMoveRow.setPosition(0, musicRow.getY() - undoMoveRow.getHeight());
        table.addActor(undoMoveRow);

        label = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Themes & Language"), new Label.LabelStyle(game.ar35, Color.valueOf("6E3D22")));
        label.setPosition(20, undoMoveRow.getY() - 80);
        table.addActor(label);

        // The flag key comes from the enum name lowercased with Locale.ENGLISH, so the key stays
        // the same on devices whose default locale changes letter casing, such as Turkish dotted
        // and dotless i.
        actor = new Image(game.skin.getDrawable("lang/" + game.getCurrentLanguage().name().toLowerCase(Locale.ENGLISH)));
        actor.setSize(100, 99);
        final OptionRow languageRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Language"), null, actor, true);
        languageRow.setPosition(0, label.getY() - languageRow.getHeight() - 30);
        table.addActor(languageRow);
        // Lifts the flag 10 units above the vertical centre that OptionRow gave it.
        OptionRow.getControl(languageRow).setY(OptionRow.getControl(languageRow).getY() + 10);

        // Removes every "theme" substring from the stored theme name to build the icon key; for
        // example "theme3" gives "theme/3".
        actor = new Image(game.skin.getDrawable("theme/" + game.getSelectedTheme().replace("theme", "")));
        actor.setSize(70, 70);
        final OptionRow themesRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Themes"), null, actor, true);
        themesRow.setPosition(0, languageRow.getY() - themesRow.getHeight());
        table.addActor(themesRow);

        final OptionRow playAsRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Play as a"), null, new PlayAsSelector(), true);
        playAsRow.setPosition(0, themesRow.getY() - playAsRow.getHeight());
        table.addActor(playAsRow);

        label = new Label(game.getTranslationFor(game.getCurrentLanguage(), "Rules"), new Label.LabelStyle(game.ar35, Color.valueOf("6E3D22")));
        label.setPosition(20, playAsRow.getY() - 80);
        table.addActor(label);

        final OptionRow dangerBoxRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Danger Box Show"), null, new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), true);
        dangerBoxRow.setPosition(0, label.getY() - dangerBoxRow.getHeight() - 30);
        table.addActor(dangerBoxRow);

        final OptionRow legalMoveRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Show Legal Move"), null, new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), true);
        legalMoveRow.setPosition(0, dangerBoxRow.getY() - legalMoveRow.getHeight());
        table.addActor(legalMoveRow);

        final OptionRow lastMoveRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Show Last Move"), null, new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), true);
        lastMoveRow.setPosition(0, legalMoveRow.getY() - lastMoveRow.getHeight());
        table.addActor(lastMoveRow);

        // false leaves this last row without a divider.
        final OptionRow mandatoryCaptureRow = new OptionRow(game.getTranslationFor(game.getCurrentLanguage(), "Mandatory Capture"), null, new ImageButton(game.skin.getDrawable("off"), null, game.skin.getDrawable("on")), false);
        mandatoryCaptureRow.setPosition(0, lastMoveRow.getY() - mandatoryCaptureRow.getHeight());
        table.addActor(mandatoryCaptureRow);

        // The version text is right-aligned 10 units from the screen's right edge and 5 units
        // above the bottom.
        label = new Label(String.format("%s %s", game.getTranslationFor(game.getCurrentLanguage(), "Version"), game.getVersionCode()), new Label.LabelStyle(game.ar20, Color.valueOf("707070")));
        label.setPosition(Checker.WIDTH - label.getWidth() - 10, 5);
        table.addActor(label);

        addActor(table);

        ((ImageButton) OptionRow.getControl(soundRow)).setChecked(game.getSoundStatus());
        // The listener flips the stored value and then forces the button back to that value, so
        // the button always matches storage even though the button also toggles its own checked
        // state on click.
        OptionRow.getControl(soundRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setSoundStatus(!game.getSoundStatus());
                ((ImageButton) OptionRow.getControl(soundRow)).setChecked(game.getSoundStatus());
            }
        });

        ((ImageButton) OptionRow.getControl(musicRow)).setChecked(game.getMusicStatus());
        OptionRow.getControl(musicRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setMusicStatus(!game.getMusicStatus());
                ((ImageButton) OptionRow.getControl(musicRow)).setChecked(game.getMusicStatus());
                // After the flip, music is started or stopped to match the new stored value.
                if (game.getMusicStatus()) game.playMusic();
                else game.stopMusic();
            }
        });

        ((ImageButton) OptionRow.getControl(undoMoveRow)).setChecked(game.getUndoStatus());
        OptionRow.getControl(undoMoveRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setUndoStatus(!game.getUndoStatus());
                ((ImageButton) OptionRow.getControl(undoMoveRow)).setChecked(game.getUndoStatus());
            }
        });

        ((ImageButton) OptionRow.getControl(dangerBoxRow)).setChecked(game.getDangerBoxStatus());
        OptionRow.getControl(dangerBoxRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setDangerBoxStatus(!game.getDangerBoxStatus());
                ((ImageButton) OptionRow.getControl(dangerBoxRow)).setChecked(game.getDangerBoxStatus());
            }
        });

        ((ImageButton) OptionRow.getControl(legalMoveRow)).setChecked(game.getShowLegalMoveStatus());
        OptionRow.getControl(legalMoveRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setShowLegalMoveStatus(!game.getShowLegalMoveStatus());
                ((ImageButton) OptionRow.getControl(legalMoveRow)).setChecked(game.getShowLegalMoveStatus());
            }
        });

        ((ImageButton) OptionRow.getControl(lastMoveRow)).setChecked(game.getLastMoveStatus());
        OptionRow.getControl(lastMoveRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setLastMoveStatus(!game.getLastMoveStatus());
                ((ImageButton) OptionRow.getControl(lastMoveRow)).setChecked(game.getLastMoveStatus());
            }
        });

        ((ImageButton) OptionRow.getControl(mandatoryCaptureRow)).setChecked(game.getMandatoryCaptureStatus());
        OptionRow.getControl(mandatoryCaptureRow).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.setMandatoryCaptureStatus(!game.getMandatoryCaptureStatus());
                ((ImageButton) OptionRow.getControl(mandatoryCaptureRow)).setChecked(game.getMandatoryCaptureStatus());
            }
        });

        // The listener sits on the whole row, so a tap on the title also opens the language
        // picker.
        languageRow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                SelectLanguageDialog dialog = new SelectLanguageDialog(game, new OnLanguageSelectedListener() {
                    @Override
                    public void onSelected(final Language language) {
                        // The language switch runs 0.4 s later, while hide() below runs at once,
                        // so the switch happens after this panel's 0.25 s close animation has had
                        // time to finish.
                        game.delay(0.4f, new TaskListener() {
                            @Override
                            public void onTaskComplete() {
                                game.setCurrentLanguage(language);
                                // Only the screen currently shown is told to refresh, through the
                                // game's menuScreen or gameScreen fields. This panel's own labels
                                // were translated once in the constructor and do not change.
                                if (game.getScreen() instanceof MenuScreen) {
                                    game.menuScreen.onLanguageChanged();
                                } else if (game.getScreen() instanceof GameScreen) {
                                    game.gameScreen.onLanguageChanged();
                                }
                            }
                        });
                        hide();
                    }
                });
                dialog.show(game.stage);
            }
        });

        themesRow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();

                // The callback swaps the theme icon in place using the same key rule as the
                // constructor, and reapplies the theme only when a game screen is showing.
                ThemesDialog themesDialog = new ThemesDialog(game, new ThemesDialog.ThemeChangeCallback() {
                    @Override
                    public void onThemeChanged(final String theme) {
                        ((Image) OptionRow.getControl(themesRow)).setDrawable(game.skin.getDrawable("theme/" + theme.replace("theme","")));
                        if (game.getScreen() instanceof GameScreen)
                            ((GameScreen) game.getScreen()).applyTheme();
                    }
                });
                themesDialog.show(game.stage);
            }
        });
    }

    /**
     * "twoPlayer" starts a human-vs-human game; any other string is stored as the CPU difficulty.
     * The analytics event name reads game.getDifficulty() after it has been set, so it reflects
     * the stored value.
     */
    private void startGameIn(final String difficulty) {
        // Screen switching is deferred by 0.25 s, and both branches end by setting the game
        // screen.
        game.delay(0.25f, new TaskListener() {
            @Override
            public void onTaskComplete() {
                if ("twoPlayer".equals(difficulty)) {
                    game.gameScreen.isGameHumanVsCpu = false;
                    game.logEvent("playing_game_against", "twoPlayer");
                    game.setScreen(game.gameScreen);
                } else {
                    game.gameScreen.isGameHumanVsCpu = true;
                    game.setDifficulty(difficulty);
                    game.logEvent("playing_game_against_with_" + game.getDifficulty() + "_level", "vsAndroid");
                    game.setScreen(game.gameScreen);
                }
            }
        });
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The full-screen background is drawn before the dialog content, so nothing beneath the
        // dialog shows through.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(final Action action) {
        // Cleared before the animation, so back presses during the shrink do nothing.
        isDialogOpen = false;
        // Shrinks the table to zero over 0.25 s and only then runs the base hide with the caller's
        // action, so removal waits for the animation.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                SettingDialog.super.hide(action);
            }
        })));
    }

    @Override
    public void onBackPressed() {
        game.playClickSound();
        if (isDialogOpen) hide();
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // Scale is reset to zero first, so every show starts collapsed whatever scale a previous
        // hide left. isDialogOpen turns true only when the growth finishes.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        })));
        // The base show runs immediately, so the dialog is already on the stage while the table
        // grows.
        return super.show(stage, action);
    }

    /**
     * Two token images side by side; each image's user object holds whether it stands for black.
     * The highlight sprite follows the stored side, while the 1.1 scale follows the last tap.
     */
    public class PlayAsSelector extends WidgetGroup {

        public PlayAsSelector() {
            final Sprite sprite = game.skin.getSprite("token-select");

            // The selected token gets the highlight sprite drawn over it
            final Image blackToken = new Image(game.skin.getDrawable("splash-token-2")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (game.getPlayAsBlackStatus()) {
                        // The highlight is drawn 4 units wider and 6 taller than the token, offset
                        // by (-1, -5), using the token's scale and rotation so it grows with the
                        // 1.1 enlargement.
                        batch.draw(sprite, getX() - 1, getY() - 5, getOriginX(), getOriginY(), getWidth() + 4, getHeight() + 6, getScaleX(), getScaleY(), getRotation());
                    }
                }
            };
            blackToken.setUserObject(true);
            final Image whiteToken = new Image(game.skin.getDrawable("splash token")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (!game.getPlayAsBlackStatus()) {
                        batch.draw(sprite, getX() - 1, getY() - 5, getOriginX(), getOriginY(), getWidth() + 4, getHeight() + 6, getScaleX(), getScaleY(), getRotation());
                    }
                }
            };
            whiteToken.setUserObject(false);

            blackToken.setSize(65, 65);
            whiteToken.setSize(65, 65);
            blackToken.setOrigin(Align.center);
            whiteToken.setOrigin(Align.center);
            // The group size is 65 + 65 + 20 = 150 wide and 65 tall, matching the 20-unit gap used
            // below.
            setSize(blackToken.getWidth() + whiteToken.getWidth() + 20, blackToken.getHeight());

            addActor(blackToken);
            whiteToken.setX(blackToken.getRight() + 20);
            addActor(whiteToken);

            // The starting enlargement marks the stored side.
            if (game.getPlayAsBlackStatus()) blackToken.setScale(1.1f);
            else whiteToken.setScale(1.1f);

            ClickListener listener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    game.playClickSound();
                    blackToken.setScale(1f);
                    whiteToken.setScale(1f);
                    // Both images share one listener, so the event target decides which side was
                    // picked; its user object is cast back to Boolean below.
                    final Actor actor = event.getTarget();
                    actor.setScale(1.1f);
                    final Boolean playAsBlack = (Boolean) actor.getUserObject();

                    // On a game screen, the panel closes and a mode popup appears 0.3 s later. The
                    // side is stored only inside onModeSelected, so until then the highlight stays
                    // on the old side while the scale already marks the new one.
                    if (game.getScreen() instanceof GameScreen) {
                        hide();
                        game.delay(0.3f, new TaskListener() {
                            @Override
                            public void onTaskComplete() {
                                ModePopup modePopup = new ModePopup(game, new ModePopup.ModeSelectionListener() {
                                    @Override
                                    public void onModeSelected(String mode) {
                                        game.setPlayAsBlackStatus(playAsBlack);
                                        startGameIn(mode);
                                    }
                                });

                                modePopup.show(game.stage);
                            }
                        });
                    } else {
                        // Outside a game, the side is stored at once, and the highlight moves on
                        // the next draw.
                        game.setPlayAsBlackStatus(playAsBlack);
                    }
                }
            };
            blackToken.addListener(listener);
            whiteToken.addListener(listener);
        }
    }


    /**
     * A full-width row 85 units tall, with the title block on the left, an optional control on the
     * right and an optional divider along its bottom edge.
     */
    public class OptionRow extends WidgetGroup {
        public final Label titleLabel, descLabel;
        public Actor control;

        public OptionRow(String title, String desc, Actor control, boolean line) {
            setSize(Checker.WIDTH, 85);

            Label.LabelStyle headerLabelStyle = new Label.LabelStyle(game.ar30, Color.valueOf("5B5B5B"));
            Label.LabelStyle descLabelStyle = new Label.LabelStyle(game.ar20, Color.valueOf("B9B9B9"));
            titleLabel = new Label(title, headerLabelStyle);
            if (desc != null)
                descLabel = new Label(desc, descLabelStyle);
            else
                descLabel = null;

            WidgetGroup group = new WidgetGroup();
            // The text block is 60% of the row width and as tall as the title plus the
            // description, if there is one.
            group.setSize(getWidth() * 0.6f, titleLabel.getHeight() + (descLabel != null ? descLabel.getHeight() : 0));
            // The title sits at the top of the block, and the description keeps its default (0,
            // 0), so it lies underneath.
            titleLabel.setPosition(0, group.getTop() - titleLabel.getHeight());
            group.addActor(titleLabel);
            if (descLabel != null) group.addActor(descLabel);
            // Centres the block vertically; for example, a 45-tall block gets y = (85 - 45) / 2 =
            // 20.
            group.setPosition(20, (getHeight() - group.getHeight()) / 2);
            addActor(group);

            if (control != null) {
                // Right-aligns the control 20 units from the row edge and centres it vertically.
                // When control is null, the field stays null.
                control.setPosition(getWidth() - 20 - control.getWidth(), (getHeight() - control.getHeight()) / 2);
                addActor(control);
                this.control = control;
            }

            if (line) {
                Actor divider = new Image(game.skin.getDrawable("black-line"));
                divider.setWidth(getWidth());
                // The divider spans the full row along its bottom edge.
                divider.setPosition(0, 0);
                addActor(divider);
            }
        }

        /**
         * Returns the row's control as a plain Actor; the constructor casts it to ImageButton or
         * Image according to what each row was built with.
         */
        public static Actor getControl(OptionRow optionRow) {
            return optionRow.control;
        }
    }
}
