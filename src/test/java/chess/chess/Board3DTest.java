/*
 * Drives local two-player games through GameWindow, switching to the 3D screen and tapping squares
 * by projecting their 3D positions to window pixels. GameWindow runs the steps one per frame, so
 * after a switch of screen, frames(5) gives the new screen time before its camera and stage are
 * used. Squares are named like "e2" and map to logic coordinates with h as x 0 and rank 1 as y 0.
 * Each test keeps its preferences in a fresh temporary folder, so no saved game carries over from
 * another test.
 */
package chess.chess;

import static chess.chess.GameWindow.board;
import static chess.chess.GameWindow.camera3D;
import static chess.chess.GameWindow.click;
import static chess.chess.GameWindow.dialog;
import static chess.chess.GameWindow.frames;
import static chess.chess.GameWindow.input;
import static chess.chess.GameWindow.main;
import static chess.chess.GameWindow.moves;
import static chess.chess.GameWindow.play;
import static chess.chess.GameWindow.stage;
import static chess.chess.GameWindow.tapSquare3D;
import static chess.chess.GameWindow.touch;
import static chess.chess.GameWindow.x;
import static chess.chess.GameWindow.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.ThirdDimension.Figure3D;
import chess.chess.ThirdDimension.GameScreen3D;
import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The game on the 3D board, pieces picked by their colour under the pointer. */
public class Board3DTest {

    /**
     * JUnit creates and deletes this folder around each test.
     */
    @Rule
    public TemporaryFolder preferences = new TemporaryFolder();

    private static GameScreen3D screen() {
        return (GameScreen3D) main.getScreen();
    }

    private static Logic logic() {
        return screen().getLogic();
    }

    /**
     * A move string such as "e2-e4" holds the source in characters 0-1 and the target in 3-4; all
     * the taps of one call run within a single frame.
     */
    private static Runnable moves3D(String... moves) {
        return () -> {
            for (String move : moves) {
                tapSquare3D(move.substring(0, 2));
                tapSquare3D(move.substring(3, 5));
            }
        };
    }

    /**
     * The menu click is prepended so every test starts in a local game; the given steps follow,
     * one frame each.
     */
    private void game(Runnable... steps) {
        Runnable[] all = new Runnable[steps.length + 1];
        all[0] = () -> click("local multiplayer");
        System.arraycopy(steps, 0, all, 1, steps.length);
        play(preferences.getRoot().getPath(), all);
    }

    private static final Runnable TO_3D = () -> click("3D");

    @Test
    public void switchPickMoveResetTheCameraAndBack() {
        // A one-element array lets this lambda hand the camera position to a later step.
        Vector3[] normal = new Vector3[1];
        game(TO_3D, frames(5), () -> {
            // The 3D screen turns the window to landscape, so width exceeds height.
            assertTrue(Gdx.graphics.getWidth() > Gdx.graphics.getHeight());
            normal[0] = camera3D().position.cpy();
        }, moves3D("e2-e4", "e7-e5"), () -> {
            // Offset 3 from the first pawn index is the e-file pawn, the same index the 2D tests
            // find on e2.
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, logic().at(x("e4"), y("e4")));
            assertEquals(LogicField.PAWN_MIN_BLACK + 3, logic().at(x("e5"), y("e5")));
            assertTrue(logic().getReferee().whitesTurn());
            // turning the view with a drag, then the reset button
            input().touchDown(300, 200, 0, 0);
            input().touchDragged(360, 230, 0);
            input().touchUp(360, 230, 0, 0);
            assertNotEquals(normal[0], camera3D().position);
            // The reset button's stage position is converted to window pixels before the touch.
            Vector2 reset = stage().stageToScreenCoordinates(new Vector2(565, 335));
            touch(Math.round(reset.x), Math.round(reset.y));
            assertEquals(normal[0], camera3D().position);
            click("2D");
        }, frames(5), () -> {
            GameScreen2D board = board();
            // Back in 2D the window is portrait again, and the history holds the two moves made in
            // 3D.
            assertTrue(Gdx.graphics.getWidth() < Gdx.graphics.getHeight());
            assertEquals(2, board.getLogic().getMaxLogicSteps());
            assertTrue(board.canMove());
            assertEquals("e7-e5", board.getLogic().getLastMove());
            // the last move marked as the 2D board marks it: start and end square
            assertTrue(board.getField().get(y("e7") * 8 + 7 - x("e7")).isLastMoved());
            assertTrue(board.getField().get(y("e5") * 8 + 7 - x("e5")).isRecentMoved());
        });
    }

    @Test
    public void promotionInThe3DDialog() {
        // The 2D moves bring white's h-pawn to h7; only the promoting move is made on the 3D
        // board.
        game(moves("h2-h4", "g7-g5", "h4-g5", "h7-h6", "g5-h6", "g8-f6", "h6-h7", "h8-g8"), TO_3D, frames(5),
                moves3D("h7-h8"), () -> assertTrue(logic().isPromotion()), () -> {
                    // queen, rook, bishop, knight
                    Actor rook = dialog("promotion").getButtonTable().getChildren().get(1);
                    click(rook);
                    Pawn pawn = (Pawn) logic().getLogicFigures().get(LogicField.PAWN_MIN_WHITE);
                    assertEquals(Pawn.ROOK, pawn.getPromotionType());
                    assertTrue(logic().getReferee().blacksTurn());
                    // The 3D piece must now use the very rook model held by the figure manager's
                    // asset manager.
                    Figure3D figure = screen().getFigures().get(LogicField.PAWN_MIN_WHITE);
                    assertEquals(screen().getFigureManager().getAssetManager().get(Figure3D.MODEL_PATH_ROOK),
                            figure.getModelInstance().model);
                });
    }

    @Test
    public void mateShowsTheEndDialog() {
        // Everything up to the queen's capture on f7 is played in 2D; the dialog is checked a step
        // later, one frame after the mate.
        game(moves("e2-e4", "e7-e5", "f1-c4", "b8-c6", "d1-h5", "g8-f6"), TO_3D, frames(5), moves3D("h5-f7"),
                () -> assertTrue(logic().getReferee().isBlackMate()),
                () -> assertTrue(dialog("white wins").isVisible()));
    }
}
