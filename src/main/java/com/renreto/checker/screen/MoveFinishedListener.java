/*
 * Runs once a piece's move animation finishes. It works out whether the move promoted the piece
 * and appends a History entry to the screen's moveHistory. For a jump it also moves the captured
 * piece from piecesList to capturedPieces and starts that piece's capture animation. It then
 * schedules a LastMoveUpdater 0.3 s later to set the screen's lastMove to this box.
 */
package com.renreto.checker.screen;

import com.renreto.checker.model.Box;
import com.renreto.checker.model.CheckersMove;
import com.renreto.checker.model.History;
import com.renreto.checker.model.Piece;
import com.renreto.checker.util.TaskListener;

public class MoveFinishedListener implements TaskListener {
    final GameScreen screen;
    final Box box;
    final Piece piece;
    final boolean isJump;
    final int fromRow;
    final int fromCol;
    final CheckersMove move;

    public MoveFinishedListener(GameScreen screen, Box box, Piece piece, boolean isJump, int fromRow, int fromCol, CheckersMove move) {
        this.screen = screen;
        this.box = box;
        this.piece = piece;
        this.isJump = isJump;
        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.move = move;
    }

    /**
     * Promotion needs a piece that is not yet a king landing on its far row: a BOTTOM piece
     * reaching row 0, or a TOP piece reaching row 7. A TOP piece ending on row 0 does not count.
     */
    @Override
    public void onTaskComplete() {
        //to check promoted to king
        boolean promoted = ((screen.board.getRowIndex(box) == 0 || screen.board.getRowIndex(box) == 7) && !piece.isKing()) &&
                ((piece.getPiecePosition() == Piece.PiecePosition.BOTTOM && screen.board.getRowIndex(box) == 0)
                || (piece.getPiecePosition() == Piece.PiecePosition.TOP && screen.board.getRowIndex(box) == 7));

        //to record move history
        if (!isJump) {
            if (screen.board != null) {
                screen.moveHistory.add(new History(piece, null, fromRow, fromCol, screen.board.getRowIndex(box), screen.board.getColIndex(box), promoted));
            }
        }
        if(isJump) {
            if (screen.board != null) {
                // The captured piece is the one on the square midway between the jump's start and
                // end, taken from the move.
                screen.moveHistory.add(new History(piece, move.getMiddlePositionBetweenJumpMove().getPiece(), fromRow, fromCol, screen.board.getRowIndex(box), screen.board.getColIndex(box), promoted));
            }
            //to move the captured piece from piecesList to capturedPieces
            screen.piecesList.remove(move.getMiddlePositionBetweenJumpMove().getPiece());
            screen.capturedPieces.add(move.getMiddlePositionBetweenJumpMove().getPiece());
            screen.handleCapturedPieceAnimation(move);
        }
        // The 0.3 s delay holds back the lastMove update until after the history and capture steps
        // above have run.
        screen.game.delay(0.3f,new LastMoveUpdater(this));
    }
}
