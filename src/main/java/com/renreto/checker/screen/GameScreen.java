/*
 * Runs one checkers game on a single screen. It draws the board, player badges, captured pieces
 * and the undo badge, turns taps and drags on board cells into moves, animates each move step and
 * its captures, and hands the top side to MinimaxAI in a game against the CPU. show builds the
 * side-dependent sprites and calls restart, which builds a fresh GameBoard, players and per-game
 * state, before applyTheme skins everything. A move flows from BoardTouchListener through the tap
 * handlers or the drop path into doMove, which chains further jumps and ends in
 * handleAfterCompleteMove, where the turn is pushed onto undoStack and the side to move flips.
 * Undo pops whole turns and replays their records backwards with animation.
 */
package com.renreto.checker.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.dialogs.BuyUndo;
import com.renreto.checker.dialogs.QuitDialog;
import com.renreto.checker.dialogs.SettingDialog;
import com.renreto.checker.dialogs.WinDialog;
import com.renreto.checker.model.Box;
import com.renreto.checker.model.CheckersMove;
import com.renreto.checker.model.CutToken;
import com.renreto.checker.model.GameBoard;
import com.renreto.checker.model.History;
import com.renreto.checker.model.MinimaxAI;
import com.renreto.checker.model.Piece;
import com.renreto.checker.model.Player;
import com.renreto.checker.util.ProgressBar;
import com.renreto.checker.util.SpriteAccessor;
import com.renreto.checker.util.TaskListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class GameScreen implements Screen, InputProcessor {
    /**
     * Set when a human side must pick among several continuing jumps; its tap handler then only
     * accepts empty highlighted cells.
     */
    private boolean areMandatoryJumpsAvailable;
    private Sprite bg;
    public GameBoard board;
    private Sprite bottomPlayer;
    /**
     * Gates the undo badge tap. doMove and makeCpuMove clear it, and it is set again by
     * handleAfterCompleteMove or when an undo replay finishes.
     */
    private boolean canUndo;
    /**
     * Pieces taken off the board. applyTheme pairs entry i here with entry i of capturedTokens,
     * and undo removes a piece from this list when it puts it back on the board.
     */
    ArrayList<Piece> capturedPieces;
    /**
     * Small sprites shown in the capture slots, appended by initializeCapturedPiece in capture
     * order. Undo removes the last one, so this order must follow the order of the captures.
     */
    private ArrayList<Sprite> capturedTokens;
    public MinimaxAI cpu;
    private Sprite crownBottom;
    private Sprite crownTop;
    /**
     * Cell actor picked up in touchDown, and only when its piece has a legal move for the side to
     * play. The board's draw paints it last, so while dragged it stays above the other cells.
     */
    private Box draggedBox;
    /**
     * Position of the dragged cell when it was picked up. sendDraggedBoxBack slides it back here
     * when a drop is rejected.
     */
    private float draggedFromX;
    private float draggedFromY;
    private Sprite gameBoard;
    /**
     * indexBottom and indexTop are the next free capture slots of each side in the coordinate
     * arrays. initializeCapturedPiece raises them, undo lowers them, and restart sets both to 0.
     */
    private int indexBottom;
    private int indexTop;
    /**
     * Set by makeCpuMove and cleared by restart. While it is true in a CPU game and the top side
     * is to move, drawGameScreen fills and draws the progress bar.
     */
    boolean isCpuThinking;
    /**
     * True while the top side is to move, in two-player games too, where the top side is the
     * second human. handleAfterCompleteMove flips it, and so does an undo in a two-player game.
     */
    private boolean isCpuTurn;
    /**
     * True once a grabbed piece has moved past the dead zone around the touch point. While set it
     * refuses new touches and shortens the slide in doMove.
     */
    private boolean isDragging;
    public boolean isGameHumanVsCpu;
    public boolean isGameOver;
    /**
     * Cell that the board's draw marks with game.drawLastMove when that setting is on. restart
     * sets it to null.
     */
    Box lastMove;
    /**
     * movingBox and movingPiece let the board paint the travelling piece over the sliding source
     * cell. placePiece clears movingPiece once the piece has landed.
     */
    private Box movingBox;
    private Piece movingPiece;
    /**
     * After restart this is the same list object as Player.getList(), and every legal-move query
     * reads it for both sides.
     */
    ArrayList<Piece> piecesList;
    /**
     * Offset from the cell's corner to the grab point. It keeps the cell at the same place under
     * the finger while it is dragged.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private Timeline glowBottomTimeline;
    private Timeline glowTopTimeline;
    private Timeline crownBottomTimeline;
    private Timeline crownTopTimeline;
    private Sprite topPlayer;
    /**
     * Where the current touch began. touchDragged measures the 10-unit dead zone from this point
     * before a press becomes a drag.
     */
    private float touchedX;
    private float touchedY;
    /**
     * Free undos left in this game. restart resets it to 5, and once it reaches zero each undo
     * spends one from the purchased count kept by game.
     */
    public int undoCount;
    /**
     * One entry per finished turn, each a copy of moveHistory taken when the turn ended. Undo pops
     * whole turns from the top.
     */
    private Stack<ArrayList<History>> undoStack;
    public Player user;
    /**
     * Piece picked by a tap. It is drawn at scale 1.3 while selected and set back to 1.0 when it
     * is dropped or replaced.
     */
    private Piece selectedPiece = null;
    /**
     * Cleared when a move starts and set again by handleAfterCompleteMove, or when a turn waits
     * for a jump choice. handleGameOver and the tap dispatch both wait for it.
     */
    private boolean isAnimationCompleted = true;
    /**
     * Capture slot coordinates, twelve per side in two rows of six. Top slot 0 is at (58, 1167),
     * and slot 6 starts the second row at (58, 1116); the bottom arrays follow the same layout
     * lower on the screen.
     */
    private float[] xTop = {58.0F, 105.0F, 153.0F, 201.0F, 249.0F, 297.0F, 58.0F, 105.0F, 153.0F, 201.0F, 249.0F, 297.0F};
    private float[] yTop = {1167.0F, 1167.0F, 1167.0F, 1167.0F, 1167.0F, 1167.0F, 1116.0F, 1116.0F, 1116.0F, 1116.0F, 1116.0F, 1116.0F};
    private float[] xBottom = {319.0F, 367.0F, 414.0F, 461.0F, 508.0F, 555.0F, 319.0F, 367.0F, 414.0F, 461.0F, 508.0F, 555.0F};
    private float[] yBottom = {204.0F, 204.0F, 204.0F, 204.0F, 204.0F, 204.0F, 153.0F, 153.0F, 153.0F, 153.0F, 153.0F, 153.0F};
    /**
     * Wins of the top side, counted in two-player games too, and drawn near the top badge.
     * userWinsCount counts wins of the bottom side.
     */
    public int cpuWinsCount = 0;
    public int userWinsCount = 0;
    /**
     * History records of the turn in progress. handleAfterCompleteMove copies them onto undoStack
     * and then clears this list for the next turn.
     */
    ArrayList<History> moveHistory = new ArrayList<>();
    /**
     * Captured-piece sprites flying toward their slot. The board's draw removes each one once its
     * isDead flag is set.
     */
    private ArrayList<CutToken> cutTokenList = new ArrayList<>();
    /**
     * Work lists for undo: undoMove moves a popped turn into one of these, and the undo animations
     * consume the records from the end.
     */
    private ArrayList<History> cpuHistory = new ArrayList<>();
    private ArrayList<History> humanHistory = new ArrayList<>();

    Checker game;
    private Sprite setting;
    private Sprite shadow;
    private Sprite glowTop;
    private Sprite glowBottom;
    private Sprite topCapturedDie;
    private Sprite bottomCapturedDie;
    private Sprite undoBg;
    private ProgressBar progressBar;

    /**
     * Builds only the sprites that do not depend on side or theme. The player badges and crowns
     * come from show, and the background and board art come from applyTheme.
     */
    public GameScreen(Checker checker) {
        this.game = checker;
        setting = new Sprite(checker.skin.getSprite("settingIcon"));
        this.setting.setOriginCenter();
        this.setting.setScale(0.9F);
        this.setting.setPosition(5.0F, Checker.HEIGHT - this.setting.getHeight());

        shadow = new Sprite(checker.skin.getSprite("black2"));
        shadow.setPosition(0.0F, 310.0F);

        glowTop = new Sprite(checker.skin.getSprite("glow"));
        glowTop.setSize(294.0F, 188.0F);

        glowBottom = new Sprite(checker.skin.getSprite("glow"));
        glowBottom.setFlip(true, false);

        topCapturedDie = new Sprite(checker.skin.getSprite("goti-cut-shadow"));
        // Both capture shadows are scaled to 70 percent of their art size, so a shadow 100 units
        // wide is drawn 70 wide.
        topCapturedDie.setSize((topCapturedDie.getWidth() * 70.0F) / 100.0F, (topCapturedDie.getHeight() * 70.0F) / 100.0F);
        topCapturedDie.setPosition(60.0F, 1115.0F);

        bottomCapturedDie = new Sprite(checker.skin.getSprite("goti-cut-shadow"));
        bottomCapturedDie.setPosition(320.0F, 153.0F);
        bottomCapturedDie.setSize((bottomCapturedDie.getWidth() * 70.0F) / 100.0F, (bottomCapturedDie.getHeight() * 70.0F) / 100.0F);

        undoBg = checker.skin.getSprite("undo");
        undoBg.setPosition((Checker.WIDTH - undoBg.getWidth()) - 8.0F, 254.0F);

        // A full-width bar 8 units thick at y 1045. drawGameScreen advances it while the CPU is
        // thinking.
        progressBar = new ProgressBar();
        progressBar.setForegroundColor(Color.valueOf("#39FF14"));
        progressBar.setBackgroundColor(Color.BROWN);
        progressBar.setWidth(Checker.WIDTH);
        progressBar.setThickness(8.0F);
        progressBar.setPosition(0.0F, 1045.0F);
    }

    /**
     * Slides a cell to (x, y) in 0.15 s and then runs the listener. When there is no box, or the
     * box holds no piece, nothing is scheduled and the listener is not called.
     */
    private void animateBox(Box box, float x, float y, final TaskListener taskListener) {
        if (box != null && box.getPiece() != null) {
            box.addAction(Actions.sequence(Actions.moveTo(x, y, 0.15F), Actions.run(new Runnable() {
                public void run() {
                    if (taskListener != null) {
                        taskListener.onTaskComplete();
                    }
                }
            })));
        }
    }

    /**
     * Each cell has a 10 percent chance to play the token sound. Over the 64 cells of the 8 by 8
     * board that restart builds, about six sounds play during the opening shuffle on average.
     */
    private void animateGameBoardCell(Box box, float x, float y) {
        if (MathUtils.randomBoolean(0.1F)) {
            this.game.playInitialTokenMoveSound();
        }
        box.addAction(Actions.parallel(Actions.moveTo(x, y, 0.5F)));
    }

    /**
     * Flashes the cell with color-1 for about 0.4 s and then clears it. The tap handlers skip this
     * when the cell already shows color-1.
     */
    private void animateWrongPressedBox(final Box box) {
        Runnable highlight = new Runnable() {
            public void run() {
                box.setDrawable(GameScreen.this.game.skin.getDrawable("color-1"));
            }
        };
        Runnable clearHighlight = new Runnable() {
            public void run() {
                box.setDrawable(null);
            }
        };
        // the scale action only serves as a pause between the two runnables
        box.addAction(Actions.sequence(
                Actions.run(highlight),
                Actions.scaleTo(1.001F, 1.001F, 0.4F),
                Actions.run(clearHighlight)
        ));
    }

    /**
     * Must run after each new GameBoard is built in restart, because the listener is attached to
     * that board instance.
     */
    private void boardTouchHandler() {
        this.board.addListener(new BoardTouchListener());
    }

    private void changeTheme() {
        String selectedTheme = this.game.getSelectedTheme();
        int themeNumber = (Integer.parseInt(selectedTheme.replace("theme", "")) + 1) % 5 + 1;
        this.game.setSelectedTheme("theme" + themeNumber);
        applyTheme();
    }

    /**
     * Starts one endless yoyo spin per crown: from 0 to -360 degrees over 1 s and back, with a 0.5
     * s pause between repeats. Both spins run on game.tweenManager, so restart's killAll stops
     * them and restart then calls this again.
     */
    private void crownRotateAnimation() {
        this.crownBottomTimeline = Timeline.createSequence();
        this.crownBottomTimeline.push(Tween.to(this.crownBottom, SpriteAccessor.ROTATION, 1.0f).target(-360.0f));
        this.crownBottomTimeline.repeatYoyo(-1, 0.5f);
        this.crownBottomTimeline.setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> baseTween) {
                GameScreen.this.crownBottom.setRotation(0.0f);
            }
        });
        this.crownBottomTimeline.start(this.game.tweenManager);
        this.crownTopTimeline = Timeline.createSequence();
        this.crownTopTimeline.push(Tween.to(this.crownTop, SpriteAccessor.ROTATION, 1.0f).target(-360.0f));
        this.crownTopTimeline.repeatYoyo(-1, 0.5f);
        this.crownTopTimeline.setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> baseTween) {
                GameScreen.this.crownTop.setRotation(0.0f);
            }
        });
        this.crownTopTimeline.start(this.game.tweenManager);
    }

    /**
     * Draws back to front: the backdrop, board art, rules title, badges, labels and win counts. It
     * also drives per-frame state, because it advances the CPU progress bar and calls
     * handleGameOver on every frame.
     */
    private void drawGameScreen(SpriteBatch spriteBatch) {
        this.bg.draw(spriteBatch);
        this.shadow.draw(spriteBatch);
        this.gameBoard.draw(spriteBatch);
        // The title is the translated rules name with its first letter upper-cased, then a space
        // and the translated word for mode. For example, a translation that reads american is
        // shown as American.
        this.game.ar30.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.game.ar30.draw(spriteBatch, String.format("%s%s %s",
                ("" + this.game.getTranslationFor(this.game.getCurrentLanguage(), this.game.getSelectedGameRules()).charAt(0)).toUpperCase(),
                this.game.getTranslationFor(this.game.getCurrentLanguage(), this.game.getSelectedGameRules()).substring(1),
                this.game.getTranslationFor(this.game.getCurrentLanguage(), "mode")),
                this.gameBoard.getX(), this.gameBoard.getY() - 8.0f);
        // Adds 0.5 per frame up to a cap of 100, so an empty bar fills in 200 frames.
        // handleAfterCompleteMove sets it back to 0 whenever the top side gets the turn.
        if (this.isGameHumanVsCpu && this.isCpuTurn && this.isCpuThinking) {
            if (this.progressBar.getProgress() < 100.0f) {
                this.progressBar.setProgress(this.progressBar.getProgress() + 0.5f);
            }
            this.progressBar.draw(this.game.batch, this.game.camera);
        }
        this.topPlayer.draw(spriteBatch);
        this.bottomPlayer.draw(spriteBatch);
        // Only the glow of the side to move is drawn.
        if (this.isCpuTurn) {
            this.glowTop.draw(spriteBatch);
        } else {
            this.glowBottom.draw(spriteBatch);
        }
        this.crownTop.draw(spriteBatch);
        this.crownBottom.draw(spriteBatch);

        this.game.ar30.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        BitmapFont labelFont = this.game.ar30;

        // Each Wins caption is centred on a fixed 130-unit width inside its badge.
        labelFont.draw(spriteBatch,
                this.game.getTranslationFor(this.game.getCurrentLanguage(), "Wins"),
                (this.bottomPlayer.getX() + this.bottomPlayer.getWidth()) - 130.0f,
                260.0f,
                130.0f,
                Align.center,
                false);

        labelFont.draw(spriteBatch,
                this.game.getTranslationFor(this.game.getCurrentLanguage(), "Wins"),
                this.topPlayer.getX(),
                this.topPlayer.getY() + 130.0f,
                130.0f,
                Align.center,
                false);

        // Against the CPU the badges read You and CPU; otherwise they read Player 1 and Player 2.
        labelFont.draw(spriteBatch, this.game.getTranslationFor(this.game.getCurrentLanguage(), this.isGameHumanVsCpu ? "You" : "Player 1"), this.bottomPlayer.getX(), this.bottomPlayer.getY(), 130.0f, Align.center, false);
        labelFont.draw(spriteBatch,
                this.game.getTranslationFor(this.game.getCurrentLanguage(), this.isGameHumanVsCpu ? "CPU" : "Player 2"),
                (this.topPlayer.getX() + this.topPlayer.getWidth()) - 130.0f,
                this.topPlayer.getY(),
                130.0f,
                Align.center,
                false);

        // handleGameOver runs before this switch, so once the game is over neither side has its
        // glow or crown resumed. While the game runs, the side to move gets its timelines resumed
        // and the other crown is set upright.
        handleGameOver();
        if (!isGameOver) {
            if (isCpuTurn) {
                glowBottomTimeline.pause();
                glowTopTimeline.resume();
                crownBottomTimeline.pause();
                crownBottom.setRotation(0.0f);
                crownTopTimeline.resume();
            } else {
                glowTopTimeline.pause();
                glowBottomTimeline.resume();
                crownTopTimeline.pause();
                crownTop.setRotation(0.0f);
                crownBottomTimeline.resume();
            }
        }
        topCapturedDie.draw(spriteBatch);
        bottomCapturedDie.draw(spriteBatch);

        this.game.ar45.setColor(Color.WHITE);

        // The top count shows cpuWinsCount and the bottom count shows userWinsCount, both in the
        // larger ar45 font.
        this.game.ar45.draw(this.game.batch, "" + this.cpuWinsCount, 467.0f, this.topPlayer.getY() + 86.0f, 100.0f, Align.center, false);
        this.game.ar45.draw(this.game.batch, "" + this.userWinsCount, 145.0f, 217.0f, 100.0f, Align.center, false);
    }

    /**
     * Closes a turn. A copy of moveHistory goes onto undoStack because the list itself is cleared
     * and reused for the next turn. The side to move then flips, the highlights are rebuilt for
     * the new side and, against the CPU, its reply is scheduled.
     */
    private void handleAfterCompleteMove() {
        ArrayList<History> history = new ArrayList<>();
        history.addAll(this.moveHistory);
        this.undoStack.push(history);
        this.moveHistory.clear();
        this.selectedPiece = null;
        this.isCpuTurn = !this.isCpuTurn;
        if (this.isCpuTurn) {
            this.progressBar.setProgress(0.0F);
        }
        // Set before makeCpuMove, so handleGameOver can judge the new side from the next frame on.
        this.isAnimationCompleted = true;
        setNullDrawables();
        setDefaultDrawables();
        // A two-player game never reaches makeCpuMove; the top side waits for taps instead.
        if (this.isCpuTurn && this.isGameHumanVsCpu) {
            makeCpuMove(this.board);
        }
        // Set after makeCpuMove clears it, but touchUp also refuses undo while the CPU is to move.
        this.canUndo = true;
    }

    /**
     * Removes the jumped piece from its cell and sends a copy of its sprite toward the next free
     * capture slot of its side. The flying CutToken and the slot sprite that
     * initializeCapturedPiece adds 0.35 s later both read the current index, and the index is
     * raised only in that callback. When the middle cell is empty, the method returns without
     * doing anything.
     */
    final void handleCapturedPieceAnimation(CheckersMove checkersMove) {
        final Piece piece = checkersMove.getMiddlePositionBetweenJumpMove().getPiece();
        if (piece == null) {
            return;
        }
        Sprite sprite;
        // Token art follows colour. When the player plays as black, top pieces use token-2, or
        // token-4 for kings, and bottom pieces use token and token-3; otherwise the two pairs are
        // swapped.
        if (piece.getPiecePosition() == Piece.PiecePosition.TOP) {
            if (this.game.getPlayAsBlackStatus()) {
                if (piece.isKing()) {
                    sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-4"));
                } else {
                    sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-2"));
                }
            } else if (piece.isKing()) {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-3"));
            } else {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token"));
            }
        } else if (this.game.getPlayAsBlackStatus()) {
            if (piece.isKing()) {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-3"));
            } else {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token"));
            }
        } else if (piece.isKing()) {
            sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-4"));
        } else {
            sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-2"));
        }
        if (piece.getPiecePosition() == Piece.PiecePosition.TOP) {
            cutTokenList.add(new CutToken(sprite, piece.sprite.getX(), piece.sprite.getY(), this.xTop[this.indexTop], this.yTop[this.indexTop]));
        } else {
            cutTokenList.add(new CutToken(sprite, piece.sprite.getX(), piece.sprite.getY(), this.xBottom[this.indexBottom], this.yBottom[this.indexBottom]));
        }
        Timeline parallel = Timeline.createParallel();
        parallel.delay(0.35F).setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> baseTween) {
                try {
                    GameScreen.this.initializeCapturedPiece(piece.getPiecePosition(), piece.isKing());
                } catch (Exception e) {
                }
            }
        });
        parallel.start(this.game.tweenManager);
        // The cell is emptied only after the start point of the flying sprite has been read from
        // piece.sprite.
        checkersMove.getMiddlePositionBetweenJumpMove().setPiece(null);
        checkersMove.getMiddlePositionBetweenJumpMove().setOccupied(false);
        this.game.playTokenCutSound();
    }

    /**
     * Ends the game when the side to move has no movable piece. Against the CPU only the bottom
     * side is checked here. Waiting for isAnimationCompleted keeps a verdict from being taken in
     * the middle of a move. The isGameOver guard counts each win once, even though this runs on
     * every frame.
     */
    private void handleGameOver() {
        if (this.isCpuTurn) {
            if (!isGameHumanVsCpu) {
                if (cpu.getLegalMoves(board.cells, piecesList, Piece.PiecePosition.TOP, board.boardRule).size() == 0) {

                    if (!isGameOver && isAnimationCompleted) {
                        isGameOver = true;
                        userWinsCount++;
                        // The first argument tells WinDialog whether white won. The top side is
                        // white exactly when the player plays as black, so a bottom win passes the
                        // negation.
                        delayForWinDialog(!game.getPlayAsBlackStatus(), "player1");
                    }
                }
            }
        } else if (user.getLegalMoves(board.cells, piecesList, Piece.PiecePosition.BOTTOM, board.boardRule).size() == 0) {

            if (!isGameOver && isAnimationCompleted) {
                isGameOver = true;
                cpuWinsCount++;
                delayForWinDialog(game.getPlayAsBlackStatus(),
                        isGameHumanVsCpu ? "cpu" : "player2");
            }
        }
        // Once the game is over, all four timelines are paused again on every frame.
        if (isGameOver) {
            glowBottomTimeline.pause();
            glowTopTimeline.pause();
            crownBottomTimeline.pause();
            crownTopTimeline.pause();
        }
    }

    /**
     * Tap handler for the bottom side. In normal mode a tap selects a piece, switches or drops the
     * selection, or moves the selected piece to a highlighted cell. In mandatory-jump mode only an
     * empty highlighted cell is accepted. Tapping the selected piece again changes nothing.
     */
    private void handleHumanPlayerTurn(Box box) {
        if (box == null) {
            return;
        }
        Piece piece = box.getPiece();
        if (!this.areMandatoryJumpsAvailable) {
            // The bottom side's pieces that have at least one legal move under the current rule.
            ArrayList<Piece> legalMoves = this.user.getLegalMoves(this.board.cells, this.piecesList, Piece.PiecePosition.BOTTOM, this.board.boardRule);
            if (piece != null && piece.getPiecePosition() == Piece.PiecePosition.TOP) {
                // Tapping an opponent piece flashes it, unless its cell is already coloured
                // color-1 by a highlight.
                if (box.getDrawable() != this.game.skin.getDrawable("color-1")) {
                    animateWrongPressedBox(box);
                }
            } else if (this.selectedPiece == null) {
                // A movable piece is selected, enlarged to 1.3 and its destinations are
                // highlighted. Tapping a piece without moves only resets the highlights.
                if (box.isOccupied() && legalMoves.contains(piece)) {
                    this.selectedPiece = piece;
                    piece.setScale(1.3F, 1.3F);
                    setNullDrawables();
                    setDefaultDrawables();
                    if (piece != null && legalMoves.contains(piece)) {
                        setMovesDrawables(box, false);
                    }
                }
                if (box.isOccupied() && !legalMoves.contains(piece)) {
                    setNullDrawables();
                    setDefaultDrawables();
                    if (piece != null && legalMoves.contains(piece)) {
                        setMovesDrawables(box, false);
                    }
                }
            } else if (piece != this.selectedPiece) {
                // Another occupied cell either moves the selection to that piece, when it can
                // move, or drops the selection.
                if (box.isOccupied()) {
                    if (legalMoves.contains(piece)) {
                        this.selectedPiece.setScale(1.0F, 1.0F);
                        this.selectedPiece = piece;
                        piece.setScale(1.3F, 1.3F);
                        setNullDrawables();
                        setDefaultDrawables();
                        if (piece != null && legalMoves.contains(piece)) {
                            setMovesDrawables(box, false);
                        }
                    } else {
                        // The selected piece shrinks back to 1.0 and the selection is dropped,
                        // leaving only the default hints.
                        this.selectedPiece.setScale(1.0F, 1.0F);
                        this.selectedPiece = null;
                        setNullDrawables();
                        setDefaultDrawables();
                        if (piece != null && legalMoves.contains(piece)) {
                            setMovesDrawables(box, false);
                        }
                    }
                } else {
                    // With mandatory capture on, plain steps are offered only when the piece has
                    // no jump. For example, a piece with two jumps keeps just those two, and one
                    // with none gets its plain steps. With the setting off, both jumps and steps
                    // are listed.
                    ArrayList<CheckersMove> moves = new ArrayList<>();
                    if (this.game.getMandatoryCaptureStatus()) {
                        moves = this.selectedPiece.getLegalJumpsFrom(this.board.cells, this.selectedPiece,
                                this.selectedPiece.getRow(), this.selectedPiece.getCol(), this.board.boardRule);
                    }
                    if (moves.size() == 0 || !this.game.getMandatoryCaptureStatus()) {
                        moves.addAll(this.selectedPiece.getLegalJumpsFrom(this.board.cells, this.selectedPiece,
                                this.selectedPiece.getRow(), this.selectedPiece.getCol(), this.board.boardRule));
                        moves.addAll(this.selectedPiece.getLegalMovesFrom(this.board.cells, this.selectedPiece,
                                this.selectedPiece.getRow(), this.selectedPiece.getCol(), this.board.boardRule));
                    }
                    for (int i = 0; i < moves.size(); i++) {
                        CheckersMove move = moves.get(i);
                        // A destination counts only when its cell is highlighted, so
                        // setNullDrawables also withdraws every pending target.
                        if (box.getDrawable() != null && this.board.getRowIndex(box) == move.toRow
                                && this.board.getColIndex(box) == move.toCol) {
                            this.isAnimationCompleted = false;
                            // The highlight of the source cell is cleared before doMove slides the
                            // cell.
                            this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()].setDrawable(null);
                            this.game.playTokenMoveSound();
                            // The jump flag comes from the geometry between the selected piece and
                            // the tapped cell, not from the move object.
                            doMove(this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()], box, move,
                                    isJump(this.selectedPiece.getRow(), this.board.getRowIndex(box),
                                            this.selectedPiece.getCol(), this.board.getColIndex(box)));
                        }
                    }
                }
            }
        } else if (!box.isOccupied() && box.getDrawable() != null) {
            // Mandatory-jump mode: setMovesDrawables with jumpsOnly has already drawn the choices,
            // so any empty highlighted cell is taken as the next jump, and the move is built
            // straight from the selection to that cell.
            if (this.selectedPiece == null) {
                return;
            }
            this.isAnimationCompleted = false;
            CheckersMove move = new CheckersMove(this.selectedPiece.getRow(), this.selectedPiece.getCol(),
                    this.board.getRowIndex(box), this.board.getColIndex(box));
            this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()].setDrawable(null);
            // Cleared before doMove, so later taps use normal selection unless the next landing
            // offers another choice and sets it again.
            this.areMandatoryJumpsAvailable = false;
            this.game.playTokenMoveSound();
            doMove(this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()], box, move,
                    isJump(this.selectedPiece.getRow(), this.board.getRowIndex(box), this.selectedPiece.getCol(),
                            this.board.getColIndex(box)));
        }
    }

    /**
     * Mirror of handleHumanPlayerTurn for the top side in a two-player game. It has the same
     * states and the same capture rule, with the side checks swapped and the legal pieces taken
     * for TOP.
     */
    private void handleTopPlayerTurnInMultiPlayerGame(Box box) {
        Piece piece = box.getPiece();
        if (!this.areMandatoryJumpsAvailable) {
            // The Player object of the bottom side answers for TOP here as well, because the query
            // takes the side as an argument and reads the shared piecesList.
            ArrayList<Piece> legalMoves = this.user.getLegalMoves(this.board.cells, this.piecesList, Piece.PiecePosition.TOP, this.board.boardRule);
            if (piece != null && piece.getPiecePosition() == Piece.PiecePosition.BOTTOM) {
                if (box.getDrawable() != this.game.skin.getDrawable("color-1")) {
                    animateWrongPressedBox(box);
                }
            } else if (this.selectedPiece == null) {
                if (box.isOccupied() && legalMoves.contains(piece)) {
                    this.selectedPiece = piece;
                    piece.setScale(1.3F, 1.3F);
                    setNullDrawables();
                    setDefaultDrawables();
                    if (piece != null && legalMoves.contains(piece)) {
                        setMovesDrawables(box, false);
                    }
                }
                if (box.isOccupied() && !legalMoves.contains(piece)) {
                    setNullDrawables();
                    setDefaultDrawables();
                    if (piece != null && legalMoves.contains(piece)) {
                        setMovesDrawables(box, false);
                    }
                }
            } else if (piece != this.selectedPiece) {
                if (box.isOccupied()) {
                    if (legalMoves.contains(piece)) {
                        this.selectedPiece.setScale(1.0F, 1.0F);
                        this.selectedPiece = piece;
                        piece.setScale(1.3F, 1.3F);
                        setNullDrawables();
                        setDefaultDrawables();
                        if (piece != null && legalMoves.contains(piece)) {
                            setMovesDrawables(box, false);
                        }
                    } else {
                        this.selectedPiece.setScale(1.0F, 1.0F);
                        this.selectedPiece = null;
                        setNullDrawables();
                        setDefaultDrawables();
                        if (piece != null && legalMoves.contains(piece)) {
                            setMovesDrawables(box, false);
                        }
                    }
                } else {
                    ArrayList<CheckersMove> moves = new ArrayList<>();
                    if (this.game.getMandatoryCaptureStatus()) {
                        moves = this.selectedPiece.getLegalJumpsFrom(this.board.cells, this.selectedPiece,
                                this.selectedPiece.getRow(), this.selectedPiece.getCol(), this.board.boardRule);
                    }
                    if (moves.size() == 0 || !this.game.getMandatoryCaptureStatus()) {
                        moves.addAll(this.selectedPiece.getLegalJumpsFrom(this.board.cells, this.selectedPiece,
                                this.selectedPiece.getRow(), this.selectedPiece.getCol(), this.board.boardRule));
                        moves.addAll(this.selectedPiece.getLegalMovesFrom(this.board.cells, this.selectedPiece,
                                this.selectedPiece.getRow(), this.selectedPiece.getCol(), this.board.boardRule));
                    }
                    for (int i = 0; i < moves.size(); i++) {
                        CheckersMove move = moves.get(i);
                        if (box.getDrawable() != null && this.board.getRowIndex(box) == move.toRow
                                && this.board.getColIndex(box) == move.toCol) {
                            this.isAnimationCompleted = false;
                            this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()].setDrawable(null);
                            this.game.playTokenMoveSound();
                            doMove(this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()], box, move,
                                    isJump(this.selectedPiece.getRow(), this.board.getRowIndex(box),
                                            this.selectedPiece.getCol(), this.board.getColIndex(box)));
                        }
                    }
                }
            }
        } else if (!box.isOccupied() && box.getDrawable() != null) {
            // As in the bottom handler, a tap is taken as a jump only when a piece is already
            // selected.
            if (this.selectedPiece != null) {
                this.isAnimationCompleted = false;
                CheckersMove move = new CheckersMove(this.selectedPiece.getRow(), this.selectedPiece.getCol(),
                        this.board.getRowIndex(box), this.board.getColIndex(box));
                this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()].setDrawable(null);
                this.areMandatoryJumpsAvailable = false;
                this.game.playTokenMoveSound();
                doMove(this.board.cells[this.selectedPiece.getRow()][this.selectedPiece.getCol()], box, move,
                        isJump(this.selectedPiece.getRow(), this.board.getRowIndex(box), this.selectedPiece.getCol(),
                                this.board.getColIndex(box)));
            }
        }
    }

    /**
     * Places a 47 by 47 token sprite in the next capture slot of the piece's side and raises that
     * side's index. For example, the third top capture uses index 2, lands at (153, 1167) and
     * leaves indexTop at 3.
     */
    private void initializeCapturedPiece(Piece.PiecePosition piecePosition, boolean isKing) {
        Sprite sprite;
        if (piecePosition == Piece.PiecePosition.TOP) {
            if (this.game.getPlayAsBlackStatus()) {
                if (isKing) {
                    sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-4"));
                } else {
                    sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-2"));
                }
            } else if (isKing) {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-3"));
            } else {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token"));
            }
            sprite.setSize(47.0F, 47.0F);
            sprite.setPosition(this.xTop[this.indexTop], this.yTop[this.indexTop]);
            capturedTokens.add(sprite);
            indexTop++;
        } else {
            if (this.game.getPlayAsBlackStatus()) {
                if (isKing) {
                    sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-3"));
                } else {
                    sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token"));
                }
            } else if (isKing) {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-4"));
            } else {
                sprite = new Sprite(this.game.skin.getSprite("theme/" + this.game.getSelectedTheme() + "/game-play-token-2"));
            }
            sprite.setSize(47.0F, 47.0F);
            sprite.setPosition(this.xBottom[this.indexBottom], this.yBottom[this.indexBottom]);
            capturedTokens.add(sprite);
            indexBottom++;
        }
    }

    // Checks whether an opponent piece could capture the moved piece right after it lands (American rules only).
    private boolean isDangerMove(CheckersMove move, GameBoard.BoardRule rule) {
        // Tests the four diagonal neighbours of the landing cell. A landing is threatened when an
        // opponent stands on one neighbour and the opposite neighbour is empty, or still holds the
        // moving piece, which has not yet left its source. Top men jump toward higher rows and
        // bottom men toward lower rows, while kings jump either way. Landings on an edge row or
        // column are never flagged.
        boolean danger = false;
        try {
            if (rule == GameBoard.BoardRule.AMERICAN) {
                Piece piece = this.board.cells[move.fromRow][move.fromCol].getPiece();
                Piece.PiecePosition opponent;
                if (piece.getPiecePosition() == Piece.PiecePosition.BOTTOM) {
                    opponent = Piece.PiecePosition.TOP;
                } else {
                    opponent = Piece.PiecePosition.BOTTOM;
                }
                Box[][] cells = this.board.cells;
                int toRow = move.toRow;
                int toCol = move.toCol;
                // Example: a bottom man lands on (4,3), a top man stands on (3,2) and (5,4) is
                // empty. The first test holds and the move is flagged.
                threatened:
                {
                    // attacker at upper-left, landing at lower-right
                    if (toRow > 0 && toRow < cells.length - 1 && toCol >= 1 && toCol < cells[0].length - 1
                            && cells[toRow - 1][toCol - 1].getPiece() != null
                            && cells[toRow - 1][toCol - 1].getPiece().getPiecePosition() == opponent
                            && (cells[toRow + 1][toCol + 1].getPiece() == null
                            || cells[toRow + 1][toCol + 1].getPiece() == piece)
                            && (opponent == Piece.PiecePosition.TOP
                            || cells[toRow - 1][toCol - 1].getPiece().isKing())) {
                        break threatened;
                    }
                    // attacker at upper-right, landing at lower-left
                    if (toRow > 0 && toRow < cells.length - 1 && toCol > 0 && toCol < cells[0].length - 1
                            && cells[toRow - 1][toCol + 1].getPiece() != null
                            && cells[toRow - 1][toCol + 1].getPiece().getPiecePosition() == opponent
                            && (cells[toRow + 1][toCol - 1].getPiece() == null
                            || cells[toRow + 1][toCol - 1].getPiece() == piece)
                            && (opponent == Piece.PiecePosition.TOP
                            || cells[toRow - 1][toCol + 1].getPiece().isKing())) {
                        break threatened;
                    }
                    // attacker at lower-left, landing at upper-right
                    if (toRow > 0 && toRow < cells.length - 1 && toCol >= 1 && toCol < cells[0].length - 1
                            && cells[toRow + 1][toCol - 1].getPiece() != null
                            && cells[toRow + 1][toCol - 1].getPiece().getPiecePosition() == opponent
                            && (cells[toRow - 1][toCol + 1].getPiece() == null
                            || cells[toRow - 1][toCol + 1].getPiece() == piece)
                            && (opponent == Piece.PiecePosition.BOTTOM
                            || cells[toRow + 1][toCol - 1].getPiece().isKing())) {
                        break threatened;
                    }
                    // attacker at lower-right, landing at upper-left
                    if (toRow <= 0) {
                        return danger;
                    }
                    // The lower-right test is written as early returns. Each failed condition
                    // returns false, and only when none of them fires does control leave the block
                    // and set danger.
                    if (toRow >= cells.length - 1) {
                        return danger;
                    }
                    if (toCol <= 0 || toCol >= cells[0].length - 1 || cells[toRow + 1][toCol + 1].getPiece() == null
                            || cells[toRow + 1][toCol + 1].getPiece().getPiecePosition() != opponent
                            || cells[toRow - 1][toCol - 1].getPiece() != null
                            && cells[toRow - 1][toCol - 1].getPiece() != piece) {
                        return danger;
                    }
                    if (opponent != Piece.PiecePosition.BOTTOM) {
                        if (cells[toRow + 1][toCol + 1].getPiece() == null) {
                            return danger;
                        }
                        if (!cells[toRow + 1][toCol + 1].getPiece().isKing()) {
                            return danger;
                        }
                    }
                }
                danger = true;
            }
        } catch (Exception e) {
        }
        return danger;
    }

    /**
     * Treats a move as a jump when it spans more than one row and the cell just before the target,
     * on the line from the source, holds a piece. For example, (5,2) to (3,4) checks (4,3); a
     * one-row step is never a jump.
     */
    private boolean isJump(int fromRow, int toRow, int fromCol, int toCol) {
        int middleRow;
        if (toRow > fromRow) {
            middleRow = toRow - 1;
        } else if (toRow < fromRow) {
            middleRow = toRow + 1;
        } else {
            middleRow = toRow;
        }

        int middleCol = fromCol;
        if (toCol > fromCol) {
            middleCol = toCol - 1;
        } else if (toCol < fromCol) {
            middleCol = toCol + 1;
        }
        // The board is read through game.gameScreen, not through this.board.
        Box middle = this.game.gameScreen.board.cells[middleRow][middleCol];
        return Math.abs(fromRow - toRow) > 1 && middle.getPiece() != null;

    }

    /**
     * Blocks undo and starts the thinking bar, then runs CpuTurnCallback after 1.2 s on the tween
     * manager. Because the delay is a tween, restart's killAll also cancels a CPU turn that has
     * not started yet.
     */
    private void makeCpuMove(GameBoard gameBoard) {

        canUndo = false;
        isCpuThinking = true;

        Timeline parallel = Timeline.createParallel();
        parallel
                .delay(1.2f)
                .setCallback(new CpuTurnCallback(this, gameBoard));
        parallel.start(this.game.tweenManager);
    }

    /**
     * Handles a rejected drop. The cell slides back in 0.15 s, and only then are the drag state
     * and the selection reset, so isDragging refuses new touches until the cell is home.
     */
    private void sendDraggedBoxBack() {
        animateBox(this.draggedBox, this.draggedFromX, this.draggedFromY, new TaskListener() {
            public void onTaskComplete() {
                GameScreen.this.isDragging = false;
                GameScreen.this.draggedBox = null;
                GameScreen.this.dragOffsetX = 0.0F;
                GameScreen.this.dragOffsetY = 0.0F;
                GameScreen.this.touchedX = 0.0F;
                GameScreen.this.touchedY = 0.0F;
                GameScreen.this.draggedFromX = 0.0F;
                GameScreen.this.draggedFromY = 0.0F;
                GameScreen.this.setNullDrawables();
                GameScreen.this.setDefaultDrawables();
                if (GameScreen.this.selectedPiece != null) {
                    GameScreen.this.selectedPiece.setScale(1.0F, 1.0F);
                }
                GameScreen.this.selectedPiece = null;
            }
        });
    }

    /**
     * Hint layer: with the show-legal-move setting on, each movable piece of the side to move gets
     * color-3. The top side is hinted only in two-player games, so nothing is marked while the CPU
     * plays. This only adds colours, so callers clear the board with setNullDrawables first.
     */
    private void setDefaultDrawables() {
        if (!this.isCpuTurn && this.game.getShowLegalMoveStatus()) {
            ArrayList<Piece> allMoves = this.user.getLegalMoves(this.board.cells, this.piecesList, Piece.PiecePosition.BOTTOM, this.board.boardRule);
            for (int i = 0; i < allMoves.size(); i++) {
                Piece piece = allMoves.get(i);
                this.board.cells[piece.getRow()][piece.getCol()].setDrawable(this.game.skin.getDrawable("color-3"));
            }
        }
        if (this.isCpuTurn && !this.isGameHumanVsCpu && this.game.getShowLegalMoveStatus()) {
            ArrayList<Piece> cpuMoves = this.cpu.getLegalMoves(this.board.cells, this.piecesList, Piece.PiecePosition.TOP, this.board.boardRule);
            for (int i = 0; i < cpuMoves.size(); i++) {
                Piece piece = cpuMoves.get(i);
                this.board.cells[piece.getRow()][piece.getCol()].setDrawable(this.game.skin.getDrawable("color-3"));
            }
        }
    }

    /**
     * Highlights a multi-jump path from (row, col), recursing while one or two further jumps
     * exist. Each jump that does not lead back to (prevRow, prevCol) colours the current cell and
     * the jumped piece color-1 and marks the landing color-2. With no further jump, or more than
     * two, the cell becomes a color-2 end if it is unmarked. The board itself is never changed.
     */
    private void setJumpMovesDrawables(Piece piece, int prevRow, int prevCol, int row, int col) {
        ArrayList<CheckersMove> legalJumpsFrom = piece.getLegalJumpsFrom(this.board.cells, piece, row, col, this.board.boardRule);
        if (legalJumpsFrom.size() == 1 || legalJumpsFrom.size() == 2) {
            for (int i = 0; i < legalJumpsFrom.size(); i++) {
                CheckersMove checkersMove = legalJumpsFrom.get(i);
                if (checkersMove.toRow != prevRow || checkersMove.toCol != prevCol) {
                    this.board.cells[row][col].setDrawable(this.game.skin.getDrawable("color-1"));
                    checkersMove.getMiddlePositionBetweenJumpMove().setDrawable(this.game.skin.getDrawable("color-1"));
                    if (this.board.cells[checkersMove.toRow][checkersMove.toCol].getDrawable() == null) {
                        this.board.cells[checkersMove.toRow][checkersMove.toCol].setDrawable(this.game.skin.getDrawable("color-2"));
                    }
                    setJumpMovesDrawables(piece, checkersMove.fromRow, checkersMove.fromCol, checkersMove.toRow, checkersMove.toCol);
                }
            }
        } else if (this.board.cells[row][col].getDrawable() == null) {
            this.board.cells[row][col].setDrawable(this.game.skin.getDrawable("color-2"));
        }
    }

    /**
     * Opening shuffle. Each cell is put at a random point with x from 245 to 387.5 and y from 577
     * to 699.5. After 0.35 s all cells glide back to their x, y fields over 0.5 s. Half a second
     * later, if the CPU opens the game, its first move is scheduled.
     */
    private void setMiddlePositionForAllCells(final GameBoard gameBoard) {
        for (int row = 0; row < gameBoard.cells.length; row++) {
            for (int col = 0; col < gameBoard.cells[0].length; col++) {
                gameBoard.cells[row][col].setPosition(MathUtils.random(245.0F, 387.5F), MathUtils.random(577.0F, 699.5F));
            }
        }
        Timeline parallel = Timeline.createParallel();
        parallel.delay(0.35F).setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> baseTween) {
                for (int row = 0; row < gameBoard.cells.length; row++) {
                    for (int col = 0; col < gameBoard.cells[0].length; col++) {
                        Box box = gameBoard.cells[row][col];
                        animateGameBoardCell(box, box.x, box.y);
                    }
                }
                GameScreen.this.game.delay(0.5F, new TaskListener() {
                    public void onTaskComplete() {
                        if (GameScreen.this.isCpuTurn && GameScreen.this.isGameHumanVsCpu) {
                            GameScreen.this.makeCpuMove(GameScreen.this.board);
                        }
                    }
                });
            }
        });
        parallel.start(this.game.tweenManager);
    }

    /**
     * Colours one piece's options: its own cell is color-2 when it can move and color-1 when it
     * cannot, jumped pieces are color-1 and landings color-2. With the danger setting on, each
     * threatened landing turns color-1. Every listed destination is marked tap-able. With
     * jumpsOnly only jumps are shown, which doMove uses when a jump has several continuations.
     */
    private void setMovesDrawables(Box box, boolean jumpsOnly) {
        final Piece piece = box.getPiece();
        if (piece != null) {
            ArrayList<CheckersMove> moves = new ArrayList<>();
            if (jumpsOnly) {
                moves.addAll(piece.getLegalJumpsFrom(this.board.cells, piece, piece.getRow(), piece.getCol(), this.board.boardRule));
            } else {
                moves.addAll(piece.getLegalJumpsFrom(this.board.cells, piece, piece.getRow(), piece.getCol(), this.board.boardRule));
                // Plain steps are added unless mandatory capture is on and a jump exists.
                if (moves.size() == 0 || !this.game.getMandatoryCaptureStatus()) {
                    moves.addAll(piece.getLegalMovesFrom(this.board.cells, piece, piece.getRow(), piece.getCol(), this.board.boardRule));
                }
            }
            if (moves.size() > 0) {
                box.setDrawable(this.game.skin.getDrawable("color-2"));
                for (int i = 0; i < moves.size(); i++) {
                    CheckersMove checkersMove = moves.get(i);
                    if (checkersMove.isJump()) {
                        checkersMove.getMiddlePositionBetweenJumpMove().setDrawable(this.game.skin.getDrawable("color-1"));
                        setJumpMovesDrawables(piece, checkersMove.fromRow, checkersMove.fromCol, checkersMove.toRow, checkersMove.toCol);
                    } else {
                        this.board.cells[checkersMove.toRow][checkersMove.toCol].setDrawable(this.game.skin.getDrawable("color-2"));
                    }
                    if (this.game.getDangerBoxStatus()) {
                        if (isDangerMove(checkersMove, this.board.boardRule)) {
                            this.board.cells[checkersMove.toRow][checkersMove.toCol].setDrawable(this.game.skin.getDrawable("color-1"));
                        }
                    }
                }
            } else {
                box.setDrawable(this.game.skin.getDrawable("color-1"));
            }
            for (CheckersMove move : moves) {
                this.board.cells[move.toRow][move.toCol].setTapAble(true);
            }
        }
    }

    /**
     * Clears every highlight and tap-able flag. The tap and drop handlers accept only highlighted
     * cells, so this call also cancels every pending destination.
     */
    final void setNullDrawables() {
        for (int row = 0; row < this.board.cells.length; row++) {
            for (int col = 0; col < this.board.cells[0].length; col++) {
                Box box = this.board.cells[row][col];
                box.setDrawable(null);
                box.setTapAble(false);
            }
        }
    }

    /**
     * Each glow pulses in its own timeline; drawGameScreen resumes only the one for the side to
     * move.
     */
    private void turnGlowAnimation() {
        this.glowBottomTimeline = Timeline.createSequence();
        this.glowBottomTimeline.push(Tween.to(this.glowBottom, SpriteAccessor.OPACITY, 0.7f).target(0.2f));
        this.glowBottomTimeline.push(Tween.to(this.glowBottom, SpriteAccessor.OPACITY, 0.7f).target(1.0f));
        this.glowBottomTimeline.repeatYoyo(-1, 0.0f);
        this.glowBottomTimeline.start(this.game.tweenManager);
        this.glowTopTimeline = Timeline.createSequence();
        this.glowTopTimeline.push(Tween.to(this.glowTop, SpriteAccessor.OPACITY, 0.7f).target(0.2f));
        this.glowTopTimeline.push(Tween.to(this.glowTop, SpriteAccessor.OPACITY, 0.7f).target(1.0f));
        this.glowTopTimeline.repeatYoyo(-1, 0.0f);
        this.glowTopTimeline.start(this.game.tweenManager);
    }

    /**
     * Undoes the last record in cpuHistory. The destination cell slides to the source in 0.125 s,
     * the board state is restored, the cell snaps home, and the next record follows, so a
     * multi-jump turn unwinds from its last step. When the list is empty against the CPU, undoMove
     * is called again to pop the human turn underneath.
     */
    private void undoCpuMovesWithAnimation() {
        final History history = this.cpuHistory.get(this.cpuHistory.size() - 1);
        this.cpuHistory.remove(history);
        Box[][] cells = this.board.cells;
        final Box fromBox = cells[history.fromRow][history.fromCol];
        final Box toBox = cells[history.toRow][history.toCol];
        float x = toBox.getX();
        float y = toBox.getY();
        Runnable restoreMove = new Runnable() {
            public void run() {
                toBox.setPiece(null);
                toBox.setOccupied(false);
                Piece opponentPiece = history.opponentPiece;
                if (opponentPiece != null) {
                    // The jumped cell is the midpoint of source and target; for example, a jump
                    // from (5,2) to (3,4) puts the piece back on (4,3).
                    Box middleBox = GameScreen.this.board.cells[(history.fromRow + history.toRow) / 2][(history.fromCol + history.toCol) / 2];
                    middleBox.setPiece(opponentPiece);
                    middleBox.setOccupied(true);
                    middleBox.getPiece().setRow((history.fromRow + history.toRow) / 2);
                    middleBox.getPiece().setCol((history.fromCol + history.toCol) / 2);
                    GameScreen.this.piecesList.add(middleBox.getPiece());
                    GameScreen.this.capturedPieces.remove(middleBox.getPiece());
                    // The last capture sprite and that side's slot index each go back by one,
                    // which matches only when the restored piece was the latest capture.
                    GameScreen.this.capturedTokens.remove(GameScreen.this.capturedTokens.size() - 1);
                    if (middleBox.getPiece().getPiecePosition() == Piece.PiecePosition.TOP) {
                        GameScreen.this.indexTop--;
                    } else {
                        GameScreen.this.indexBottom--;
                    }
                }
                // This check runs before fromBox resets the row, so getRow() is still the row
                // where the piece was crowned, 0 or 7.
                if (history.isBecomingKing) {
                    history.piece.setKing(false);
                    if (history.piece.getRow() == 0) {
                        if (GameScreen.this.game.getPlayAsBlackStatus()) {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token")));
                        } else {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token-2")));
                        }
                    }
                    if (history.piece.getRow() == 7) {
                        if (GameScreen.this.game.getPlayAsBlackStatus()) {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token-2")));
                        } else {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token")));
                        }
                    }
                }
                // Row and column are written back after the sprite swap, which returns the piece
                // to its source square.
                fromBox.setPiece(history.piece);
                fromBox.setOccupied(true);
                fromBox.getPiece().setRow(history.fromRow);
                fromBox.getPiece().setCol(history.fromCol);
            }
        };
        toBox.addAction(Actions.sequence(Actions.moveTo(fromBox.getX(), fromBox.getY(), 0.125F), Actions.run(restoreMove),
                Actions.moveTo(x, y, 0.0F), Actions.run(new Runnable() {
                    public void run() {
                        if (GameScreen.this.cpuHistory.size() > 0) {
                            GameScreen.this.undoCpuMovesWithAnimation();
                        } else if (GameScreen.this.isGameHumanVsCpu) {
                            GameScreen.this.setNullDrawables();
                            GameScreen.this.undoMove();
                        } else {
                            GameScreen.this.setNullDrawables();
                            GameScreen.this.setDefaultDrawables();
                            GameScreen.this.canUndo = true;
                        }
                    }
                })));
    }

    /**
     * Same replay as undoCpuMovesWithAnimation, but for the bottom side's records. When they run
     * out the undo always ends here, with the highlights rebuilt and undo enabled again.
     */
    private void undoHumanMovesWithAnimation() {
        final History history = this.humanHistory.get(this.humanHistory.size() - 1);
        this.humanHistory.remove(history);
        Box[][] cells = this.board.cells;
        final Box fromBox = cells[history.fromRow][history.fromCol];
        final Box toBox = cells[history.toRow][history.toCol];
        float x = toBox.getX();
        float y = toBox.getY();
        Runnable restoreMove = new Runnable() {
            public void run() {
                toBox.setPiece(null);
                toBox.setOccupied(false);
                Piece opponentPiece = history.opponentPiece;
                if (opponentPiece != null) {
                    Box middleBox = GameScreen.this.board.cells[(history.fromRow + history.toRow) / 2][(history.fromCol + history.toCol) / 2];
                    middleBox.setPiece(opponentPiece);
                    middleBox.setOccupied(true);
                    middleBox.getPiece().setRow((history.fromRow + history.toRow) / 2);
                    middleBox.getPiece().setCol((history.fromCol + history.toCol) / 2);
                    GameScreen.this.piecesList.add(middleBox.getPiece());
                    GameScreen.this.capturedPieces.remove(middleBox.getPiece());
                    GameScreen.this.capturedTokens.remove(GameScreen.this.capturedTokens.size() - 1);
                    if (middleBox.getPiece().getPiecePosition() == Piece.PiecePosition.TOP) {
                        GameScreen.this.indexTop--;
                    } else {
                        GameScreen.this.indexBottom--;
                    }
                }
                if (history.isBecomingKing) {
                    history.piece.setKing(false);
                    if (history.piece.getRow() == 0) {
                        if (GameScreen.this.game.getPlayAsBlackStatus()) {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token")));
                        } else {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token-2")));
                        }
                    }
                    if (history.piece.getRow() == 7) {
                        if (GameScreen.this.game.getPlayAsBlackStatus()) {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token-2")));
                        } else {
                            history.piece.setSprite(new Sprite(GameScreen.this.game.skin.getSprite("theme/" + GameScreen.this.game.getSelectedTheme() + "/game-play-token")));
                        }
                    }
                }
                fromBox.setPiece(history.piece);
                fromBox.setOccupied(true);
                fromBox.getPiece().setRow(history.fromRow);
                fromBox.getPiece().setCol(history.fromCol);
            }
        };
        toBox.addAction(Actions.sequence(Actions.moveTo(fromBox.getX(), fromBox.getY(), 0.125F), Actions.run(restoreMove),
                Actions.moveTo(x, y, 0.0F), Actions.run(new Runnable() {
                    public void run() {
                        if (GameScreen.this.humanHistory.size() > 0) {
                            GameScreen.this.undoHumanMovesWithAnimation();
                        } else {
                            GameScreen.this.setNullDrawables();
                            GameScreen.this.setDefaultDrawables();
                            GameScreen.this.canUndo = true;
                        }
                    }
                })));
    }

    /**
     * Pops one turn and routes it by the side of its first record's piece. An empty stack or an
     * empty turn plays nothing back and lets undo be tapped again.
     */
    private void undoMove() {
        if (!this.undoStack.empty()) {
            ArrayList<History> turn = this.undoStack.pop();
            if (turn != null && turn.size() != 0) {
                // A turn whose first record belongs to a top piece goes to the CPU replay; any
                // other non-empty turn goes to the bottom replay.
                if (turn.get(0).piece.getPiecePosition() == Piece.PiecePosition.TOP) {
                    this.cpuHistory.addAll(turn);
                    undoCpuMovesWithAnimation();
                    return;
                }
                this.humanHistory.addAll(turn);
                undoHumanMovesWithAnimation();
                return;
            }
        }
        this.canUndo = true;
    }

    /**
     * Reloads the background, the board art and the cell skins for the selected theme, then
     * re-skins each capture sprite in place, keeping its size, position, origin and scale. Entry i
     * of capturedTokens is matched to entry i of capturedPieces, so capturedTokens must hold at
     * least as many items, in the same order. WHITE pieces get token-2 and token-4 for kings;
     * others get token and token-3.
     */
    public void applyTheme() {
        String selectedTheme = this.game.getSelectedTheme();
        this.bg = new Sprite(this.game.skin.getSprite("theme/" + selectedTheme + "/bg"));
        // The vertical range of this sprite bounds the rows that BoardTouchListener.touchDown
        // scans for a grab.
        this.gameBoard = this.game.skin.getSprite("theme/" + selectedTheme + "/board");
        this.gameBoard.setPosition(2.0F, 332.0F);
        this.board.applyTheme(selectedTheme);
        for (int i = 0; i < capturedPieces.size(); i++) {
            Piece piece = capturedPieces.get(i);
            Sprite sprite = capturedTokens.get(i);
            Sprite themedSprite = new Sprite(this.game.skin.getSprite("theme/" + selectedTheme + "/" + (piece.getPieceType() == Piece.PieceType.WHITE ? (piece.isKing() ? "game-play-token-4" : "game-play-token-2") : (piece.isKing() ? "game-play-token-3" : "game-play-token"))));
            themedSprite.setSize(sprite.getWidth(), sprite.getHeight());
            themedSprite.setPosition(sprite.getX(), sprite.getY());
            themedSprite.setOrigin(sprite.getOriginX(), sprite.getOriginY());
            themedSprite.setScale(sprite.getScaleX(), sprite.getScaleY());
            capturedTokens.set(i, themedSprite);
        }
    }

    /**
     * Shows WinDialog on game.stage after 0.35 s, using a timeline on the tween manager.
     */
    public void delayForWinDialog(final boolean isWhiteWinner, final String winner) {
        Timeline parallel = Timeline.createParallel();
        parallel.delay(0.35F).setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> baseTween) {
                new WinDialog(GameScreen.this.game, isWhiteWinner, winner).show(GameScreen.this.game.stage);
            }
        });
        parallel.start(this.game.tweenManager);
    }

    public void dispose() {
    }

    /**
     * Animates one step of a move by sliding the source cell actor onto the target, handing the
     * piece over, then snapping the cell back home. After a jump it looks for further jumps from
     * the landing square. None ends the turn, and exactly one is played automatically. With
     * several, a human side chooses, while the CPU gets them scored. The
     * jump flag comes from the caller, so a wrong flag either skips or forces that follow-up
     * search.
     */
    public void doMove(final Box fromBox, final Box toBox, CheckersMove checkersMove, final boolean jump) {
        // A dragged cell is already near its target, so the slide takes 0.1 s instead of 0.2 s.
        // isDragging is read here, before the drop handler clears it.
        float duration = 0.2f;
        if (this.isDragging) {
            duration = 0.1f;
        }
        // Undo stays blocked from here until handleAfterCompleteMove, or until an undo replay
        // re-enables it.
        this.movingPiece = fromBox.getPiece();
        this.movingBox = fromBox;
        this.canUndo = false;
        final Piece piece = fromBox.getPiece();
        if (piece != null) {
            piece.setScale(1.0f, 1.0f);
            float x = fromBox.x;
            float y = fromBox.y;
            int fromRow = fromBox.getPiece().getRow();
            int fromCol = fromBox.getPiece().getCol();

            // MoveFinishedListener receives this step's data after 0.08 s, before the slide ends,
            // while fromRow and fromCol still hold the piece's source square.
            this.game.delay(0.08f, new MoveFinishedListener(GameScreen.this, toBox, piece, jump, fromRow, fromCol, checkersMove));

            // Runs when the slide ends. The piece changes cells, takes its new row and column, and
            // is crowned when it reaches the far row, row 0 for bottom pieces and row 7 for top
            // pieces. The king sound plays only on the first crowning; a king landing there again
            // just gets its sprite set again.
            Runnable placePiece = new Runnable() {
                public void run() {
                    fromBox.setOccupied(false);
                    toBox.setOccupied(true);
                    toBox.setPiece(fromBox.getPiece());
                    fromBox.setPiece(null);

                    movingPiece = null;
                    piece.setRow(board.getRowIndex(toBox));
                    piece.setCol(board.getColIndex(toBox));
                    if (piece.getPiecePosition() == Piece.PiecePosition.BOTTOM && piece.getRow() == 0) {
                        if (!piece.isKing()) {
                            game.playKingSound();
                        }
                        piece.setKing(true);
                        // Crown art follows the same colour pairing: when playing as black, bottom
                        // kings use token-3, and otherwise they use token-4.
                        if (game.getPlayAsBlackStatus()) {
                            piece.setSprite(new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-3")));
                        } else {
                            piece.setSprite(new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-4")));
                        }
                    } else if (piece.getPiecePosition() == Piece.PiecePosition.TOP && piece.getRow() == 7) {
                        if (!piece.isKing()) {
                            game.playKingSound();
                        }
                        piece.setKing(true);
                        if (game.getPlayAsBlackStatus()) {
                            piece.setSprite(new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-4")));
                        } else {
                            piece.setSprite(new Sprite(game.skin.getSprite("theme/" + game.getSelectedTheme() + "/game-play-token-3")));
                        }
                    }
                }
            };

            // After a jump the landing square is searched again. For example, with two
            // continuations a human side sees both highlighted, and the turn stays open until a
            // tap chooses one. The CPU instead scores each option on a cloned board.
            Runnable continueMove = new Runnable() {
                public void run() {
                    setNullDrawables();
                    if (jump) {
                        ArrayList<CheckersMove> jumps = piece.getLegalJumpsFrom(GameScreen.this.board.cells, piece, piece.getRow(), piece.getCol(), GameScreen.this.board.boardRule);
                        if (jumps.size() <= 0) {
                            handleAfterCompleteMove();
                        } else if (jumps.size() == 1) {
                            CheckersMove checkersMove = jumps.get(0);
                            GameScreen.this.board.cells[piece.getRow()][piece.getCol()].setDrawable(null);
                            doMove(GameScreen.this.board.cells[piece.getRow()][piece.getCol()], GameScreen.this.board.cells[checkersMove.toRow][checkersMove.toCol],
                                    checkersMove, checkersMove.isJump());
                        } else if (!isCpuTurn || !isGameHumanVsCpu) {
                            setNullDrawables();
                            setMovesDrawables(toBox, true);
                            areMandatoryJumpsAvailable = true;
                            // Setting this lets taps through again while the turn is still open.
                            isAnimationCompleted = true;
                        } else {
                            ArrayList<Double> heuristics = new ArrayList<>();
                            for (int i = 0; i < jumps.size(); i++) {
                                CheckersMove candidate = jumps.get(i);
                                // Each candidate is tried on a clone, so the real cells and pieces
                                // stay as they are.
                                Box[][] clone = board.clone(board);
                                // A candidate that leaves another jump available gets a 10-point
                                // bonus; heuristics 3.0 and 1.0 + 10 pick the second.
                                if (GameScreen.this.board.makeMoveOnCloneBoard(clone, candidate, Piece.PiecePosition.TOP) ==
                                        GameBoard.Decision.ADDITIONAL_MOVE) {
                                    heuristics.add(GameScreen.this.cpu.getHeuristic(clone) + 10.0d);
                                } else {
                                    heuristics.add(GameScreen.this.cpu.getHeuristic(clone));
                                }
                            }
                            // getMaxHeuristicIndex returns a position in heuristics. That position
                            // also indexes jumps, because both lists were filled in the same
                            // order.
                            CheckersMove bestMove = jumps.get(GameScreen.this.board.getMaxHeuristicIndex(heuristics));
                            doMove(GameScreen.this.board.cells[bestMove.fromRow][bestMove.fromCol],
                                    GameScreen.this.board.cells[bestMove.toRow][bestMove.toCol], bestMove, bestMove.isJump());
                        }
                    } else {
                        handleAfterCompleteMove();
                    }
                }
            };
            // The cell actor itself slides to the target. After the piece is handed over, the cell
            // snaps back to its x, y fields in 0.01 s, so the grid stays in place while the piece
            // now belongs to the target cell.
            fromBox.addAction(Actions.sequence(Actions.moveTo(toBox.getX(), toBox.getY(), duration), Actions.run(placePiece), Actions.moveTo(x, y, 0.01f), Actions.run(continueMove)));
        }
    }

    public void hide() {
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    public boolean keyUp(int keycode) {
        // The method returns false, so the event is not consumed.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            // Back or Escape asks to quit: through the game's exit dialog when canShowNativeAd
            // allows it, and otherwise with a QuitDialog on the stage.
            if (this.game.canShowNativeAd()) {
                this.game.showExitDialog();
            } else {
                new QuitDialog(this.game).show(this.game.stage);
            }
        }
        return false;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    public void onLanguageChanged() {
    }

    public void pause() {
    }

    /**
     * Draws one frame on game.batch: the screen body, then the settings icon, then the captured
     * tokens above their shadows. When the undo setting is on it adds the badge with free plus
     * purchased undos; for example, 3 free and 2 bought shows 5. The board cells are stage actors
     * and are not drawn here.
     */
    public void render(float delta) {
        drawGameScreen(this.game.batch);
        this.setting.draw(this.game.batch);
        Iterator<Sprite> it = this.capturedTokens.iterator();
        while (it.hasNext()) {
            it.next().draw(this.game.batch);
        }
        if (this.game.getUndoStatus()) {
            this.undoBg.draw(this.game.batch);
            this.game.ar20.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.game.ar20.draw(this.game.batch, "" + (this.undoCount + this.game.getPurchasedUndoCount()), this.undoBg.getX() + 12.0f, (this.undoBg.getY() + 15.0f) + this.game.ar20.getCapHeight());
        }
    }

    public void resize(int width, int height) {
    }

    /**
     * Starts a new game on the same screen. All tweens are killed, which also drops a pending CPU
     * turn, and the stage is emptied before the new board is added. The stage comes before this
     * screen in the input chain, so board touches reach BoardTouchListener first. The opening
     * shuffle runs last because it may schedule the CPU's first move.
     */
    public void restart() {
        this.game.tweenManager.killAll();
        this.game.stage.clear();
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(this.game.stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        this.isCpuThinking = false;
        // The board's draw adds overlays after its cells: flying capture tokens, the moving piece
        // over its sliding cell, the dragged cell so that it stays on top, and the last-move
        // marker.
        this.board = new GameBoard(8, 8) {
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                Iterator<CutToken> it = GameScreen.this.cutTokenList.iterator();
                while (it.hasNext()) {
                    CutToken cutToken = it.next();
                    if (cutToken.isDead) {
                        it.remove();
                    } else {
                        cutToken.draw(batch);
                    }
                }
                if (movingPiece != null) {
                    movingPiece.draw(batch, movingBox.getX(), movingBox.getY(), movingBox.getWidth(), movingBox.getHeight());
                }
                if (draggedBox != null) {
                    draggedBox.draw(batch, parentAlpha);
                }
                if (lastMove != null && game.getLastMoveStatus()) {
                    game.drawLastMove(batch, lastMove.x, lastMove.y, lastMove.getWidth(), lastMove.getHeight());
                }
            }
        };

        // Rules names map to BoardRule; any name other than american, turkish or spanish falls
        // back to INTERNATIONAL.
        this.board.boardRule = this.game.getSelectedGameRules().equals("american") ? GameBoard.BoardRule.AMERICAN : this.game.getSelectedGameRules()
                .equals("turkish") ? GameBoard.BoardRule.TURKISH : this.game.getSelectedGameRules().equals("spanish") ? GameBoard.BoardRule.SPANISH :
                GameBoard.BoardRule.INTERNATIONAL;
        this.game.stage.addActor(this.board);
        // Player.getList is a shared list. It is emptied before the new players are built, and
        // piecesList then refers to that same list.
        Player.getList().clear();

        // easy maps to 1, medium to 2, hard to 3, and any other difficulty name to 4.
        int difficultyLevel = this.game.getDifficulty().equals("easy") ? 1 : this.game.getDifficulty()
                .equals("medium") ? 2 : this.game.getDifficulty()
                .equals("hard") ? 3 : 4;

        this.cpu = new MinimaxAI(Piece.PiecePosition.TOP, this.game.getPlayAsBlackStatus(), difficultyLevel, this.board);
        this.user = new Player(Piece.PiecePosition.BOTTOM, !this.game.getPlayAsBlackStatus());
        this.user.initializePieces(this.board);
        this.piecesList = Player.getList();
        this.capturedPieces = new ArrayList<>();
        // The top side moves first unless the player plays as black.
        this.isCpuTurn = !this.game.getPlayAsBlackStatus();
        this.areMandatoryJumpsAvailable = false;
        this.isGameOver = false;
        this.isAnimationCompleted = true;
        this.canUndo = true;
        this.movingPiece = null;
        this.lastMove = null;
        this.isDragging = false;
        this.draggedBox = null;
        this.dragOffsetX = 0.0f;
        this.dragOffsetY = 0.0f;
        this.touchedX = 0.0f;
        this.touchedY = 0.0f;
        this.draggedFromX = 0.0f;
        this.draggedFromY = 0.0f;
        // The listener must go on the board built above. Both sets of timelines are created again
        // because killAll stopped the old ones.
        boardTouchHandler();
        this.glowTop.setAlpha(1.0f);
        this.glowBottom.setAlpha(1.0f);
        turnGlowAnimation();
        this.crownTop.setRotation(0.0f);
        this.crownBottom.setRotation(0.0f);
        crownRotateAnimation();
        this.capturedTokens = new ArrayList<>();
        this.indexTop = 0;
        this.indexBottom = 0;
        this.undoStack = new Stack<>();
        this.moveHistory.clear();
        this.undoCount = 5;
        setMiddlePositionForAllCells(this.board);
    }

    public void resume() {
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Chooses the badge and crown art by colour and places them, with each glow 30 units left of
     * and 22 below its badge. It then calls restart and applyTheme in that order, because
     * applyTheme needs the board that restart creates, and drawing needs the bg and gameBoard
     * sprites that applyTheme sets.
     */
    public void show() {
        if (this.game.getPlayAsBlackStatus()) {
            this.bottomPlayer = new Sprite(this.game.skin.getSprite("black-player"));
            this.topPlayer = new Sprite(this.game.skin.getSprite("white-player"));
            this.crownTop = new Sprite(this.game.skin.getSprite("king-black"));
            this.crownBottom = new Sprite(this.game.skin.getSprite("king-white"));
        } else {
            this.bottomPlayer = new Sprite(this.game.skin.getSprite("white-player"));
            this.bottomPlayer.setFlip(true, false);
            this.topPlayer = new Sprite(this.game.skin.getSprite("black-player"));
            this.topPlayer.setFlip(true, false);
            this.crownBottom = new Sprite(this.game.skin.getSprite("king-black"));
            this.crownTop = new Sprite(this.game.skin.getSprite("king-white"));
        }
        this.topPlayer.setPosition(460.0f, 1085.0f);
        this.bottomPlayer.setPosition(20.0f, 130.0f);

        this.crownTop.setPosition(this.topPlayer.getX() + 147.0f, this.topPlayer.getY() + 50.0f);
        this.crownBottom.setPosition(this.bottomPlayer.getX() + 42.0f, this.bottomPlayer.getY() + 50.0f);

        this.glowTop.setPosition(this.topPlayer.getX() - 30.0f, this.topPlayer.getY() - 22.0f);
        this.glowBottom.setPosition(this.bottomPlayer.getX() - 30.0f, this.bottomPlayer.getY() - 22.0f);
        restart();
        applyTheme();
        this.game.stopMusic();
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * Handles the settings icon and the undo badge in world coordinates, after unprojecting
     * through game.camera. Undo needs canUndo, the undo setting and a human side to move. Against
     * the CPU at least two turns must be stacked, while two players need one. With no undo left,
     * too little history or a finished game, free undos left give a No history found toast, and
     * otherwise the BuyUndo dialog opens.
     */
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector3 vector3 = new Vector3();
        vector3.set(screenX, screenY, 0.0f);
        this.game.camera.unproject(vector3);
        if (this.setting.getBoundingRectangle().contains(vector3.x, vector3.y)) {
            this.game.playClickSound();
            new SettingDialog(this.game).show(this.game.stage);
            return true;
        } else if (this.canUndo && this.undoBg.getBoundingRectangle().contains(vector3.x, vector3.y) && this.game.getUndoStatus() && (!this.isGameHumanVsCpu || !this.isCpuTurn)) {
            if ((this.undoCount <= 0 && this.game.getPurchasedUndoCount() <= 0) || (this.undoStack.size() <= 1 && (this.isGameHumanVsCpu || this.undoStack.size() <= 0)) || this.isGameOver) {
                if (this.undoCount > 0) {
                    this.game.showToast(this.game.getTranslationFor(this.game.getCurrentLanguage(), "No history found"));
                } else {
                    new BuyUndo(this.game).show(this.game.stage);
                }
            } else {
                this.game.playUndoSound();
                // Blocked until the undo animation ends, so a second tap can't pop a turn meanwhile.
                this.canUndo = false;
                // Against the CPU one tap rewinds the CPU reply and the player's turn before it,
                // through the chain in undoMove. In a two-player game one turn is undone and the
                // side to move flips back.
                if (this.isGameHumanVsCpu) {
                    undoMove();
                } else {
                    undoMove();
                    this.isCpuTurn ^= true;
                }
                // Free undos are spent first, then purchased ones.
                if (this.undoCount > 0) {
                    this.undoCount--;
                } else {
                    this.game.setPurchasedUndoCount(this.game.getPurchasedUndoCount() - 1);
                }
                // When the free count after the decrement is a multiple of 3, for example 4 to 3
                // or 1 to 0, a coin flip may show an interstitial 2 s later. At 0 this holds on
                // every purchased undo.
                if (this.undoCount % 3 == 0 && MathUtils.randomBoolean()) {
                    Timeline parallel = Timeline.createParallel();
                    parallel.delay(2.0f).setCallback(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> baseTween) {
                            GameScreen.this.game.showInterstitialAds();
                        }
                    });
                    parallel.start(this.game.tweenManager);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Scene2d listener on the board. A press either becomes a drag of the pressed piece or, on
     * release, a tap passed to the per-side handlers.
     */
    class BoardTouchListener extends InputListener {
        /**
         * Records the grab point. If the touched cell holds a piece that can move for the side to
         * play, it becomes the drag candidate. dragOffsetX and dragOffsetY keep the grab offset, so
         * the piece does not jump under the finger. Returning true is what makes scene2d deliver
         * touchDragged and touchUp for this touch.
         */
        public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
            // A second touch during a drag is refused, and nothing is accepted while the CPU is to
            // move.
            if (GameScreen.this.isDragging) {
                return false;
            }
            if (GameScreen.this.isGameHumanVsCpu && GameScreen.this.isCpuTurn) {
                return false;
            }
            GameScreen.this.touchedX = x;
            GameScreen.this.touchedY = y;
            if (y > GameScreen.this.gameBoard.getY() && y < GameScreen.this.gameBoard.getY() + GameScreen.this.gameBoard.getHeight()) {
                for (int row = 0; row < GameScreen.this.board.cells.length; row++) {
                    for (int col = 0; col < GameScreen.this.board.cells[0].length; col++) {
                        Box box = GameScreen.this.board.cells[row][col];
                        if (x > box.getX() && x < box.getX() + box.getWidth() && y > box.getY() && y < box.getY() + box.getHeight()) {
                            // The side queried follows isCpuTurn, so in a two-player game the top
                            // player can drag top pieces.
                            if (box.getPiece() != null && GameScreen.this.user.getLegalMoves(GameScreen.this.board.cells, GameScreen.this.piecesList, GameScreen.this.isCpuTurn ?
                                        Piece.PiecePosition.TOP : Piece.PiecePosition.BOTTOM, GameScreen.this.board.boardRule).contains(box.getPiece())) {
                                GameScreen.this.draggedBox = box;
                                GameScreen.this.draggedFromX = GameScreen.this.draggedBox.getX();
                                GameScreen.this.draggedFromY = GameScreen.this.draggedBox.getY();
                                GameScreen.this.dragOffsetX = x - GameScreen.this.draggedFromX;
                                GameScreen.this.dragOffsetY = y - GameScreen.this.draggedFromY;
                            }
                            // Once the touched cell is found, the inner scan stops, even when that
                            // cell holds no draggable piece.
                            break;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * A drag starts only when the pointer leaves a 10-unit box around the touch point. From
         * (200, 500), moving to (205, 508) is still a tap, while (215, 500) lifts the piece. On
         * start the piece grows to 1.3, its targets are highlighted and its own cell is cleared.
         * The cell then follows the finger while the pointer stays on screen.
         */
        public void touchDragged(InputEvent inputEvent, float x, float y, int pointer) {
            if (!(GameScreen.this.draggedBox == null || GameScreen.this.draggedBox.getPiece() == null || (y - GameScreen.this.touchedY >= -10.0f && y - GameScreen.this.touchedY <= 10.0f && x - GameScreen.this.touchedX >= -10.0f && x - GameScreen.this.touchedX <= 10.0f))) {
                GameScreen.this.isDragging = true;
                GameScreen.this.draggedBox.getPiece().setScale(1.3f, 1.3f);
                GameScreen.this.setMovesDrawables(GameScreen.this.draggedBox, false);
                GameScreen.this.draggedBox.setDrawable(null);
            }
            if (GameScreen.this.draggedBox != null && GameScreen.this.isDragging && x > 0.0f && x < Checker.WIDTH && y > 0.0f && y < Checker.HEIGHT) {
                GameScreen.this.draggedBox.setPosition(x - GameScreen.this.dragOffsetX, y - GameScreen.this.dragOffsetY);
            }
        }

        /**
         * Finds the cell under the release point, skipping the dragged cell that sits under the
         * finger. A drop is accepted only on a highlighted destination of the dragged piece, using
         * the same mandatory-capture rule as the tap handlers; any other drop sends the cell back.
         */
        public void touchUp(InputEvent inputEvent, float x, float y, int pointer, int button) {
            Box target = null;
            for (int row = 0; row < GameScreen.this.board.cells.length; row++) {
                for (int col = 0; col < GameScreen.this.board.cells[0].length; col++) {
                    Box box = GameScreen.this.board.cells[row][col];
                    if (box == null) {
                        return;
                    }
                    if (x > box.getX() && x < box.getX() + box.getWidth() && y > box.getY() && y < box.getY() + box.getHeight() && (!GameScreen.this.isDragging || GameScreen.this.draggedBox != box)) {
                        target = box;
                        break;
                    }
                }
            }
            if (GameScreen.this.isDragging) {
                if (!(GameScreen.this.draggedBox == null || GameScreen.this.draggedBox.getPiece() == null)) {
                    GameScreen.this.draggedBox.getPiece().setScale(1.0f, 1.0f);
                    if (target == null) {
                        GameScreen.this.sendDraggedBoxBack();
                        return;
                    }
                    Piece piece = GameScreen.this.draggedBox.getPiece();
                    if (piece == null) {
                        return;
                    }
                    ArrayList<CheckersMove> moves = new ArrayList<>();
                    if (GameScreen.this.game.getMandatoryCaptureStatus()) {
                        moves = piece.getLegalJumpsFrom(GameScreen.this.board.cells, piece, piece.getRow(), piece.getCol(), GameScreen.this.board.boardRule);
                    }
                    if (moves.size() == 0 || !GameScreen.this.game.getMandatoryCaptureStatus()) {
                        moves.addAll(piece.getLegalJumpsFrom(GameScreen.this.board.cells, piece, piece.getRow(), piece.getCol(), GameScreen.this.board.boardRule));
                        moves.addAll(piece.getLegalMovesFrom(GameScreen.this.board.cells, piece, piece.getRow(), piece.getCol(), GameScreen.this.board.boardRule));
                    }
                    boolean found = false;
                    CheckersMove checkersMove = null;
                    for (int i = 0; i < moves.size(); i++) {
                        checkersMove = moves.get(i);
                        if (target.getDrawable() != null && GameScreen.this.board.getRowIndex(target) == checkersMove.toRow && GameScreen.this.board.getColIndex(target) == checkersMove.toCol) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        GameScreen.this.isAnimationCompleted = false;
                        GameScreen.this.areMandatoryJumpsAvailable = false;
                        // doMove reads isDragging before it is reset below, so a drop gets the
                        // shorter slide. The move's own isJump flag decides whether doMove
                        // searches for further jumps.
                        GameScreen.this.doMove(GameScreen.this.draggedBox, target, checkersMove, checkersMove.isJump());
                        GameScreen.this.isDragging = false;
                        GameScreen.this.draggedBox = null;
                        GameScreen.this.dragOffsetX = 0.0f;
                        GameScreen.this.dragOffsetY = 0.0f;
                        GameScreen.this.touchedX = 0.0f;
                        GameScreen.this.touchedY = 0.0f;
                        GameScreen.this.draggedFromX = 0.0f;
                        GameScreen.this.draggedFromY = 0.0f;
                        if (GameScreen.this.selectedPiece != null) {
                            GameScreen.this.selectedPiece.setScale(1.0f, 1.0f);
                            GameScreen.this.selectedPiece = null;
                            return;
                        }
                        return;
                    }
                    GameScreen.this.sendDraggedBoxBack();
                }
            } else if (target != null) {
                // With no drag the release is a tap. Against the CPU, taps while the top side is
                // to move, or while an animation runs, are dropped. In a two-player game those
                // taps go to the top-side handler, and all other taps go to the bottom-side
                // handler.
                if (GameScreen.this.isCpuTurn || !GameScreen.this.isAnimationCompleted) {
                    if (!GameScreen.this.isGameHumanVsCpu) {
                        GameScreen.this.handleTopPlayerTurnInMultiPlayerGame(target);
                    }
                } else {
                    GameScreen.this.handleHumanPlayerTurn(target);

                }
            }
        }
    }


}
