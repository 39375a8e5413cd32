/*
 * Lays out the checkers grid as a Table of Box actors and applies moves on a Box[][] grid, which
 * may be the live cells or a copy made by clone. makeMoveOnCloneBoard checks a move against the
 * moving piece's legal jumps and steps, updates occupancy, and removes captured pieces. It also
 * crowns pieces on the far row, chains forced follow-up jumps and reports a Decision. The piece
 * counters and max-index helper read such grids, and applyTheme reskins the pieces on the live
 * board.
 */
package com.renreto.checker.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.renreto.checker.Checker;

import java.util.ArrayList;

public class GameBoard extends Table {

	/**
	 * Board Rules.
	 */

	public static enum BoardRule {
		INTERNATIONAL, TURKISH, SPANISH, AMERICAN
	}

	public static enum Decision {
		COMPLETED, FAILED_MOVING_INVALID_PIECE, FAILED_INVALID_DESTINATION,  ADDITIONAL_MOVE, GAME_ENDED
	}

	/**
	 * Passed to every Piece move-generation call in makeMoveOnCloneBoard.
	 */
	public BoardRule boardRule = BoardRule.AMERICAN;

	/**
	 * Board
	 */

	public Box[][] cells;
    private Checker game = (Checker) Gdx.app.getApplicationListener();

	/**
	 * Pad between the boxes.
	 */

	private float pad = 0f;
	private float startX, startY;
	private float boardWidth, boardHeight;
	/**
	 * Row count, used as the far row index SIZE - 1 where TOP pieces are crowned.
	 */
	private final int SIZE;

	public GameBoard(int rows, int cols) {
		this.setSize(Checker.WIDTH, Checker.HEIGHT);
		SIZE = rows;
		cells = new Box[rows][cols];
		initBox();
	}

	private void initBox() {
		// The grid fills a fixed 700 by 700 area, so an 8 by 8 board gets 87.5-unit squares. With
		// pad at 0, the board is exactly 700 wide and high.
		float availableWidth = 700;
		float itemWidth = availableWidth / cells[0].length;
		float availableHeight = 700;
		float itemHeight = availableHeight / cells.length;
		// Setup the board size.
		boardWidth = itemWidth * cells[0].length + pad * (cells[0].length - 1);
		boardHeight = itemHeight * cells.length + pad * (cells.length - 1);
		// Row and Col start X and Y positions
        int gameBoardExtraPadding = 50;
		startX = (Checker.WIDTH - boardWidth) / 2f;
		// startY is the top edge of a vertically centred board, raised by 50. Rows are laid out
		// downward from it, so row 0 is the top row and each row sits one square lower than the
		// last.
		startY = Checker.HEIGHT - ((Checker.HEIGHT - boardHeight) / 2f) + gameBoardExtraPadding;
		float x = startX;
		float y = startY - itemHeight;
		// Initialize the cells
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
                cells[i][j] = new Box(itemWidth, itemHeight, false);
                cells[i][j].setPosition(x, y);
                // The position is also stored in the Box's public x and y, which Box.setTapAble
                // reads to centre its circle.
                cells[i][j].x = x;
                cells[i][j].y = y;
				x = x + pad + itemWidth;
				addActor(cells[i][j]);
			}
			x = startX;
			y = y - pad - itemHeight;
			row();
		}
	}

	public void applyTheme(String name) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				Piece piece = cells[i][j].getPiece();
				if(piece != null) {
					// Sprite choice, all under theme/<name>/: white king uses token-4, white man
					// token-2, other king token-3, and other man the plain game-play-token.
					piece.sprite = new Sprite(game.skin.getSprite("theme/" + name + "/" + (piece.getPieceType() == Piece.PieceType.WHITE ? (piece.isKing() ? "game-play-token-4" : "game-play-token-2") : (piece.isKing() ? "game-play-token-3" : "game-play-token"))));
				}
			}
		}
	}

	/**
	 * Builds a parallel grid of new Box objects with the same size, occupancy and coordinates,
	 * holding the result of each piece's clone(). The new boxes are not added to any Table.
	 */
	public Box[][] clone(GameBoard original) {
		Box[][] clone = new Box[original.cells.length][original.cells[0].length];
		for (int i = 0; i < clone.length; i++) {
			for (int j = 0; j < clone[0].length; j++) {
                Box box = original.cells[i][j];
				clone[i][j] = new Box(box.getWidth(), box.getHeight(), box.isOccupied());
				if (box.getPiece() != null) {
					clone[i][j].setPiece(box.getPiece().clone());
				} else {
					clone[i][j].setPiece(null);
				}
				clone[i][j].x = box.x;
				clone[i][j].y = box.y;
			}
		}
		return clone;
	}

    /**
     * Matches by reference in a row-major scan and returns -1 when the box is not in cells.
     * getColIndex does the same for the column.
     */
    public int getRowIndex(Box box) {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                if(box == cells[i][j]) return i;
            }
        }
        return -1; // not found
    }

	public int getColIndex(Box box) {
	    for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                if(box == cells[i][j]) return j;
            }
        }
		return -1; // not found
	}

	/**
	 * Returns the first index holding the largest value, e.g. [0.5, 2.0, 2.0] gives 1. An empty
	 * list, or one where nothing beats negative infinity, gives 0.
	 */
	public int getMaxHeuristicIndex(ArrayList<Double> list) {
		double max = Double.NEGATIVE_INFINITY;
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			double d = list.get(i);
			if (d > max) {
				max = d;
			}
		}
		for (int i = 0; i < list.size(); i++) {
			double d2 = list.get(i);
			if (d2 == max) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Side comes from PiecePosition, not PieceType: these four counters treat TOP as black and
	 * BOTTOM as white.
	 */
	public double getNumBlackKingPieces(Box[][] cells) {
		double count = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				Piece piece = cells[i][j].getPiece();
				if (piece != null) {
					if (piece.getPiecePosition() == Piece.PiecePosition.TOP && piece.isKing()) {
						count = count + 1;
					}
				}
			}
		}
		return count;
	}

	public double getNumBlackNormalPieces(Box[][] cells) {
		double count = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				Piece piece = cells[i][j].getPiece();
				if (piece != null) {
					if (piece.getPiecePosition() == Piece.PiecePosition.TOP && !(piece.isKing())) {
						count = count + 1;
					}
				}
			}
		}
		return count;
	}

	public double getNumWhiteKingPieces(Box[][] cells) {
		double count = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				Piece piece = cells[i][j].getPiece();
				if (piece != null) {
					if (piece.getPiecePosition() == Piece.PiecePosition.BOTTOM && piece.isKing()) {
						count = count + 1;
					}
				}
			}
		}
		return count;
	}

	public double getNumWhiteNormalPieces(Box[][] cells) {
		double count = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				Piece piece = cells[i][j].getPiece();
				if (piece != null) {
					if (piece.getPiecePosition() == Piece.PiecePosition.BOTTOM && !(piece.isKing())) {
						count = count + 1;
					}
				}
			}
		}
		return count;
	}

	public Decision makeMoveOnCloneBoard(Box[][] cells, CheckersMove move, Piece.PiecePosition playerPosition) {
		// A null move is reported as GAME_ENDED without touching the grid.
		if (move == null) {
			return Decision.GAME_ENDED;
		}
		int fromRow = move.fromRow;
		int fromCol = move.fromCol;
		int toRow = move.toRow;
		int toCol = move.toCol;
		ArrayList<CheckersMove> moves;
		Piece piece = cells[fromRow][fromCol].getPiece();

		if (piece == null || piece.getPiecePosition() != playerPosition) {
			// Invalid move attempt - no piece to move in that location or piece is not the same position as the player
			return Decision.FAILED_MOVING_INVALID_PIECE;
		} else {
			ArrayList<CheckersMove> jumpMoves = new ArrayList<CheckersMove>();
			// With mandatory capture on and a jump available, only jumps are legal; otherwise
			// jumps and plain steps are both accepted.
			if (game.getMandatoryCaptureStatus() == true) {
				jumpMoves = piece.getLegalJumpsFrom(cells, piece, fromRow, fromCol, boardRule);
			}
			if (jumpMoves.size() == 0 || game.getMandatoryCaptureStatus() == false) {
				moves = piece.getLegalJumpsFrom(cells, piece, fromRow, fromCol, boardRule);
				moves.addAll(piece.getLegalMovesFrom(cells, piece, fromRow, fromCol, boardRule));
			} else {
				moves = jumpMoves;
			}
			boolean isLegalMove = false;
			// A move is legal only if all four coordinates equal those of a generated move.
			for (CheckersMove mv : moves) {
				if (mv.fromRow == move.fromRow && mv.fromCol == move.fromCol && mv.toRow == move.toRow && mv.toCol == move.toCol) {
					isLegalMove = true;
					break;
				}
			}
			if (isLegalMove) {
				boolean isAdditionalMove = false;
				// A one-row change is a plain step. Anything else is a jump whose captured piece
				// sits at the integer midpoint, e.g. from (5,2) to (3,4) clears (4,3).
				if ((fromRow + 1 == toRow) || (fromRow - 1 == toRow)) {
					cells[fromRow][fromCol].setPiece(null);
					cells[fromRow][fromCol].setOccupied(false);
					cells[toRow][toCol].setPiece(piece);
					cells[toRow][toCol].setOccupied(true);
					piece.setRow(toRow);
					piece.setCol(toCol);
				} else {
					cells[fromRow][fromCol].setPiece(null);
					cells[fromRow][fromCol].setOccupied(false);
					cells[toRow][toCol].setPiece(piece);
					cells[toRow][toCol].setOccupied(true);
					int capturedRow = ((move.fromRow + move.toRow) / 2);
					int capturedCol = ((move.fromCol + move.toCol) / 2);
					cells[capturedRow][capturedCol].setPiece(null);
					cells[capturedRow][capturedCol].setOccupied(false);
					piece.setRow(toRow);
					piece.setCol(toCol);
					isAdditionalMove = true;
				}
				// Crowning happens before the follow-up jump search, so that search sees the
				// updated king flag.
				if (toRow == 0 && playerPosition == Piece.PiecePosition.BOTTOM) {
					cells[toRow][toCol].getPiece().setKing(true);
				} else if (toRow == SIZE - 1 && playerPosition == Piece.PiecePosition.TOP) {
					cells[toRow][toCol].getPiece().setKing(true);
				}
				if (isAdditionalMove) {
					Piece movedPiece = cells[toRow][toCol].getPiece();
					ArrayList<CheckersMove> furtherJumps = movedPiece == null ? new ArrayList<CheckersMove>() : cells[toRow][toCol].getPiece().getLegalJumpsFrom(cells, cells[toRow][toCol].getPiece(), toRow, toCol, boardRule);
					// Exactly one follow-up jump is played by recursion, and its own Decision is
					// discarded. Two or more return ADDITIONAL_MOVE so the caller can choose, and
					// none falls through to COMPLETED.
					if (furtherJumps.size() == 1) {
						makeMoveOnCloneBoard(cells, furtherJumps.get(0), cells[toRow][toCol].getPiece().getPiecePosition());
					} else if (furtherJumps.size() > 1) {
						return Decision.ADDITIONAL_MOVE;
					}
				}
			} else {
				return Decision.FAILED_INVALID_DESTINATION;
			}
		}
		return Decision.COMPLETED;
	}

}
