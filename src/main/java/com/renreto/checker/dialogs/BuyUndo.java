/*
 * Shows a full-screen scene2d shop dialog with three paid undo packs on one panel and, on a second
 * panel below it, a rewarded video that grants five free undos. Tapping a paid pack plays a click,
 * asks the game to buy that many undos and logs an event, and the dialog stays open. The video
 * option checks availability, plays the ad, then hides the dialog and after 0.25 s, the length of
 * the shrink animation, either credits five undos and shows UndoAdded or reports a skip. Opening
 * and closing scale the content table as in BoardRulesDialog, and isDialogOpen is true only
 * between the end of the grow animation and the start of a hide. A back press while open hides the
 * dialog and shows an interstitial ad once the close animation has had time to finish.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.VideoAdListener;
import com.renreto.checker.util.TaskListener;

public class BuyUndo extends MyDialog {
    /**
     * True only after the open animation completes; gates onBackPressed so it acts only on a fully
     * open dialog.
     */
    private boolean isDialogOpen = false;
    private Checker game;
    private Table table;

    public BuyUndo(final Checker game) {
        this.game = game;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        // Transform lets the scale actions in show() and hide() resize the whole content around
        // the screen centre.
        table.setTransform(true);

        Image background = new Image(game.skin.getDrawable("popup_bg"));
        background.setHeight(440);
        // Centres the 440-unit-high panel on the point (360, 640).
        background.setPosition(360 - background.getWidth() / 2, 640 - background.getHeight() / 2);
        table.addActor(background);

        Label title = new Label(game.getTranslationFor(game.getCurrentLanguage(),"Buy Undos"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        title.setPosition(background.getX() + background.getWidth() / 2, background.getTop() - 83 / 2f, Align.center);
        table.addActor(title);

        // The amount is prefixed to the translated word, and the price shown is the translation of
        // a fixed key.
        UndoOption undoOption20 = new UndoOption(game.skin.getDrawable("undo (2)"), "20 "+game.getTranslationFor(game.getCurrentLanguage(),"undo"), game.getTranslationFor(game.getCurrentLanguage(),"$0.29"));
        // Rows stack below the 83-unit header band: with 120-unit rows the first sits at top - 83
        // - 120, and each later row sits directly under the previous one.
        undoOption20.setPosition(360 - undoOption20.getWidth() / 2, background.getTop() - 83 - undoOption20.getHeight());
        table.addActor(undoOption20);

        // A purchase tap leaves the dialog open; whatever happens after the purchase is left to
        // game.buyUndo.
        undoOption20.button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.buyUndo(20);
                game.logEvent("buy_20_undo_clicked",true);
            }
        });


        Image line1 = new Image(game.skin.getDrawable("black-line"));
        // Each divider is centred on the bottom edge of the row above it, separating it from the
        // next row.
        line1.setPosition(background.getX() + background.getWidth() / 2, undoOption20.getY(), Align.center);
        table.addActor(line1);

        UndoOption undoOption50 = new UndoOption(game.skin.getDrawable("undo (2)"), "50 "+game.getTranslationFor(game.getCurrentLanguage(),"undo"), game.getTranslationFor(game.getCurrentLanguage(),"$0.49"));
        undoOption50.setPosition(360 - undoOption50.getWidth() / 2, undoOption20.getY() - undoOption50.getHeight());
        table.addActor(undoOption50);

        Image line2 = new Image(game.skin.getDrawable("black-line"));
        line2.setPosition(background.getX() + background.getWidth() / 2, undoOption50.getY(), Align.center);
        table.addActor(line2);

        undoOption50.button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.buyUndo(50);
                game.logEvent("buy_50_undo_clicked",true);
            }
        });


        UndoOption undoOption250 = new UndoOption(game.skin.getDrawable("undo (2)"), "250 "+game.getTranslationFor(game.getCurrentLanguage(),"undo"), game.getTranslationFor(game.getCurrentLanguage(),"$1.99"));
        undoOption250.setPosition(360 - undoOption250.getWidth() / 2, undoOption50.getY() - undoOption250.getHeight());
        table.addActor(undoOption250);

        undoOption250.button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                game.buyUndo(250);
                game.logEvent("buy_250_undo_clicked",true);
            }
        });

        // A second, 220-unit-high panel is built with its own header for the free option.
        Table freeUndoTable = new Table();
        Image freeUndoBg = new Image(game.skin.getDrawable("popup_bg"));
        freeUndoBg.setHeight(220);
        freeUndoTable.setSize(freeUndoBg.getWidth(), freeUndoBg.getHeight());
        freeUndoTable.addActor(freeUndoBg);
        Label freeUndoLabel = new Label(game.getTranslationFor(game.getCurrentLanguage(),"FREE UNDO"), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
        freeUndoLabel.setPosition(freeUndoBg.getX() + freeUndoBg.getWidth() / 2, freeUndoBg.getTop() - 83 / 2f, Align.center);
        freeUndoTable.addActor(freeUndoLabel);

        // Aligned with the main panel's left edge and placed 20 units below it, so its y is
        // background bottom - 20 - 220.
        freeUndoTable.setPosition(background.getX(), background.getY() - 20 - freeUndoTable.getHeight());
        table.addActor(freeUndoTable);

        Image ad = new Image(game.skin.getDrawable("ad"));
        // The ad badge sits 8 units in from the free panel's right edge, with its bottom on the
        // header band's lower edge at top - 83.
        ad.setPosition(freeUndoBg.getX() + freeUndoBg.getWidth() - ad.getWidth() - 8, freeUndoBg.getTop() - 83);

        UndoOption videoOption = new UndoOption(game.skin.getDrawable("video"), game.getTranslationFor(game.getCurrentLanguage(),"Watch video and get 5 undo"), game.getTranslationFor(game.getCurrentLanguage(),"Watch"));
        // Centres the video row horizontally, with its centre 75 units above the free panel's
        // bottom.
        videoOption.setPosition(freeUndoBg.getX() + freeUndoBg.getWidth() / 2, freeUndoBg.getY() + 75, Align.center);
        freeUndoTable.addActor(videoOption);
        // Added after the video row so scene2d draws the badge on top of it.
        freeUndoTable.addActor(ad);

        videoOption.button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                if (game.isVideoAdsAvailable(true)){
                    game.showVideoAds(true, new VideoAdListener() {
                        @Override
                        public void onComplete(boolean skipped) {
                            // The dialog is closed on completion whether or not the video was
                            // skipped.
                            hide();
                            // The 0.25 s delay matches the shrink animation, so the reward popup
                            // or toast appears only after the dialog has gone.
                            game.delay(0.25f, new TaskListener() {
                                @Override
                                public void onTaskComplete() {
                                    if (!skipped){
                                        game.logEvent("watched_full_video_to_get_5undo",true);
                                        // Adds exactly 5 to the stored undo count; a skipped or
                                        // unfinished video adds nothing.
                                        game.setPurchasedUndoCount(game.getPurchasedUndoCount()+5);
                                        new UndoAdded(game, 5).show(game.stage);
                                    } else {
                                        game.showToast(game.getTranslationFor(game.getCurrentLanguage(),"Video ad has been skipped or uncompleted."));
                                    }
                                }
                            });
                        }

                        @Override
                        public void fail() {
                            // On failure the dialog stays open and only a toast is shown.
                            game.showToast(game.getTranslationFor(game.getCurrentLanguage(),"Unable to show video ads."));
                        }
                    });
                }else {
                    game.showToast(game.getTranslationFor(game.getCurrentLanguage(),"Video ads not available."));
                }
            }
        });

        addActor(table);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Covers the full screen with the game background before drawing the dialog content.
        game.drawBackground(batch, 0, 0, Checker.WIDTH, Checker.HEIGHT);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void hide(final Action action) {
        // Cleared immediately so repeated back presses during the shrink do not hide again or
        // queue extra interstitials.
        isDialogOpen = false;
        table.addAction(sequence(scaleTo(0, 0, 0.25f), run(new Runnable() {
            @Override
            public void run() {
                // Qualified super is required to reach MyDialog.hide from inside the anonymous
                // Runnable.
                BuyUndo.super.hide(action);
            }
        })));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isDialogOpen) {
            hide();
            // Waits for the 0.25 s close animation before showing the interstitial, so the ad does
            // not appear over a half-closed dialog.
            game.delay(0.25f, new TaskListener() {
                @Override
                public void onTaskComplete() {
                    game.showInterstitialAds();
                }
            });
        }
    }

    @Override
    public MyDialog show(Stage stage, Action action) {
        // Resets the scale to 0 instantly, then grows it over 0.25 s, and marks the dialog open
        // only when that grow finishes.
        table.addAction(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.25f), run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        })));
        return super.show(stage, action);
    }

    /**
     * A 650x120 row with an optional icon on the left, a wrapped centred label and a right-hand
     * button; e.g. the 170x50 button lands at x 650 - 15 - 170 = 465 and y (120 - 50) / 2 = 35.
     */
    public class UndoOption extends WidgetGroup {
        /**
         * Public so the dialog can attach its own click listener to each row's button.
         */
        public final ImageTextButton button;

        public UndoOption(Drawable icon, String text, String buyText) {
            setSize(650, 120);

            // A null icon just leaves the left area empty; the label still starts at x 100.
            if (icon != null) {
                Image image = new Image(icon);
                // Centring the image at half its width plus 5 leaves its left edge 5 units from
                // the row's left edge.
                image.setPosition(image.getWidth()/2+5, getHeight() / 2, Align.center);
                addActor(image);
            }

            Label label = new Label(text, new Label.LabelStyle(game.ar35, Color.valueOf("753C1C")));
            label.setAlignment(Align.center);
            label.setWrap(true);
            label.setSize(350, getHeight());
            label.setPosition(100, 0);
            addActor(label);

            // Only the up drawable is given, so the button looks the same when pressed or checked.
            ImageTextButton.ImageTextButtonStyle btnStyle = new ImageTextButton.ImageTextButtonStyle(game.skin.getDrawable("button-1"), null, null, game.ar35);
            btnStyle.fontColor = Color.valueOf("FEEEC9");
            button = new ImageTextButton(buyText, btnStyle);
            button.setSize(170, 50);
            button.setPosition(getWidth() - 15 - button.getWidth(), (getHeight() - button.getHeight()) / 2);
            addActor(button);
        }
    }
}
