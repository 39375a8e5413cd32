/*
 * Represents one checkers piece: its side, king flag, grid coordinates and sprite. It also builds
 * candidate steps and captures under the diagonal rule and the Turkish orthogonal rule. The
 * constructor takes the running Checker instance from Gdx.app and sizes its move bounds from
 * game.gameScreen.board.cells, so the board must exist before any Piece is built.
 * getLegalMovesFrom and the two jump generators read a Box grid passed by the caller and return
 * CheckersMove lists; they never write to the grid or to any piece. Friend and foe are told apart
 * by PiecePosition, not PieceType.
 */
package com.renreto.checker.model;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.checker.Checker;
import com.renreto.checker.util.SpriteAccessor;

import java.util.ArrayList;

public class Piece {
    /**
     * Cast from the application listener, so the app must run with a Checker listener; used for
     * the board size here and for tweenManager in setScale.
     */
    private Checker game;

    /**
     * Inclusive bounds for row and column indices: minimums are fixed at 0, maximums are the last
     * index of the board grid as it was when this piece was built, e.g. an 8x8 grid gives maxRow =
     * maxCol = 7.
     */
    private final int minRow = 0;
    private final int maxRow;
    private final int minCol = 0;
    private final int maxCol;
    /**
     * Decides which move rules apply; only setKing and the constructor change it, never the move
     * generators.
     */
    private boolean king;
    /**
     * Stored grid coordinates; the move generators ignore these and use the row and col passed to
     * them.
     */
    private int row;
    private int col;
    /**
     * getLegalJumpsFrom and getLegalMovesFrom return null when the type is neither WHITE nor
     * BLACK, which only a null type can be.
     */
    private PieceType type;
    /**
     * Sets both the forward direction of a non-king and which pieces count as opponents.
     */
    private PiecePosition position;
    public Sprite sprite;

    public enum PieceType {
        WHITE, BLACK,
    }

    /**
     * BOTTOM non-kings advance toward row 0 and TOP non-kings toward maxRow, as canJump enforces
     * and the generators choose.
     */
    public enum PiecePosition {
        TOP, BOTTOM,
    }

    public Piece(boolean king, int row, int col, PieceType type, PiecePosition position, Sprite sprite) {
        // Needs a running Checker listener whose gameScreen.board already holds its cells, or the
        // lookups below fail.
        game = (Checker) Gdx.app.getApplicationListener();
        this.king = king;
        this.row = row;
        this.col = col;
        this.type = type;
        this.position = position;
        this.sprite = sprite;
        // The origin is centred after sizing because setOriginCenter uses the current size; a
        // centred origin makes scale tweens grow and shrink around the middle.
        sprite.setSize(75f, 75f);
        this.sprite.setOriginCenter();

        // cells[0] supplies the width, so the grid needs at least one row, and all rows are taken
        // to be that long.
        maxCol = game.gameScreen.board.cells[0].length - 1;
        maxRow = game.gameScreen.board.cells.length - 1;
    }

    /**
     * Checks one capture by the piece at (row, col) over (jumpedRow, jumpedCol) onto (nextRow,
     * nextCol). Only the landing cell is bounds-checked; callers pass the midpoint of a two-cell
     * move, which is inside whenever both ends are. Example: a BOTTOM man at (5,2) jumping to
     * (3,0) passes, since 3 is not greater than 5, (3,0) is empty and (4,1) holds a TOP piece.
     */
    private boolean canJump(Box[][] cells, Piece piece, int row, int col, int jumpedRow, int jumpedCol, int nextRow, int nextCol) {
        if (nextRow >= minRow && nextRow <= maxRow) {
            if (nextCol < minCol || nextCol > maxCol) {
                return false;
            }
            if (cells[nextRow][nextCol].isOccupied()) {
                return false;
            }
            // A non-king BOTTOM piece may not land on a larger row; sideways Turkish jumps keep
            // nextRow equal to row and so pass this check.
            if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                if (nextRow > row && !piece.isKing()) {
                    return false;
                }
                // An empty middle cell rejects the jump, and so does an occupied cell whose
                // getPiece is null.
                if (cells[jumpedRow][jumpedCol].isOccupied()) {
                    Piece jumped = cells[jumpedRow][jumpedCol].getPiece();
                    return jumped != null && jumped.getPiecePosition() == PiecePosition.TOP;
                }
                return false;
            }
            // Mirror rule for TOP: a non-king may not land on a smaller row, and the jumped piece
            // must be BOTTOM.
            if (nextRow < row && !piece.isKing()) {
                return false;
            }
            if (cells[jumpedRow][jumpedCol].isOccupied()) {
                Piece jumped = cells[jumpedRow][jumpedCol].getPiece();
                return jumped != null && jumped.getPiecePosition() == PiecePosition.BOTTOM;
            }
            return false;
        }
        return false;
    }

    /**
     * True only when the target is on the grid and empty; direction rules stay with the callers,
     * which choose the target cells.
     */
    private boolean canMove(Box[][] cells, Piece piece, int row, int col, int nextRow, int nextCol) {
        if (nextRow < minRow || nextRow > maxRow) {
            return false;
        }
        if (nextCol < minCol || nextCol > maxCol) {
            return false;
        }
        return !cells[nextRow][nextCol].isOccupied();
    }

    /**
     * Centres the sprite in the given cell rectangle: for x = 100, width = 100 and a 75-wide
     * sprite, the left edge goes to 100 + 50 - 37.5 = 112.5. Nothing is drawn while no sprite is
     * set.
     */
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (sprite == null) {
            return;
        }
        sprite.setPosition(x + (width / 2) - (sprite.getWidth() / 2), y + (height / 2) - (sprite.getHeight() / 2));
        sprite.draw(batch);
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    /**
     * Lists single captures for the given piece standing at (row, col), appended in the fixed
     * order of the branches below. It reads only the grid and the passed piece, while the bounds
     * come from this instance. A null type gives null, and a null position gives an empty list.
     */
    public ArrayList<CheckersMove> getLegalJumpsFrom(Box[][] cells, Piece piece, int row, int col, GameBoard.BoardRule rule) {
        if (piece.getPieceType() != PieceType.BLACK && piece.getPieceType() != PieceType.WHITE) {
            return null;
        }
        ArrayList<CheckersMove> moves = new ArrayList<CheckersMove>();

        if (piece.getPiecePosition() == PiecePosition.BOTTOM || piece.getPiecePosition() == PiecePosition.TOP) {
            // Turkish kings scan whole orthogonal lines; other kings test only the four diagonal
            // neighbours.
            if (piece.isKing()) {
                if (rule == GameBoard.BoardRule.TURKISH) {
                    // The loop stops one short of maxRow so cells[i + 1] stays in range. The first
                    // piece met ends the search; if it is an opposing one, the empty cell just past
                    // it is the landing square.
                    for (int i = row + 1; i < maxRow; i++) {
                        if (cells[i][col].getPiece() != null && cells[i][col].getPiece().position != piece.getPiecePosition()) {
                            if (cells[i + 1][col].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, i + 1, col));
                            }
                        }
                        if (cells[i][col].getPiece() != null) {
                            break;
                        }
                    }
                    // Downward scan; stopping at i > 0 keeps cells[i - 1] in range, so a piece on
                    // row 0 is never a capture target from here.
                    for (int i = row - 1; i > 0; i--) {
                        if (cells[i][col].getPiece() != null && cells[i][col].getPiece().position != piece.getPiecePosition()) {
                            if (cells[i - 1][col].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, i - 1, col));
                            }
                        }
                        if (cells[i][col].getPiece() != null) {
                            break;
                        }
                    }
                    // The column scans mirror the row scans: j < maxCol and j > 0 keep j + 1 and j
                    // - 1 on the board.
                    for (int j = col + 1; j < maxCol; j++) {
                        if (cells[row][j].getPiece() != null && cells[row][j].getPiece().position != piece.getPiecePosition()) {
                            if (cells[row][j + 1].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, row, j + 1));
                            }
                        }
                        if (cells[row][j].getPiece() != null) {
                            break;
                        }
                    }

                    for (int j = col - 1; j > 0; j--) {
                        if (cells[row][j].getPiece() != null && cells[row][j].getPiece().position != piece.getPiecePosition()) {
                            if (cells[row][j - 1].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, row, j - 1));
                            }
                        }
                        if (cells[row][j].getPiece() != null) {
                            break;
                        }
                    }
                } else {

                    // A king passes canJump's direction check, so all four diagonals are tried,
                    // the two toward row 0 first.
                    if (canJump(cells, piece, row, col, row - 1, col - 1, row - 2, col - 2)) {
                        moves.add(new CheckersMove(row, col, row - 2, col - 2));
                    }
                    if (canJump(cells, piece, row, col, row - 1, col + 1, row - 2, col + 2)) {
                        moves.add(new CheckersMove(row, col, row - 2, col + 2));
                    }

                    if (canJump(cells, piece, row, col, row + 1, col - 1, row + 2, col - 2)) {
                        moves.add(new CheckersMove(row, col, row + 2, col - 2));
                    }
                    if (canJump(cells, piece, row, col, row + 1, col + 1, row + 2, col + 2)) {
                        moves.add(new CheckersMove(row, col, row + 2, col + 2));
                    }
                }
            } else {
                // Turkish men capture straight forward or sideways, never backward; forward is row
                // - 1 for BOTTOM and row + 1 for TOP.
                if (rule == GameBoard.BoardRule.TURKISH) {
                    if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                        if (canJump(cells, piece, row, col, row - 1, col, row - 2, col)) {
                            moves.add(new CheckersMove(row, col, row - 2, col));
                        }
                    } else {
                        if (canJump(cells, piece, row, col, row + 1, col, row + 2, col)) {
                            moves.add(new CheckersMove(row, col, row + 2, col));
                        }
                    }

                    if (canJump(cells, piece, row, col, row, col - 1, row, col - 2)) {
                        moves.add(new CheckersMove(row, col, row, col - 2));
                    }

                    if (canJump(cells, piece, row, col, row, col + 1, row, col + 2)) {
                        moves.add(new CheckersMove(row, col, row, col + 2));
                    }
                } else {
                    // Diagonal men capture only along their two forward diagonals.
                    if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                        if (canJump(cells, piece, row, col, row - 1, col - 1, row - 2, col - 2)) {
                            moves.add(new CheckersMove(row, col, row - 2, col - 2));
                        }
                        if (canJump(cells, piece, row, col, row - 1, col + 1, row - 2, col + 2)) {
                            moves.add(new CheckersMove(row, col, row - 2, col + 2));
                        }
                    } else {
                        if (canJump(cells, piece, row, col, row + 1, col - 1, row + 2, col - 2)) {
                            moves.add(new CheckersMove(row, col, row + 2, col - 2));
                        }
                        if (canJump(cells, piece, row, col, row + 1, col + 1, row + 2, col + 2)) {
                            moves.add(new CheckersMove(row, col, row + 2, col + 2));
                        }
                    }
                }
            }
        }
        return moves;
    }

    /**
     * Same capture search as getLegalJumpsFrom, but the piece is read from cells[row][col], so
     * that cell must hold one. The position argument only gates the whole search; direction and
     * opponents still come from the stored piece's own position. With no type check, this returns
     * a list and never null.
     */
    public ArrayList<CheckersMove> getLegalJumpsFromForAI(Box[][] cells, int row, int col, PiecePosition position, GameBoard.BoardRule rule) {
        Piece piece = cells[row][col].getPiece();
        ArrayList<CheckersMove> moves = new ArrayList<CheckersMove>();

        if (position == PiecePosition.BOTTOM || position == PiecePosition.TOP) {
            if (piece.isKing()) {
                if (rule == GameBoard.BoardRule.TURKISH) {
                    // Same Turkish king scans as in getLegalJumpsFrom: the first piece on each
                    // line ends the scan, and only the cell just past an opposing piece is a
                    // landing.
                    for (int i = row + 1; i < maxRow; i++) {
                        if (cells[i][col].getPiece() != null && cells[i][col].getPiece().position != piece.getPiecePosition()) {
                            if (cells[i + 1][col].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, i + 1, col));
                            }
                        }
                        if (cells[i][col].getPiece() != null) {
                            break;
                        }
                    }
                    for (int i = row - 1; i > 0; i--) {
                        if (cells[i][col].getPiece() != null && cells[i][col].getPiece().position != piece.getPiecePosition()) {
                            if (cells[i - 1][col].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, i - 1, col));
                            }
                        }
                        if (cells[i][col].getPiece() != null) {
                            break;
                        }
                    }
                    for (int j = col + 1; j < maxCol; j++) {
                        if (cells[row][j].getPiece() != null && cells[row][j].getPiece().position != piece.getPiecePosition()) {
                            if (cells[row][j + 1].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, row, j + 1));
                            }
                        }
                        if (cells[row][j].getPiece() != null) {
                            break;
                        }
                    }

                    for (int j = col - 1; j > 0; j--) {
                        if (cells[row][j].getPiece() != null && cells[row][j].getPiece().position != piece.getPiecePosition()) {
                            if (cells[row][j - 1].getPiece() == null) {
                                moves.add(new CheckersMove(row, col, row, j - 1));
                            }
                        }
                        if (cells[row][j].getPiece() != null) {
                            break;
                        }
                    }
                } else {
                    // Diagonal king: all four directions, the two toward row 0 first.
                    if (canJump(cells, piece, row, col, row - 1, col - 1, row - 2, col - 2)) {
                        moves.add(new CheckersMove(row, col, row - 2, col - 2));
                    }
                    if (canJump(cells, piece, row, col, row - 1, col + 1, row - 2, col + 2)) {
                        moves.add(new CheckersMove(row, col, row - 2, col + 2));
                    }
                    if (canJump(cells, piece, row, col, row + 1, col - 1, row + 2, col - 2)) {
                        moves.add(new CheckersMove(row, col, row + 2, col - 2));
                    }
                    if (canJump(cells, piece, row, col, row + 1, col + 1, row + 2, col + 2)) {
                        moves.add(new CheckersMove(row, col, row + 2, col + 2));
                    }
                }
            } else {
                // Men capture forward and sideways under the Turkish rule and along forward
                // diagonals otherwise, exactly as in getLegalJumpsFrom.
                if (rule == GameBoard.BoardRule.TURKISH) {
                    if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                        if (canJump(cells, piece, row, col, row - 1, col, row - 2, col)) {
                            moves.add(new CheckersMove(row, col, row - 2, col));
                        }
                    } else {
                        if (canJump(cells, piece, row, col, row + 1, col, row + 2, col)) {
                            moves.add(new CheckersMove(row, col, row + 2, col));
                        }
                    }

                    if (canJump(cells, piece, row, col, row, col - 1, row, col - 2)) {
                        moves.add(new CheckersMove(row, col, row, col - 2));
                    }

                    if (canJump(cells, piece, row, col, row, col + 1, row, col + 2)) {
                        moves.add(new CheckersMove(row, col, row, col + 2));
                    }
                } else {
                    if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                        if (canJump(cells, piece, row, col, row - 1, col - 1, row - 2, col - 2)) {
                            moves.add(new CheckersMove(row, col, row - 2, col - 2));
                        }
                        if (canJump(cells, piece, row, col, row - 1, col + 1, row - 2, col + 2)) {
                            moves.add(new CheckersMove(row, col, row - 2, col + 2));
                        }
                    } else {
                        if (canJump(cells, piece, row, col, row + 1, col - 1, row + 2, col - 2)) {
                            moves.add(new CheckersMove(row, col, row + 2, col - 2));
                        }
                        if (canJump(cells, piece, row, col, row + 1, col + 1, row + 2, col + 2)) {
                            moves.add(new CheckersMove(row, col, row + 2, col + 2));
                        }
                    }
                }
            }
        }
        return moves;
    }

    /**
     * Lists steps for the given piece at (row, col); only the Turkish king slide also yields a
     * landing behind one opposing piece. Like getLegalJumpsFrom, it returns null for a piece whose
     * type is neither WHITE nor BLACK, and it uses this instance's bounds.
     */
    public ArrayList<CheckersMove> getLegalMovesFrom(Box[][] cells, Piece piece, int row, int col, GameBoard.BoardRule rule) {
        if (piece.getPieceType() != PieceType.BLACK && piece.getPieceType() != PieceType.WHITE) {
            return null;
        }
        ArrayList<CheckersMove> moves = new ArrayList<CheckersMove>();

        if (piece.isKing()) {
            if (rule == GameBoard.BoardRule.TURKISH) {
                // A king slides until blocked by its own side or by two pieces in a row; past a
                // single opposing piece it lands only on the cell just behind it, a capture.
                boolean previousEmpty = true;
                // Example: a BOTTOM king at (2,3), with (3,3) empty, a TOP piece at (4,3) and
                // (5,3) empty, adds (3,3), clears previousEmpty at row 4, adds (5,3) and stops.
                // The loop bounds keep i on the board, so canMove fails here only on an occupied
                // cell, whose getPiece is then expected to be non-null.
                for (int i = row + 1; i <= maxRow; i++) {
                    if (canMove(cells, piece, row, col, i, col)) {
                        moves.add(new CheckersMove(row, col, i, col));
                        if (!previousEmpty) {
                            break;
                        }
                    } else {
                        if (piece.getPiecePosition() != cells[i][col].getPiece().getPiecePosition() && previousEmpty) {
                            previousEmpty = false;
                        } else {
                            break;
                        }
                    }
                }
                // The flag is reset before each direction, so a capture on one line does not
                // affect the next line.
                previousEmpty = true;
                for (int i = row - 1; i >= minRow; i--) {
                    if (canMove(cells, piece, row, col, i, col)) {
                        moves.add(new CheckersMove(row, col, i, col));
                        if (!previousEmpty) {
                            break;
                        }
                    } else {
                        if (piece.getPiecePosition() != cells[i][col].getPiece().getPiecePosition() && previousEmpty) {
                            previousEmpty = false;
                        } else {
                            break;
                        }
                    }
                }
                previousEmpty = true;
                for (int i = col + 1; i <= maxCol; i++) {
                    if (canMove(cells, piece, row, col, row, i)) {
                        moves.add(new CheckersMove(row, col, row, i));
                        if (!previousEmpty) {
                            break;
                        }
                    } else {
                        if (piece.getPiecePosition() != cells[row][i].getPiece().getPiecePosition() && previousEmpty) {
                            previousEmpty = false;
                        } else {
                            break;
                        }
                    }
                }
                previousEmpty = true;
                for (int i = col - 1; i >= minCol; i--) {
                    if (canMove(cells, piece, row, col, row, i)) {
                        moves.add(new CheckersMove(row, col, row, i));
                        if (!previousEmpty) {
                            break;
                        }
                    } else {
                        if (piece.getPiecePosition() != cells[row][i].getPiece().getPiecePosition() && previousEmpty) {
                            previousEmpty = false;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // Non-Turkish king: one step onto each diagonal neighbour, with no sliding.
                if (canMove(cells, piece, row, col, row - 1, col - 1)) {
                    moves.add(new CheckersMove(row, col, row - 1, col - 1));
                }
                if (canMove(cells, piece, row, col, row - 1, col + 1)) {
                    moves.add(new CheckersMove(row, col, row - 1, col + 1));
                }
                if (canMove(cells, piece, row, col, row + 1, col - 1)) {
                    moves.add(new CheckersMove(row, col, row + 1, col - 1));
                }
                if (canMove(cells, piece, row, col, row + 1, col + 1)) {
                    moves.add(new CheckersMove(row, col, row + 1, col + 1));
                }
            }
        } else {
            // Turkish men step one cell forward or to either side; a backward step is never
            // offered.
            if (rule == GameBoard.BoardRule.TURKISH) {
                if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                    if (canMove(cells, piece, row, col, row - 1, col)) {
                        moves.add(new CheckersMove(row, col, row - 1, col));
                    }
                } else {
                    if (canMove(cells, piece, row, col, row + 1, col)) {
                        moves.add(new CheckersMove(row, col, row + 1, col));
                    }
                }

                if (canMove(cells, piece, row, col, row, col + 1)) {
                    moves.add(new CheckersMove(row, col, row, col + 1));
                }

                if (canMove(cells, piece, row, col, row, col - 1)) {
                    moves.add(new CheckersMove(row, col, row, col - 1));
                }
            } else {
                // Diagonal men step only onto their two forward diagonals.
                if (piece.getPiecePosition() == PiecePosition.BOTTOM) {
                    if (canMove(cells, piece, row, col, row - 1, col - 1)) {
                        moves.add(new CheckersMove(row, col, row - 1, col - 1));
                    }
                    if (canMove(cells, piece, row, col, row - 1, col + 1)) {
                        moves.add(new CheckersMove(row, col, row - 1, col + 1));
                    }
                } else {
                    if (canMove(cells, piece, row, col, row + 1, col - 1)) {
                        moves.add(new CheckersMove(row, col, row + 1, col - 1));
                    }
                    if (canMove(cells, piece, row, col, row + 1, col + 1)) {
                        moves.add(new CheckersMove(row, col, row + 1, col + 1));
                    }
                }
            }
        }
        return moves;
    }

    public PiecePosition getPiecePosition() {
        return position;
    }

    public PieceType getPieceType() {
        return type;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public boolean isKing() {
        return king;
    }

    /**
     * setRow and setCol only store coordinates; the sprite's screen position is set only by draw.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    /**
     * Takes effect on the next move generation; the sprite is left unchanged here.
     */
    public void setKing(boolean king) {
        this.king = king;
    }

    /**
     * Tweens the sprite toward scale (scaleX, scaleY) over 0.1 time units on game.tweenManager. Any
     * exception is swallowed, so a failed start leaves the scale as it was.
     */
    public void setScale(float scaleX, float scaleY) {
        try {
            // A parallel timeline holding one tween; it advances only as game.tweenManager is
            // updated.
            Timeline timeline = Timeline.createParallel();
            timeline.push(Tween.to(sprite, SpriteAccessor.SCALE_XY, 0.1f).target(scaleX, scaleY));
            timeline.start(game.tweenManager);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the sprite and applies the same 75x75 size and centred origin as the constructor,
     * whether or not the piece is a king.
     */
    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
        if (king) {
            this.sprite.setSize(75f, 75f);
        } else {
            this.sprite.setSize(75f, 75f);
        }
        this.sprite.setOriginCenter();
    }

    /**
     * Builds a new Piece with the same state and a copy of the Sprite, so moving or tweening the
     * clone's sprite leaves the original's alone. It goes through the constructor, so it needs the
     * same live game and board, and the copy is resized to 75x75.
     */
    @Override
    public Piece clone() {
        return new Piece(king, row, col, type, position, new Sprite(sprite));
    }
}
