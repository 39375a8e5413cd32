package com.renreto.checker.model;

import com.badlogic.gdx.Gdx;
import com.renreto.checker.Checker;

public class CheckersMove {

	// fromRow is the row the checker is moving from
	// fromCol is the col the checker is moving from
	// toRow is the row the checker is moving to
	// toCol is the col the checker is moving to
	private Checker game = (Checker) Gdx.app.getApplicationListener();
	public int fromRow, fromCol, toRow, toCol;

    /**
     * Constructor.
     */
    public CheckersMove(int fromRow, int fromCol, int toRow, int toCol) {
        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
    }

    public Box getMiddlePositionBetweenJumpMove() {
        Box[][] cells = game.gameScreen.board.cells;
        int horizontal , vertical;
        if (toRow > fromRow) {
            horizontal = toRow - 1;
        } else if (toRow < fromRow) {
            horizontal = toRow + 1;
        } else {
            horizontal = toRow;
        }
        if (toCol > fromCol) {
            vertical = toCol - 1;
        } else if (toCol < fromCol) {
            vertical = toCol + 1;
        } else {
            vertical = toCol;
        }
        return cells[horizontal][vertical];
    }

    public boolean isJump() {
        if(Math.abs(fromRow - toRow) > 1 && getMiddlePositionBetweenJumpMove().getPiece() != null) {
            return true;
        } else {
            return false;
        }
    }
}
