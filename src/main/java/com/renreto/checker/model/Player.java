/*
 * Places one side's starting pieces on a board and works out which pieces and moves a side may
 * play. initializePieces puts pieces on the board's cells and appends each one to the shared
 * static list, which getList returns. getAllValidMoves first asks getLegalMoves which pieces of a
 * side may move, then gathers each piece's jumps and steps from Piece. Both methods read the
 * game's mandatory-capture setting on every call, so a change to that setting applies from the
 * next call on.
 */
package com.renreto.checker.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.checker.Checker;
import com.renreto.checker.model.GameBoard.BoardRule;
import com.renreto.checker.model.Piece.PiecePosition;
import com.renreto.checker.model.Piece.PieceType;

import java.util.ArrayList;

// Player class facilitates the game play functionality and adds the player's pieces to the board.
// All players share one static list of pieces.
 public class Player {
	/**
	 * This initializer runs at construction, before either constructor body. So a Player can only
	 * be built once the libGDX application exists and its listener is a Checker. The game supplies
	 * the capture setting, the skin and the selected theme.
	 */
	private Checker game = (Checker) Gdx.app.getApplicationListener();
    private PiecePosition position;
    /**
     * Sets the piece type and sprite. True gives WHITE pieces with the "-2" token sprite, and
     * false gives BLACK pieces with the plain token sprite.
     */
    private boolean white;
    /**
     * initializePieces only appends to this list, so building a player with a board adds that
     * side's pieces next to any already here. Pieces are told apart by their PiecePosition, not by
     * the Player that placed them.
     */
    private static ArrayList<Piece> pieces = new ArrayList<Piece>();

    // Constructor
    public Player(PiecePosition position, boolean white, GameBoard board) {
        this.position = position;
        this.white = white;
        // position and white must be set first, because initializePieces reads both to choose the
        // rows, the type and the sprite.
        initializePieces(board);
    }

    /**
     * Leaves the board and the shared list untouched. The player can still answer move queries for
     * any cells and pieces passed in.
     */
    public Player(PiecePosition position, boolean white) {
        this.position = position;
        this.white = white;
    }

    // Static method returns the shared list of pieces.
    public static ArrayList<Piece> getList() {
        return pieces;
    }

    // Method returns all the valid moves for given board state, pieces and board rule.
	public ArrayList<CheckersMove> getAllValidMoves(Box[][] cells, ArrayList<Piece> pieces, PiecePosition position, BoardRule boardRule) {
        // The position parameter, not the field, selects the side, and any value other than TOP is
        // treated as BOTTOM.
        ArrayList<CheckersMove> validMoves = new ArrayList<CheckersMove>();
        ArrayList<Piece> movablePieces;
        if( position == PiecePosition.TOP ){
            movablePieces = getLegalMoves(cells, pieces, PiecePosition.TOP, boardRule);
        }
        else{
            movablePieces = getLegalMoves(cells, pieces, PiecePosition.BOTTOM, boardRule);
        }
        for(int i = 0; i < movablePieces.size(); i++){
            Piece piece = movablePieces.get(i);
            
            // When capture is mandatory, only jumps are gathered here, because getLegalMoves
            // already cut the list down to jumping pieces whenever any exist. For example, if
            // BOTTOM piece A can jump and piece B can only step, the list is [A] and the result
            // holds only A's jumps.
            if( game.getMandatoryCaptureStatus() == true ){
                validMoves.addAll(piece.getLegalJumpsFrom(cells, piece, piece.getRow(), piece.getCol(), boardRule)) ;
            }
            else{
                validMoves.addAll(piece.getLegalJumpsFrom(cells, piece, piece.getRow(), piece.getCol(), boardRule));
                validMoves.addAll(piece.getLegalMovesFrom(cells, piece, piece.getRow(), piece.getCol(), boardRule));
            }
        }
        // if no moves were found, fall back to plain moves
        if( validMoves.size() == 0 ) {
            // This pass matters when capture is mandatory but no piece can jump. In that case
            // getLegalMoves returned the pieces that can step, the jump pass above found nothing,
            // and their steps are collected here.
            for(int i = 0; i < movablePieces.size(); i++){
                Piece piece = movablePieces.get(i);
                validMoves.addAll(piece.getLegalMovesFrom(cells, piece, piece.getRow(), piece.getCol(), boardRule));
            }
        }   
        return validMoves;        
    }
    
    // Method returns the pieces of the given position that have a legal move or jump.
	public ArrayList<Piece> getLegalMoves(Box[][] cells, ArrayList<Piece> pieces, PiecePosition position, BoardRule boardRule) {
		// Each pass tests every piece in the given list and keeps only those whose PiecePosition
		// matches the side, so pieces of both sides can be passed in together.
		ArrayList<Piece> movablePieces = new ArrayList<Piece>();
		// SPANISH and INTERNATIONAL pieces move as AMERICAN ones; TURKISH has its own branch.
		if (boardRule == BoardRule.AMERICAN || boardRule == BoardRule.SPANISH || boardRule == BoardRule.INTERNATIONAL) {
            
			// Each side follows the same flow: a jump-only pass when capture is mandatory, then,
			// if that found nothing or capture is optional, a pass that keeps pieces with any step
			// or jump. The first pass is skipped when capture is optional, and the second is
			// skipped when the first found pieces, so no piece is listed twice.
			if (position == PiecePosition.BOTTOM) {
				// only check for pieces that can jump
                if( game.getMandatoryCaptureStatus() == true ) {  
                    for(int i = 0; i < pieces.size(); i++){
                        Piece currentPiece = pieces.get(i);
                        if(currentPiece.getPiecePosition() == PiecePosition.BOTTOM) {
                            if( (currentPiece.getLegalJumpsFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0) {
                                movablePieces.add(currentPiece);
                            }
                        }
                    }
                }
                // Runs when capture is optional, or when it is mandatory but no BOTTOM piece can
                // jump, so a side with no captures can still step.
                if( movablePieces.size() == 0 || game.getMandatoryCaptureStatus() == false ){
                    for(int i = 0; i < pieces.size(); i++){
                        Piece currentPiece = pieces.get(i);
                        if(currentPiece.getPiecePosition() == PiecePosition.BOTTOM) {
                            if( (currentPiece.getLegalMovesFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0 || 
                              (currentPiece.getLegalJumpsFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0) {
                                movablePieces.add(currentPiece);
                            }
                        }
                    }
                }
            }
			// Mirrors the BOTTOM branch for TOP pieces.
			if (position == PiecePosition.TOP) {
				// only check for pieces that can jump
                if( game.getMandatoryCaptureStatus() == true ){
                    for(int i = 0; i < pieces.size(); i++){
                        Piece currentPiece = pieces.get(i);
                        if( currentPiece.getPiecePosition() == PiecePosition.TOP ) {
                            if( (currentPiece.getLegalJumpsFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule)).size() > 0 ) {
                                movablePieces.add(currentPiece);
                            }
                        }
                    }
                }
                if(movablePieces.size() == 0 || game.getMandatoryCaptureStatus() == false ){
                     for(int i = 0; i < pieces.size(); i++){
                        Piece currentPiece = pieces.get(i);
                        if( currentPiece.getPiecePosition() == PiecePosition.TOP ) {
                            if( (currentPiece.getLegalMovesFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0 || 
                               (currentPiece.getLegalJumpsFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0 ) {
                                movablePieces.add(currentPiece);
                            }
                        }
                    }
                }
            }
		} else if (boardRule == BoardRule.TURKISH) {
			// Unlike the branch above, this one compares against the position argument directly,
			// so one loop serves either side.
			for(int i = 0; i < pieces.size(); i++){
                Piece currentPiece = pieces.get(i);
                if(currentPiece.getPiecePosition() == position){
                    if( (currentPiece.getLegalJumpsFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0 ) {
                        movablePieces.add(currentPiece);
                    }
                }
            }
            // Unlike the American branch, the jump pass above always runs. Movable pieces are then
            // added, once each, when no piece can jump or when capture is not mandatory.
            if( movablePieces.size() == 0 || game.getMandatoryCaptureStatus() == false) {
                for(int i = 0; i < pieces.size(); i++){
                    Piece currentPiece = pieces.get(i);
                    if(currentPiece.getPiecePosition() == position && !movablePieces.contains(currentPiece)){
                        if( (currentPiece.getLegalMovesFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0 || 
                           (currentPiece.getLegalJumpsFrom(cells, currentPiece, currentPiece.getRow(), currentPiece.getCol(), boardRule) ).size() > 0) {
                            movablePieces.add(currentPiece);
                        }
                    }
                }
            }    
		} 
        // The list is empty when the side has no piece that can move, or when the rule is none of
        // the four handled above.
        return movablePieces;
	}

    // Getter.
    public PiecePosition getPosition() {
        return position;
    }

    // Method initializes the game board with pieces on the board depending on the player current board orientation
    // and the board rules selected.
    public void initializePieces(GameBoard board) {
        if(board.boardRule == BoardRule.AMERICAN || board.boardRule == BoardRule.SPANISH || board.boardRule == BoardRule.INTERNATIONAL){
            if (this.position == PiecePosition.TOP) {

                if (white) {
                    // Fills rows 0 up to (rows-2)/2 - 1. On an 8-row board (8-2)/2 is 3, so rows 0
                    // to 2 are filled, and on a 10-row board it is 4, so rows 0 to 3. Columns are
                    // counted from row 0, so all rows are assumed to be the same length.
                    for (int row = 0; row < (board.cells.length - 2) / 2; row++) {
                        for (int column = 0; column < board.cells[0].length; column++) {
                            // Places pieces only where row and column have different parity, that
                            // is where row+column is odd. On an 8-wide board, row 0 gets columns
                            // 1, 3, 5 and 7, and row 1 gets 0, 2, 4 and 6.
                            if (row % 2 == 0) {
                                if (column % 2 != 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.WHITE, PiecePosition.TOP, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-2"))));
                                    // Every branch does the same three steps: set the piece on the
                                    // cell, append it to the shared list, and mark the cell
                                    // occupied.
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            } else {
                                if (column % 2 == 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.WHITE, PiecePosition.TOP, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-2"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            }
                        }
                    }

                } else {
                    // Uses the same rows and squares as the white TOP branch, but with BLACK
                    // pieces and the plain token sprite.
                    for (int row = 0; row < (board.cells.length - 2) / 2; row++) {
                        for (int column = 0; column < board.cells[0].length; column++) {
                            if (row % 2 == 0) {
                                if (column % 2 != 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.BLACK, PiecePosition.TOP, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            } else {
                                if (column % 2 == 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.BLACK, PiecePosition.TOP, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            }
                        }
                    }
                }
            } else {
                if (white) {
                    // Starts two rows after the TOP side ends. On 8 rows, (8-2)/2+2 is 5, giving
                    // rows 5 to 7; on 10 rows it is 6, giving rows 6 to 9. Either way two middle
                    // rows stay empty.
                    for (int row = ((board.cells.length - 2) / 2) + 2; row < board.cells.length; row++) {
                        for (int column = 0; column < board.cells[0].length; column++) {
                            // The parity test matches the TOP side, so both sides stand on the
                            // same colour of square; on row 5 the pieces go on columns 0, 2, 4 and
                            // 6.
                            if (row % 2 == 0) {
                                if (column % 2 != 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.WHITE, PiecePosition.BOTTOM, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-2"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            } else {
                                if (column % 2 == 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.WHITE, PiecePosition.BOTTOM, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-2"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            }
                        }
                    }
                } else {
                    // BLACK counterpart of the white BOTTOM branch.
                    for (int row = ((board.cells.length - 2) / 2) + 2; row < board.cells.length; row++) {
                        for (int column = 0; column < board.cells[0].length; column++) {
                            if (row % 2 == 0) {
                                if (column % 2 != 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.BLACK, PiecePosition.BOTTOM, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            } else {
                                if (column % 2 == 0) {
                                    board.cells[row][column].setPiece(
                                            new Piece(false, row, column, PieceType.BLACK, PiecePosition.BOTTOM, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token"))));
                                    pieces.add(board.cells[row][column].getPiece());
                                    board.cells[row][column].setOccupied(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (board.boardRule == BoardRule.TURKISH) {
            if (this.position == PiecePosition.TOP) {
                // The Turkish layout fills every column of rows 1 and 2 and leaves row 0 empty.
                // Each row's own length bounds its columns.
                for (int row = 1; row < 3; row++) {
                    for (int column = 0; column < board.cells[row].length; column++) {
                            // Type and sprite follow white, and the piece takes the field
                            // position, which is TOP in this branch.
                            board.cells[row][column].setPiece(
                                    new Piece(false, row, column, white ? PieceType.WHITE : PieceType.BLACK, position, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + (white ? "/game-play-token-2" : "/game-play-token")))));
                            pieces.add(board.cells[row][column].getPiece());
                            board.cells[row][column].setOccupied(true);
                    }
                }
            }
            else {
                // Counts down from rows-2 while the row is above rows-4. On an 8-row board this
                // fills rows 6 and 5 and leaves the last row empty.
                for (int row = board.cells.length - 2; row > board.cells.length - 4; row--) {
                    for (int column = 0; column < board.cells[row].length; column++) {
                            Box box = board.cells[row][column];
                            box.setPiece(
                                    new Piece(false, row, column, white ? PieceType.WHITE : PieceType.BLACK, position, new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + (white ? "/game-play-token-2" : "/game-play-token")))));
                            pieces.add(board.cells[row][column].getPiece());
                            board.cells[row][column].setOccupied(true);
                    }
                }
            }
        }
    }
}
