package com.renreto.checker.screen;

import com.renreto.checker.model.Box;
import com.renreto.checker.model.CheckersMove;
import com.renreto.checker.model.History;
import com.renreto.checker.model.Piece;
import com.renreto.checker.util.TaskListener;

/**
 * Runs when a piece reaches its destination box: records history, handles a capture, then
 * schedules the lastMove update.
 */
public class MoveFinishedListener implements TaskListener {
    final GameScreen screen;
    final Box box;
    final Piece piece;
    final boolean isJump;
    final int fromI;
    final int fromJ;
    final CheckersMove move;

    public MoveFinishedListener(GameScreen screen, Box box, Piece piece, boolean isJump, int fromI, int fromJ, CheckersMove move) {
        this.screen = screen;
        this.box = box;
        this.piece = piece;
        this.isJump = isJump;
        this.fromI = fromI;
        this.fromJ = fromJ;
        this.move = move;
    }

    /**
     * Promotion needs a non-king piece on its far row: a BOTTOM piece landing on row 0 is
     * promoted, a TOP piece there is not.
     */
    @Override
    public void onTaskComplete() {
        //to check promoted to king
        boolean promoted = ((screen.board.getIndexI(box) == 0 || screen.board.getIndexI(box) == 7) && !piece.isKing()) &&
                ((piece.getPiecePosition() == Piece.PiecePosition.BOTTOM && screen.board.getIndexI(box) == 0)
                || (piece.getPiecePosition() == Piece.PiecePosition.TOP && screen.board.getIndexI(box) == 7));

        //to record move history
        if (!isJump) {
            if (screen.board != null) {
                screen.moveHistory.add(new History(piece, null, fromI, fromJ, screen.board.getIndexI(box), screen.board.getIndexJ(box), promoted));
            }
        }
        if(isJump) {
            if (screen.board != null) {
                // History takes the jumped piece before it leaves piecesList, so the record keeps
                // a reference to the captured piece.
                screen.moveHistory.add(new History(piece, move.getMiddlePositionBetweenJumpMove().getPiece(), fromI, fromJ, screen.board.getIndexI(box), screen.board.getIndexJ(box), promoted));
            }
            //to move the captured piece from piecesList to capturedPieces
            screen.piecesList.remove(move.getMiddlePositionBetweenJumpMove().getPiece());
            // The jumped piece moves from piecesList to capturedPieces; move must be non-null
            // whenever isJump is true.
            screen.capturedPieces.add(move.getMiddlePositionBetweenJumpMove().getPiece());
            screen.handleCapturedPieceAnimation(move);
        }
        // lastMove is updated 0.3 s later through LastMoveUpdater.
        screen.game.delay(0.3f,new LastMoveUpdater(this));
    }
}
