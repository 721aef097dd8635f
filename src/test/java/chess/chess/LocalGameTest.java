/*
 * Plays local two-player games on the 2D board through GameWindow touches, then checks the logic,
 * the tiles and the pieces. Squares are named like "e2" and map to logic coordinates with h as x 0
 * and rank 1 as y 0. Each Runnable runs in its own frame, so checks that wait on a dialog or on
 * the camera shake sit in later steps. Each test saves to its own temporary folder. Tests that
 * call play a second time on that folder check what the first window saved before it closed.
 */
package chess.chess;

import static chess.chess.GameWindow.board;
import static chess.chess.GameWindow.centreX;
import static chess.chess.GameWindow.centreY;
import static chess.chess.GameWindow.click;
import static chess.chess.GameWindow.dialog;
import static chess.chess.GameWindow.drag;
import static chess.chess.GameWindow.frames;
import static chess.chess.GameWindow.input;
import static chess.chess.GameWindow.main;
import static chess.chess.GameWindow.moves;
import static chess.chess.GameWindow.pixel;
import static chess.chess.GameWindow.play;
import static chess.chess.GameWindow.screenX;
import static chess.chess.GameWindow.screenY;
import static chess.chess.GameWindow.tapSquare;
import static chess.chess.GameWindow.x;
import static chess.chess.GameWindow.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chess.chess.SecondDimension.Figure2D;
import chess.chess.SecondDimension.FigureManager2D;
import chess.chess.SecondDimension.Tile;
import chess.chess.Ui.Colors;
import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.HashSet;
import java.util.Set;

/** A local game on the 2D board, played by touches. */
public class LocalGameTest {

    /**
     * A fresh folder per test keeps saved games from leaking between tests.
     */
    @Rule
    public TemporaryFolder preferences = new TemporaryFolder();

    private static Logic logic() {
        return board().getLogic();
    }

    /**
     * Returns the figure index on the square; the tests below read -1 as an empty square.
     */
    private static int at(String square) {
        return logic().at(x(square), y(square));
    }

    /**
     * Tile index is the row times 8 plus the mirrored x: e3 has x 3 and y 2, giving 2*8+7-3 = 20.
     */
    private static Tile tile(String square) {
        return board().getField().get(y(square) * 8 + 7 - x(square));
    }

    private static Runnable local() {
        return () -> click("local multiplayer");
    }

    /**
     * The menu click is prepended, so every test begins in a local game.
     */
    private void game(Runnable... steps) {
        Runnable[] all = new Runnable[steps.length + 1];
        all[0] = local();
        System.arraycopy(steps, 0, all, 1, steps.length);
        play(preferences.getRoot().getPath(), all);
    }

    @Test
    public void selectShowsTheMovesAndATapMoves() {
        game(() -> {
            // A black pawn cannot be selected while white is to move.
            tapSquare("e7");
            assertFalse(board().getFigureManager().getFigures().get(LogicField.PAWN_MIN_BLACK + 3).isSelected());
            tapSquare("e2");
            assertTrue(board().getFigureManager().getFigures().get(LogicField.PAWN_MIN_WHITE + 3).isSelected());
            // From its start square the pawn shows one- and two-step targets, but no third.
            assertTrue(tile("e3").isPossibleMove());
            assertTrue(tile("e4").isPossibleMove());
            assertFalse(tile("e5").isPossibleMove());
            tapSquare("e4");
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e4"));
            assertEquals(-1, at("e2"));
            assertTrue(logic().getReferee().blacksTurn());
            // Moving clears the possible-move marks.
            assertFalse(tile("e3").isPossibleMove());
            // white may not move again
            tapSquare("d2");
            tapSquare("d4");
            // The tap pair does nothing, since it is black's turn.
            assertEquals(-1, at("d4"));
        });
    }

    @Test
    public void capturedPiecesGoToTheSideFields() {
        game(moves("e2-e4", "d7-d5", "e4-d5", "d8-d5"), () -> {
            FigureManager2D figures = board().getFigureManager();
            // white's captures below the board, black's above
            assertTrue(figures.getBottomSideField().contains(figures.getFigures().get(LogicField.PAWN_MIN_BLACK + 4)));
            // White's e-pawn was taken back by the queen.
            assertTrue(figures.getTopSideField().contains(figures.getFigures().get(LogicField.PAWN_MIN_WHITE + 3)));
            assertEquals(LogicField.QUEEN_2, at("d5"));
        });
    }

    @Test
    public void checkIsHighlightedAndShakes() {
        // Distinct positions are collected, so more than one entry means the camera moved during
        // the frames sampled.
        Set<Vector3> camera = new HashSet<>();
        Runnable look = () -> camera.add(board().getCamera().position.cpy());
        // The four look steps sample the camera in consecutive frames right after the check.
        game(moves("e2-e4", "f7-f5", "d1-h5"), look, look, look, look, () -> {
            assertTrue(logic().getReferee().isBlackCheck());
            assertTrue(camera.size() > 1);
        }, frames(20), () -> {
            // After twenty more frames the shake is over and the camera is back at the world
            // centre.
            assertEquals(new Vector3(180, 295, 0), board().getCamera().position);
            // the red behind the king shows around its picture
            Color drawn = pixel(centreX("e8") - 18, centreY("e8") - 18);
            // Comparing hex strings matches both colours at the 8-bit precision of the framebuffer
            // read.
            assertEquals(Colors.KING_CHECK.toString(), drawn.toString());
        });
    }

    @Test
    public void mateShowsTheEndDialog() {
        game(moves("e2-e4", "e7-e5", "f1-c4", "b8-c6", "d1-h5", "g8-f6", "h5-f7"), () -> {
            assertTrue(logic().getReferee().isBlackMate());
            // The last move is written with the piece letter, the capture sign and the mate sign.
            assertEquals("Qh5xf7#", logic().getLastMove());
        }, () -> {
            // The end dialog is looked up one frame after the mate, in its own step.
            Dialog end = dialog("white wins");
            click("close");
            assertFalse(end.isVisible());
        });
    }

    @Test
    public void stalemateShowsADraw() {
        game(moves("e2-e3", "a7-a5", "d1-h5", "a8-a6", "h5-a5", "h7-h5", "h2-h4", "a6-h6", "a5-c7", "f7-f6",
                "c7-d7", "e8-f7", "d7-b7", "d8-d3", "b7-b8", "d3-h7", "b8-c8", "f7-g6", "c8-e6"), () -> {
            // After these 19 half-moves black is to move, not in check, with no legal move, so the
            // referee reports a draw and not a mate.
            assertTrue(logic().getReferee().isDraw());
            assertFalse(logic().getReferee().isBlackMate());
        }, () -> assertTrue(dialog("remis").isVisible()));
    }

    @Test
    public void castlingAndEnPassant() {
        // e4-e5 and black's d7-d5 let e5-d6 take en passant; after the knight and bishop leave,
        // e1-g1 castles short.
        game(moves("e2-e4", "a7-a6", "e4-e5", "d7-d5", "e5-d6", "g8-f6", "g1-f3", "b8-c6", "f1-c4", "a6-a5", "e1-g1"), () -> {
            // The pawn taken en passant is removed from d5, not from d6.
            assertEquals(-1, at("d5"));
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("d6"));
            assertTrue(board().getFigureManager().getBottomSideField().contains(
                    board().getFigureManager().getFigures().get(LogicField.PAWN_MIN_BLACK + 4)));
            // Castling moves both the king and the rook.
            assertEquals(LogicField.KING_1, at("g1"));
            assertEquals(LogicField.ROOK_1, at("f1"));
            assertEquals("O-O", logic().getLastMove());
        });
    }

    /** White's h-pawn to h8, where it waits for the promotion choice. */
    private static final Runnable TO_PROMOTION =
            moves("h2-h4", "g7-g5", "h4-g5", "h7-h6", "g5-h6", "g8-f6", "h6-h7", "h8-g8", "h7-h8");

    /** Picks the knight in the promotion dialog: the pawn is a knight, in the text and on the board. */
    private static void chooseKnight() {
        Dialog promotion = dialog("promotion");
        // queen, rook, bishop, knight
        Actor knight = promotion.getButtonTable().getChildren().get(3);
        click(knight);
        Pawn pawn = (Pawn) logic().getLogicFigures().get(LogicField.PAWN_MIN_WHITE);
        assertEquals(Pawn.KNIGHT, pawn.getPromotionType());
        // The promotion choice is added to the move text as its piece letter.
        assertEquals("h7-h8N", logic().getLastMove());
        assertTrue(logic().getReferee().blacksTurn());
        Figure2D figure = board().getFigureManager().getFigures().get(LogicField.PAWN_MIN_WHITE);
        // The 2D figure swaps its second image to the knight texture.
        assertEquals(Figure2D.TEXTURE_PATH_KNIGHT1, figure.getSecondImagePath());
    }

    @Test
    public void promotionThroughTheDialog() {
        game(TO_PROMOTION, () -> {
            // The pawn on h8 leaves the game waiting for a choice before the dialog step.
            assertTrue(logic().isPromotion());
        }, LocalGameTest::chooseKnight);
    }

    @Test
    public void aNewGameDropsThePendingPromotion() {
        // the new game that the 6 key starts while the promotion dialog is open
        game(TO_PROMOTION, () -> board().resetGame(), moves("e2-e4"), () -> {
            // After the reset, e2-e4 plays normally: no promotion is pending and no dialog is
            // shown.
            assertFalse(logic().isPromotion());
            assertNull(GameWindow.find("promotion"));
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e4"));
        });
    }

    @Test
    public void aGameLeftWithItsPromotionToChooseIsResumed() {
        // The first window ends with the dialog still open; the second window on the same folder
        // reopens the saved game.
        game(TO_PROMOTION, () -> assertTrue(dialog("promotion").isVisible()));
        play(preferences.getRoot().getPath(), local(), () -> {
            // The resumed game is still waiting for white's choice.
            assertTrue(logic().isPromotion());
            assertTrue(logic().getReferee().whitesTurn());
            chooseKnight();
        });
    }

    @Test
    public void historyButtonsAndSwipe() {
        // << jumps to the start of the history; the opening position is shown and moves are
        // blocked.
        game(moves("e2-e4", "e7-e5", "g1-f3"), () -> click("<<"), () -> {
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e2"));
            assertFalse(board().canMove());
            // no move while the history is shown
            tapSquare("d2");
            tapSquare("d4");
            assertEquals(-1, at("d4"));
            // > steps one move forward, >> jumps to the latest position and < steps one move back.
            click(">");
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e4"));
            assertEquals(-1, at("e5"));
            click(">>");
            assertEquals(LogicField.KNIGHT_1, at("f3"));
            click("<");
            assertEquals(-1, at("f3"));
            assertEquals(LogicField.PAWN_MIN_BLACK + 3, at("e5"));
        }, drag(60, 525, 300, 525), () -> {
            assertEquals(LogicField.KNIGHT_1, at("f3"));
            assertTrue(board().canMove());
        }, drag(300, 525, 60, 525), () -> assertEquals(-1, at("f3")),
                // a swipe that ends on the board steps nothing, and the next swipe is measured from its own start
                drag(60, 525, 200, 300), drag(300, 525, 100, 525), () -> assertEquals(-1, at("e5")));
    }

    @Test
    public void arrowsByLongPressAndDrag() {
        // Holding b1 for 100 frames counts as a long press, which draws arrows to the knight's
        // targets.
        game(() -> input().touchDown(screenX(centreX("b1")), screenY(centreY("b1")), 0, 0), frames(100),
                () -> {
                    input().touchUp(screenX(centreX("b1")), screenY(centreY("b1")), 0, 0);
                    // to a3 and c3
                    assertEquals(2, board().arrows.size());
                    // A tap elsewhere clears the arrows.
                    tapSquare("e4");
                    assertTrue(board().arrows.isEmpty());
                }, drag(centreX("g1"), centreY("g1"), centreX("f3"), centreY("f3")), () -> {
                    assertEquals(1, board().arrows.size());
                    // The arrow's width field holds the drag's end x, f3's centre: 320-40*2 = 240.
                    assertEquals(centreX("f3"), board().arrows.get(0).width, 0);
                    // Dragging draws an arrow instead of moving the knight.
                    assertEquals(-1, at("f3"));
                });
    }

    @Test
    public void newGameAndTheSavedGameResumed() {
        // X leaves to the main menu; reopening local multiplayer in the same run restores the
        // game.
        game(moves("e2-e4", "e7-e5"), () -> click("X"), () -> {
            assertTrue(main.getScreen() instanceof MainScreen);
            click("local multiplayer");
        }, () -> {
            assertEquals(LogicField.PAWN_MIN_BLACK + 3, at("e5"));
            assertTrue(logic().getReferee().whitesTurn());
        });
        // A new window on the same folder restores the two saved moves.
        play(preferences.getRoot().getPath(), local(), () -> {
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e4"));
            assertEquals(2, logic().getMaxLogicSteps());
            // new empties the history and sets up the start position.
            click("new");
            assertEquals(0, logic().getMaxLogicSteps());
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e2"));
            assertNotEquals(-1, at("e7"));
        });
        // A third window sees the new game, so the reset was saved as well.
        play(preferences.getRoot().getPath(), local(), () -> assertEquals(-1, at("e4")));
    }
}
