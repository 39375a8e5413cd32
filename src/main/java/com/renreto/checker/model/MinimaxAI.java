/*
 * A computer checkers player that chooses its move by alpha-beta minimax search over cloned
 * boards. makeMove runs minimaxStart on the live cells. minimaxStart lists the candidate moves, or
 * only continuation jumps while skippingPoint is set, and plays each on a clone. It scores each
 * result with minimax and picks randomly among the best-scored moves. minimax recurses with sides
 * swapped by flipSide and scores its leaves with getHeuristic. skippingPoint is shared state: it
 * is set just before a nested minimaxStart call and cleared as soon as that call reads it.
 */
package com.renreto.checker.model;

import com.badlogic.gdx.Gdx;
import com.renreto.checker.Checker;

import java.util.ArrayList;
import java.util.Random;

public class MinimaxAI extends Player implements AI {
	private Checker game;
	private int depth;
	private CheckersMove skippingPoint;

	public MinimaxAI(Piece.PiecePosition position, boolean white,
			int depth, GameBoard board) {
		super(position, white, board);
		this.game = (Checker) Gdx.app.getApplicationListener();
		this.depth = depth;
	}
	
	/**
	 * Returns a fail-hard alpha-beta value for the board. Move lists are fetched through the user
	 * player for whichever side is to move. If a side has no moves, the loop never runs and the
	 * untouched alpha or beta comes back, which from minimaxStart's opening window is negative or
	 * positive infinity.
	 */
	private double minimax(Box[][] tempBoxes, int depth, 
			Piece.PiecePosition playForWhom, GameBoard.BoardRule boardRule,
			boolean maximizingPlayer, double alpha, double beta) {

		// Leaves are always scored from black's side, whichever player is searching.
		if (depth == 0) {
			return getHeuristic(tempBoxes);
		}

		ArrayList<CheckersMove> possibleMoves = game.gameScreen.user
				.getAllValidMoves(tempBoxes, getPiecesList(tempBoxes),
						playForWhom, boardRule);

		if (maximizingPlayer) {
			for (int i = 0; i < possibleMoves.size(); i++) {
				Box[][] newBoxes = clone(tempBoxes);
				CheckersMove cm = possibleMoves.get(i);
				// An empty source square ends this whole node at once with a neutral 0.0.
				if (newBoxes[cm.fromRow][cm.fromCol].getPiece() == null)
					return 0.0;
					Piece.PiecePosition position = newBoxes[cm.fromRow][cm.fromCol]
							.getPiece().getPiecePosition();
					game.gameScreen.board.makeMoveOnCloneBoard(newBoxes, cm, position);
				
				double miniMaxVal = minimax(newBoxes, depth - 1,
						flipSide(playForWhom), boardRule, !maximizingPlayer,
						alpha, beta);

				//Alpha Beta Pruning
				if (miniMaxVal >= beta) {
					return beta;
				}

				if (miniMaxVal > alpha) {
					alpha = miniMaxVal;
				}
			}
			return alpha;
		} 
		else {
			for (int i = 0; i < possibleMoves.size(); i++) {
				Box[][] newBoxes = clone(tempBoxes);
				CheckersMove cm = possibleMoves.get(i);
				if (newBoxes[cm.fromRow][cm.fromCol].getPiece() == null)
					return 0.0;
				
				Piece.PiecePosition position = newBoxes[cm.fromRow][cm.fromCol]
						.getPiece().getPiecePosition();

				// Make the move in the new board
				game.gameScreen.board.makeMoveOnCloneBoard(newBoxes, cm, position);
				double miniMaxVal = minimax(newBoxes, depth - 1,
						flipSide(playForWhom), boardRule, !maximizingPlayer,
						alpha, beta);

				// Alpha Beta Pruning
				if (miniMaxVal <= alpha) {
					return alpha;
				}

				if (miniMaxVal < beta) {
					beta = miniMaxVal;
				}
			}
			return beta;
		}
	}

	private Piece.PiecePosition flipSide(Piece.PiecePosition playForWhom) {
		return playForWhom == Piece.PiecePosition.TOP ? Piece.PiecePosition.BOTTOM
				: Piece.PiecePosition.TOP;
	}
	
	private CheckersMove minimaxStart(Box[][] tempBoxes, int depth,
			Piece.PiecePosition playForWhom, GameBoard.BoardRule boardRule,
			boolean maximizingPlayer) {
		
		Box[][] newBoxes;
		ArrayList<CheckersMove> possibleMoves = null;
		
		// A non-null skippingPoint means the previous jump landed on toRow/toCol and must
		// continue, so only jumps by the piece on that square are legal.
		if(skippingPoint == null){
			possibleMoves = game.gameScreen.cpu.getAllValidMoves(tempBoxes,
					getPiecesList(tempBoxes), playForWhom, boardRule);
		}
		else{
			Piece piece = tempBoxes[skippingPoint.toRow][skippingPoint.toCol].getPiece();
			possibleMoves = piece.getLegalJumpsFromForAI(tempBoxes, 
					skippingPoint.toRow, skippingPoint.toCol, playForWhom, boardRule);
			
			skippingPoint = null;
		}
		 
		ArrayList<Double> moveValues = new ArrayList<Double>();
		
		// A null result makes makeMove declare the user the winner.
		if(possibleMoves.size() == 0){    //no more moves means pc has lost
			return null;
		}

		for (int i = 0; i < possibleMoves.size(); i++) {
			newBoxes = clone(tempBoxes);
			CheckersMove cm = possibleMoves.get(i);

			GameBoard.Decision decision = null;
			try {
				Piece.PiecePosition position = newBoxes[cm.fromRow][cm.fromCol]
						.getPiece().getPiecePosition();
				
				decision = game.gameScreen.board.makeMoveOnCloneBoard(newBoxes, cm, position);
			} catch (Exception e) {
				// a move that cannot be made on the cloned board is skipped
			}
				
			if (decision != null) {
				// For a multi-jump, the nested call picks the follow-up jump on the clone at the
				// same depth. It applies that jump and only then hands the board to the opponent,
				// while cm, the first jump, stays the listed move.
				if(decision  == GameBoard.Decision.ADDITIONAL_MOVE){
					//we have to continue this same move
					skippingPoint = cm;
					
					CheckersMove mv = minimaxStart(newBoxes, depth, playForWhom, boardRule, maximizingPlayer);
					
					if(mv != null){
						game.gameScreen.board.makeMoveOnCloneBoard(newBoxes, mv,
								newBoxes[mv.fromRow][mv.fromCol].getPiece().getPiecePosition());
					}
					
					Double moveVal = minimax(newBoxes, depth - 1,
							flipSide(playForWhom), boardRule, !maximizingPlayer,
							Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

					moveValues.add(moveVal);
				}
				else{
					Double moveVal = minimax(newBoxes, depth - 1,
							flipSide(playForWhom), boardRule, !maximizingPlayer,
							Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

					moveValues.add(moveVal);
				}
			}
		}

		Random generator = new Random();
		int value;
		int maxIndex = moveValues.size() - 1;
		double maxVal = Double.NEGATIVE_INFINITY;
		
		// Find the Largest value
		for (int i = maxIndex; i >= 0; i--) {
			if (moveValues.get(i) >= maxVal) {
				maxVal = moveValues.get(i);
			}
		}
		
		// Remove all instances that are not the Largest value
		for (int i = 0; i < moveValues.size(); i++) {
			if (moveValues.get(i) < maxVal) {
				moveValues.remove(i);
				possibleMoves.remove(i);
				i--;
			}
		}
		
		// A random pick among equally scored moves varies play between games.
		value = generator.nextInt(possibleMoves.size());
		return possibleMoves.get(value);
	}

	/**
	 * Builds new Box objects and gives each one its own piece clone(), so moves played on the copy
	 * don't touch the board passed in. The array is assumed rectangular and non-empty because
	 * boxes[0] sets the width.
	 */
	public Box[][] clone(Box[][] boxes) {
		Box[][] newBoxes = new Box[boxes.length][boxes[0].length];

		for (int i = 0; i < newBoxes.length; i++) {
			for (int j = 0; j < newBoxes[0].length; j++) {
				Box b = boxes[i][j];
				newBoxes[i][j] = new Box(b.getWidth(), b.getHeight(),
						b.isOccupied());
				if (b.getPiece() != null)
					newBoxes[i][j].setPiece(b.getPiece().clone());
				else
					newBoxes[i][j].setPiece(null);
				newBoxes[i][j].x = b.x;
				newBoxes[i][j].y = b.y;
			}
		}
		return newBoxes;
	}
	
	/**
	 * Kings count double. Example: 1 black king, 3 black men and 2 white men score 2 + 3 − 2 = 3.
	 */
	public double getHeuristic(Box[][] boxes) {
		GameBoard gb = game.gameScreen.board;
		return 2.0 * gb.getNumBlackKingPieces(boxes) + gb.getNumBlackNormalPieces(boxes)
				- 2.0 * gb.getNumWhiteKingPieces(boxes) - gb.getNumWhiteNormalPieces(boxes);
	}
	 
	public ArrayList<Piece> getPiecesList(Box[][] boxes) {
		ArrayList<Piece> list = new ArrayList<Piece>();
		
		Piece p;
		
		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[0].length; j++) {
				p = boxes[i][j].getPiece();
				if (p != null) {
					list.add(p);
				}
			}
		}
		return list;
	}
	
	@Override
	public GameBoard.Decision makeMove(final GameBoard gb) {
		final CheckersMove cm = minimaxStart(gb.cells, depth, getPosition(),
				gb.boardRule, true);

		// The search runs on the CPU thread; the move, its tweens and the win run on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (cm != null) {
					game.playTokenMoveSound();
					game.gameScreen.doMove(gb.cells[cm.fromRow][cm.fromCol],
							gb.cells[cm.toRow][cm.toCol], cm, cm.isJump());
				} else {
					game.gameScreen.isGameOver = true;
					game.gameScreen.userWinsCount += 1;
					game.gameScreen.delayForWinDialog(!game.getPlayAsBlackStatus(), "you");
				}
			}
		});
		
		return null;
	}
}
