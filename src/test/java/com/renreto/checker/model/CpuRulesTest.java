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
            // Spanish pieces move as American ones.
            assertEquals("63-41 63-45 65-43", runner.onGl(() -> moves(screen.user.getAllValidMoves(board.cells,
                    Player.getList(), Piece.PiecePosition.BOTTOM, GameBoard.BoardRule.SPANISH))));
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

            // Turkish kings: a slide past a lone opposing piece stops on the cell behind it, and a
            // capture never passes another piece, for the player or the CPU.
            Games.position(runner, "B70", "t50", "B77", "b57", "t47");
            runner.onGl(() -> {
                Piece king = board.cells[7][0].getPiece();
                assertEquals("70-60 70-40 70-71 70-72 70-73 70-74 70-75 70-76",
                        moves(king.getLegalMovesFrom(board.cells, king, 7, 0, GameBoard.BoardRule.TURKISH)));
                king = board.cells[7][7].getPiece();
                assertEquals("", moves(king.getLegalJumpsFrom(board.cells, king, 7, 7, GameBoard.BoardRule.TURKISH)));
                assertEquals("", moves(king.getLegalJumpsFromForAI(board.cells, 7, 7, Piece.PiecePosition.BOTTOM, GameBoard.BoardRule.TURKISH)));

                // A white Turkish side gets the white token.
                GameBoard turkish = new GameBoard(8, 8);
                turkish.boardRule = GameBoard.BoardRule.TURKISH;
                new Player(Piece.PiecePosition.TOP, true, turkish);
                assertEquals(Games.region(runner.game.skin.getRegion("theme/" + runner.game.getSelectedTheme() + "/game-play-token-2")),
                        Games.region(turkish.cells[1][0].getPiece().getSprite()));
                return null;
            });
        } finally {
            runner.stop();
        }
    }
}
