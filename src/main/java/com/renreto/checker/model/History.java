/*
 * Plain record of one move: the moving piece, an opponent piece, the start and end squares, and
 * whether the move made a king.
 */
package com.renreto.checker.model;

public class History {
    public Piece piece, opponentPiece;
    public int fromRow, fromCol, toRow, toCol;
    public boolean isBecomingKing;

    public History(Piece piece, Piece opponentPiece, int fromRow, int fromCol, int toRow, int toCol, boolean isBecomingKing) {
        this.piece = piece;
        this.opponentPiece = opponentPiece;
        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
        this.isBecomingKing = isBecomingKing;
    }

}
