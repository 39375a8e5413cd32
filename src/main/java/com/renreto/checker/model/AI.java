/*
 * Computer player contract: makes a move on a GameBoard, returning its Decision.
 */
package com.renreto.checker.model;

public interface AI {
    GameBoard.Decision makeMove(GameBoard board);
}
