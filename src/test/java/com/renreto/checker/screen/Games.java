package com.renreto.checker.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.BufferUtils;
import com.renreto.checker.Checker;
import com.renreto.checker.GameRunner;
import com.renreto.checker.model.Box;
import com.renreto.checker.model.Piece;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Test helper: starts games as the menu does and reads or sets GameScreen's board. Pieces are
 * written "b52" (bottom man on row 5, column 2), "T74" (top king); rows 0-7 run from the top.
 */
public final class Games {

    /** Starts the game and skips the first-launch tutorial; returns at the menu. */
    public static GameRunner menu() throws Exception {
        GameRunner runner = GameRunner.start();
        runner.frames(30);
        runner.tap(100, 55); // Rules1's Skip
        runner.frames(90);
        return runner;
    }

    /** Taps the menu and popup texts in turn and returns once GameScreen is shown (cells still flying home). */
    public static GameScreen play(GameRunner runner, String... texts) throws Exception {
        for (String text : texts) {
            tapText(runner, text);
            runner.frames(60);
        }
        until(runner, () -> runner.game.getScreen() == runner.game.gameScreen);
        return runner.game.gameScreen;
    }

    /** Taps the middle of the label on the stage that shows this text. */
    public static void tapText(GameRunner runner, String text) throws Exception {
        Vector2 at = runner.onGl(() -> find(runner.game.stage.getRoot(), text));
        assertNotNull(text, at);
        runner.tap(at.x, at.y);
    }

    private static Vector2 find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
                return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            }
            if (actor instanceof Group) {
                Vector2 at = find((Group) actor, text);
                if (at != null) return at;
            }
        }
        return null;
    }

    /** Waits up to 15 s for the condition, checked on the render thread once a frame. */
    public static void until(GameRunner runner, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 900; i++) {
            if (runner.onGl(condition)) return;
        }
        fail("condition not met in 15 s");
    }

    public static void tapCell(GameRunner runner, int row, int col) throws Exception {
        runner.tap(x(col), y(row));
    }

    public static void dragCell(GameRunner runner, int fromRow, int fromCol, int toRow, int toCol) throws Exception {
        runner.drag(x(fromCol), y(fromRow), x(toCol), y(toRow));
    }

    /** Middle of a cell in game space: the 8x8 board of 87.5 px cells starts at x 10 and tops at y 1040. */
    static float x(int col) {
        return 10 + 87.5f * col + 43.75f;
    }

    static float y(int row) {
        return 1040 - 87.5f * row - 43.75f;
    }

    /** Empties the board and places the pieces, in the board's cells and GameScreen's pieces list. */
    public static void position(GameRunner runner, String... pieces) throws Exception {
        runner.onGl(() -> {
            GameScreen screen = runner.game.gameScreen;
            for (Box[] row : screen.board.cells) {
                for (Box box : row) {
                    box.setPiece(null);
                    box.setOccupied(false);
                }
            }
            screen.piecesList.clear();
            for (String name : pieces) {
                boolean top = Character.toLowerCase(name.charAt(0)) == 't';
                int row = name.charAt(1) - '0';
                int col = name.charAt(2) - '0';
                Piece piece = new Piece(Character.isUpperCase(name.charAt(0)), row, col,
                        top ? Piece.PieceType.WHITE : Piece.PieceType.BLACK, top ? Piece.PiecePosition.TOP : Piece.PiecePosition.BOTTOM,
                        new Sprite(runner.game.skin.getSprite("theme/theme1/game-play-token")));
                screen.board.cells[row][col].setPiece(piece);
                screen.board.cells[row][col].setOccupied(true);
                screen.piecesList.add(piece);
            }
            screen.setNullDrawables();
            return null;
        });
    }

    /** The pieces on the board in reading order, e.g. "T74 b45". Call on the render thread. */
    public static String board(GameScreen screen) {
        return board(screen.board.cells);
    }

    public static String board(Box[][] cells) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                Piece piece = cells[row][col].getPiece();
                if (piece == null) continue;
                char side = piece.getPiecePosition() == Piece.PiecePosition.TOP ? 't' : 'b';
                text.append(piece.isKing() ? Character.toUpperCase(side) : side).append(row).append(col).append(' ');
            }
        }
        return text.toString().trim();
    }

    /** The highlighted cells in reading order with their colour number, e.g. "61:3 76:2". Call on the render thread. */
    public static String marks(GameScreen screen) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                Drawable drawable = screen.board.cells[row][col].getDrawable();
                for (int colour = 1; drawable != null && colour <= 3; colour++) {
                    if (drawable == screen.game.skin.getDrawable("color-" + colour)) {
                        text.append(row).append(col).append(':').append(colour).append(' ');
                    }
                }
            }
        }
        return text.toString().trim();
    }

    /** A region's texture and place in it, to compare sprites with skin regions. */
    public static String region(TextureRegion region) {
        return region.getTexture() + " " + region.getRegionX() + " " + region.getRegionY();
    }

    /** Renders a frame and reads a one-pixel-high strip from (x, y), width long, in game space. */
    public static ByteBuffer pixels(GameRunner runner, float x, float y, float width) throws Exception {
        return runner.onGl(() -> {
            runner.game.render();
            float scale = (float) Gdx.graphics.getBackBufferWidth() / Checker.WIDTH;
            Pixmap pixmap = Pixmap.createFromFrameBuffer(Math.round(x * scale),
                    Math.round(y * Gdx.graphics.getBackBufferHeight() / Checker.HEIGHT), Math.round(width * scale), 1);
            ByteBuffer copy = BufferUtils.newByteBuffer(pixmap.getPixels().capacity());
            copy.put(pixmap.getPixels()).flip();
            pixmap.dispose();
            return copy;
        });
    }
}
