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
        int middleRow, middleCol;
        if (toRow > fromRow) {
            middleRow = toRow - 1;
        } else if (toRow < fromRow) {
            middleRow = toRow + 1;
        } else {
            middleRow = toRow;
        }
        if (toCol > fromCol) {
            middleCol = toCol - 1;
        } else if (toCol < fromCol) {
            middleCol = toCol + 1;
        } else {
            middleCol = toCol;
        }
        return cells[middleRow][middleCol];
    }

    public boolean isJump() {
        if(Math.abs(fromRow - toRow) > 1 && getMiddlePositionBetweenJumpMove().getPiece() != null) {
            return true;
        } else {
            return false;
        }
    }
}
