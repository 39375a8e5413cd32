/*
 * Presents the checkers rules as a full-screen dialog: a background image, a translated header
 * with a back arrow, and a vertically scrolling column of translated paragraphs, section titles,
 * and illustrations with captions. Each text is looked up by its English wording in the current
 * language. Showing scales the table in and sets isDialogOpen when done, and the back arrow and
 * back presses close the dialog only while that flag is set. When the close animation ends, the
 * launch status decides whether an interstitial ad is shown.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;

public class Rules extends MyDialog {
    /**
     * Set true when the scale-in ends and false as hiding begins. onBackPressed, and through it
     * the back arrow, acts only while it is true.
     */
    private boolean isDialogOpen = false;
    private Table table;
    private Checker game;

    public Rules(Checker app) {
        super(app.ar20, Color.WHITE);
        game = app;

        table = new Table();
        table.setSize(Checker.WIDTH, Checker.HEIGHT);
        table.setOrigin(Align.center);
        // A centered origin and transform let the scale actions shrink and grow the whole table,
        // children included, about its center.
        table.setTransform(true);


        final Image bg = new Image(app.skin.getDrawable("bg"));
        bg.setPosition(0, 0);
        table.addActor(bg);

        final Label headerText = new Label(app.getTranslationFor(app.getCurrentLanguage(), "Rules"), new
                Label.LabelStyle(app.ar50, Color.valueOf("FEEEC9")));
        headerText.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() - 41.5f, Align.center);
        table.addActor(headerText);

        final Image backImage = new Image(app.skin.getDrawable("arrow-setting"));
        // The back arrow is centered at x 50, at the same height as the header, 41.5 units below
        // the background's top.
        backImage.setPosition(50 - backImage.getWidth() / 2, bg.getTop() - 41.5f - backImage.getHeight() / 2);
        table.addActor(backImage);

        backImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onBackPressed();
            }
        });


        Table t = new Table();
        // Rows are packed from the top of the scroll area and centered horizontally.
        t.align(Align.top | Align.center);

        ScrollPane pane = new ScrollPane(t);
        pane.setSmoothScrolling(true);
        // Horizontal scrolling is disabled and vertical scrolling kept, so the wrapped text moves
        // only up and down. The pane spans from y 0 up to 1190.
        pane.setScrollingDisabled(true, false);
        pane.setSize(Checker.WIDTH, 1190);
        pane.setPosition(0, 0);
        table.addActor(pane);

        Color color = Color.valueOf("ffffff");
        t.add(new Label(app.getTranslationFor(app.getCurrentLanguage(), "GAME BASICS"), new Label.LabelStyle(app.ar45, color)));
        t.row();
        // Leading and trailing newlines in these strings add the blank lines that space the rows,
        // since the cells carry no padding.
        Label msg = new Label("\n" + app.getTranslationFor(app.getCurrentLanguage(), "Checkers is played by two players. Each player begins the game with 12 colored discs. (Typically, 1 set of pieces is black and the other white.) Each player places his or her pieces on the 12 dark squares closest to him or her. Black moves first. Players then alternate moves.\n\nThe board consists of 64 squares, alternating between 32 dark and 32 light squares.") + "\n\n" + app.getTranslationFor(app.getCurrentLanguage(),
                "It is positioned so that each player has a light square on right side corner closest to him or her.") + "\n", new Label.LabelStyle(app.ar35, color));
        msg.setWrap(true);
        msg.setWidth(pane.getWidth() * 0.9f);
        // A wrapping label breaks lines only against a set width, so the cell width is fixed to
        // 90% of the pane width. Every paragraph below repeats this.
        t.add(msg).width(msg.getWidth());
        t.row();
        // Each illustration gets its own row at its drawable's natural size, followed by a
        // centered caption row prefixed with "fig.".
        t.add(new Image(app.skin.getDrawable("movement-1")));
        t.row();
        t.add(new Label("fig. " + app.getTranslationFor(app.getCurrentLanguage(), "GAME SETUP"), new Label.LabelStyle(app.ar35
                , color))).align(Align.center).row();


        msg = new Label("\n\n" + app.getTranslationFor(app.getCurrentLanguage()
                , "A player wins game when the opponent cannot make a move. In most cases, this is because all of the opponent's pieces have been captured, but it could also be because all of his pieces are blocked in.") + "\n\n", new Label.LabelStyle(app.ar35, color));
        msg.setWrap(true);
        msg.setWidth(pane.getWidth() * 0.9f);
        t.add(msg).width(msg.getWidth());
        t.row();
        msg = new Label(app.getTranslationFor(app.getCurrentLanguage(), "RULES OF THE GAME"), new Label.LabelStyle(app.ar50, color));
        msg.setWrap(true);
        msg.setAlignment(Align.center);
        msg.setWidth(pane.getWidth());
        // Section titles span the full pane width with centered text, unlike the 90% width used
        // for paragraphs.
        t.add(msg).width(msg.getWidth()).align(Align.center);
        t.row();
        msg = new Label("\n" + app.getTranslationFor(app.getCurrentLanguage(), "Moves are allowed only on dark squares, so pieces always move diagonally.") + "\n", new Label.LabelStyle(app.ar35, color));
        msg.setWrap(true);
        msg.setWidth(pane.getWidth() * 0.9f);
        t.add(msg).width(msg.getWidth());
        t.row();
        t.add(new Image(app.skin.getDrawable("4")));
        t.row();
        t.add(new Label("fig. " + app.getTranslationFor(app.getCurrentLanguage(), "SIMPLE DIAGONAL MOVE"), new Label.LabelStyle(app.ar35
                , color))).align(Align.center).row();

        msg = new Label("\n\n" + app.getTranslationFor(app.getCurrentLanguage()
                , "A Piece making a non-capturing move (not involving a jump) may move only one square.") + "\n\n"
                + app.getTranslationFor(app.getCurrentLanguage(), "A piece making a capturing move (jump) leaps over one of the opponent's pieces, landing in a straight diagonal line on the other side. Only one piece may captured in single jump; however, multiple jumps are allowed during a single turn.") + "\n", new Label.LabelStyle(app.ar35, color));
        msg.setWrap(true);
        msg.setWidth(pane.getWidth() * 0.9f);
        t.add(msg).width(msg.getWidth());
        t.row();
        t.add(new Image(app.skin.getDrawable("5")));
        t.row();
        t.add(new Label("fig. " + app.getTranslationFor(app.getCurrentLanguage(), "SINGLE JUMP / DOUBLE JUMP"), new Label
                .LabelStyle(app.ar35
                , color))).align(Align.center).row();
        // This whole block is a single translation key, so its inner paragraph breaks come with
        // the translated text. The trailing newlines leave empty space at the bottom of the
        // scroll.
        msg = new Label("\n\n" + app.getTranslationFor(app.getCurrentLanguage()
                        , "When a piece is captured, it is removed from the board.\n" +
                        "\n" +
                        "If a player is able to make capture, there is no option; the jump must be made. If more than one capture is available, the player is free to choose whichever he or she prefers.\n" +
                        "\n" +
                        "When a piece reaches the furthest row from the player who controls that piece, it is crowned and becomes KING.\n" +
                        "\n" +
                        "Kings are limited to moving diagonally but may move both forward and backward.(Remember that single pieces, i.e. non-kings, are always limited to forward moves.\n" +
                        "\n" +
                        "Kings may combine jumps in several directions, forward and backward, on the same turn. Single pieces may shift direction diagonally during a multiple capture turn, but must always jump forward (toward the opponent).") + "\n\n" +
                        "\n\n", new Label.LabelStyle(app.ar35
                , color));

        msg.setWrap(true);
        msg.setWidth(pane.getWidth() * 0.9f);
        t.add(msg).width(msg.getWidth());
        t.row();
        addActor(table);
    }


    @Override
    public void hide(Action action) {
        isDialogOpen = false;
        // The parent hide and the ad logic wait until the table has shrunk to scale zero over 0.25
        // s.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                Rules.super.hide(action);
                // While the first-launch status is set, closing clears it instead of showing an
                // ad. Only later closes show the interstitial.
                if (game.getFirstLaunchStatus()) game.setFirstLaunchStatus(false);
                else
                game.showInterstitialAds();
            }
        })));
    }

    @Override
    public void onBackPressed() {
        // The back arrow also calls this, so a tap during the opening animation, or after hiding
        // has started, is ignored.
        if (isDialogOpen) hide();
    }


    @Override
    public MyDialog show(Stage stage, Action action) {
        // The table snaps to scale zero, grows to full size over 0.25 s, then marks the dialog
        // open.
        table.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                isDialogOpen = true;
            }
        })));
        return super.show(stage, action);
    }
}
