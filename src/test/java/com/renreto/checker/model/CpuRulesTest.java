package com.renreto.checker.model;

import com.renreto.checker.GameRunner;
import com.renreto.checker.screen.GameScreen;
import com.renreto.checker.screen.Games;

import org.junit.Test;

import java.util.List;

import static com.renreto.checker.screen.Games.board;
import static org.junit.Assert.assertEquals;

/**
 * The rules MinimaxAI plays by: Player.getAllValidMoves with mandatory capture on and off, and
 * GameBoard.makeMoveOnCloneBoard's captures, forced follow-up jumps and crowning.
 */
public class CpuRulesTest {

    private static String moves(List<CheckersMove> list) {
        StringBuilder text = new StringBuilder();
        for (CheckersMove move : list) {
            text.append(move.fromRow).append(move.fromCol).append('-').append(move.toRow).append(move.toCol).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void validMovesAndMovesOnACloneBoard() throws Exception {
        GameRunner runner = Games.menu();
        try {
            GameScreen screen = Games.play(runner, "2 PLAYER");
            Games.position(runner, "t12", "t32", "t34", "t52", "t54", "b63", "b65", "b70");
            GameBoard board = screen.board;
            assertEquals("63-41 63-45 65-43", runner.onGl(() -> moves(screen.user.getAllValidMoves(board.cells,
                    Player.getList(), Piece.PiecePosition.BOTTOM, board.boardRule))));
            runner.onGl(() -> {
                runner.game.setMandatoryCaptureStatus(false);
                return null;
            });
            assertEquals("63-41 63-45 65-43 65-56 70-61", runner.onGl(() -> moves(screen.user.getAllValidMoves(board.cells,
                    Player.getList(), Piece.PiecePosition.BOTTOM, board.boardRule))));

            runner.onGl(() -> {
                // Two forced follow-ups after the first jump, the last onto row 0.
                Box[][] cells = board.clone(board);
                assertEquals(GameBoard.Decision.COMPLETED, board.makeMoveOnCloneBoard(cells, new CheckersMove(6, 3, 4, 1), Piece.PiecePosition.BOTTOM));
                assertEquals("B01 t34 t54 b65 b70", board(cells));
                // Two ways on from (4, 3): the choice is left to the mover.
                cells = board.clone(board);
                assertEquals(GameBoard.Decision.ADDITIONAL_MOVE, board.makeMoveOnCloneBoard(cells, new CheckersMove(6, 5, 4, 3), Piece.PiecePosition.BOTTOM));
                // The top side crowns on row 7; a plain step is no capture.
                cells = board.clone(board);
                board.makeMoveOnCloneBoard(cells, new CheckersMove(5, 4, 7, 6), Piece.PiecePosition.TOP);
                board.makeMoveOnCloneBoard(cells, new CheckersMove(7, 0, 6, 1), Piece.PiecePosition.BOTTOM);
                assertEquals("t12 t32 t34 t52 b61 b63 T76", board(cells));
                return null;
            });
        } finally {
            runner.stop();
        }
    }
}
