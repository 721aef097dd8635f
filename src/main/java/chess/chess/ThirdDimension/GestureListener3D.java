/*
 * Turns taps on the 3D board into figure selection and moves by colour picking. Each tap redraws
 * the scene in test colours through GameScreen3D.testRender and reads the one framebuffer pixel
 * under the pointer. A zero green channel means a figure, whose list index is encoded in red and
 * blue. Any other non-background colour means a board square, with its row in red and its column
 * in green. The selected figure's index stays in selectedModelPointer between taps, and a second
 * tap on a legal target square or enemy figure moves it through Logic and updates Field3D and
 * FigureManager3D.
 */
package chess.chess.ThirdDimension;

import chess.chess.AndroidInterface;
import chess.chess.Ui.Colors;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Logic;
import chess.chess.logic.Referee;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.ArrayList;

public class GestureListener3D extends GestureDetector.GestureAdapter {
    /**
     * Marker for selectedModelPointer when no figure is chosen.
     */
    private static final int NOTHING_SELECTED = -1;
    private final GameScreen3D gameScreen;
    /**
     * Index into figures of the figure picked on an earlier tap, or NOTHING_SELECTED.
     */
    private int selectedModelPointer;
    private final ArrayList<Figure3D> figures;
    private final Logic logic;
    private FigureManager3D figureManager3D;
    private Field3D field3D;
    private Referee referee;
    private SoundManager soundManager;
    private AndroidInterface androidInterface;

    public GestureListener3D(GameScreen3D gameScreen, FigureManager3D figureManager3D, SoundManager soundManager, AndroidInterface androidInterface){
        this.gameScreen = gameScreen;
        this.androidInterface = androidInterface;
        this.figures = gameScreen.getFigures();
        this.logic = gameScreen.getLogic();
        this.figureManager3D = figureManager3D;
        this.field3D = gameScreen.getField3D();
        this.referee = logic.getReferee();
        this.soundManager = soundManager;
        resetSelection();
    }

    @Override
    public boolean tap(float screenX, float screenY, int count, int button) {
        gameScreen.testRender();
        int x = Gdx.input.getX();
        // Input Y is counted from the top but framebuffer rows from the bottom, so Y is flipped
        // before the pixel is read.
        int y = Gdx.graphics.getHeight() - Gdx.input.getY();
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, 1, 1);
        int pixel = pixmap.getPixel(0, 0);
        pixmap.dispose();
        Color color = new Color(pixel);
        // Possible-move markers from the last tap are cleared before each tap, and only the new
        // selection adds them back.
        field3D.clearPossibleMovesIndices();
        if (!isClearColor(color)) {
            if (color.g == 0) {
                //auswahl Figur - abwahl Figur - abwahl Feld
                handleFigureSelecting(color);
            } else { //auswahl Feld
                handleFieldSelecting(color);
            }
        }
        return false;
    }

    /**
     * Compares red, green and blue rounded to tenths and ignores alpha. For example, 0.31 and 0.28
     * both round to 3, so both count as the background.
     */
    private boolean isClearColor(Color color){
        return Math.round(color.r * 10) == Math.round(Colors.CLEAR_COLOR.r * 10) &&
                Math.round(color.g * 10) == Math.round(Colors.CLEAR_COLOR.g * 10) &&
                Math.round(color.b * 10) == Math.round(Colors.CLEAR_COLOR.b * 10);
    }

    private void handleFieldSelecting(Color color) {
        // A square's test colour stores row+1 in red and column+1 in green, in tenths, so a red of
        // 0.3 and a green of 0.5 decode to row 2, column 4, which is square index 2*8+4 = 20.
        int yPos = Math.round(color.r * 10) - 1;
        int xPos = Math.round(color.g * 10) - 1;
        boolean moved = false; // true if moving
                                 // false if only selecting
        if (selectedModelPointer != NOTHING_SELECTED)  moved = handleMovingFigures(xPos, yPos);
        if (moved) {
            figureManager3D.resetPositions();
            figureManager3D.setNormalColor();
        }
        if (!logic.isEmpty(xPos, yPos) && !moved) {
            // Together the two checks allow only a piece of the side to move: white's turn
            // excludes black pieces, and black's turn excludes the others.
            if (!referee.whitesTurn() || !logic.isBlack(xPos, yPos)) {
                if (!referee.blacksTurn() || logic.isBlack(xPos, yPos)) {
                    colorField(yPos * 8 + xPos, Field3D.COLOR_SELECTION);

                    // Builds the colour the figure itself would have been drawn in, so selection
                    // goes through the same path. For example, i = 23 gives x = 3 and y = 2, so
                    // red is 0.4 and blue is 0.3, which decode back to index 2*10+3 = 23.
                    int i = logic.at(xPos, yPos);
                    int x = i % 10;
                    int y = i / 10 % 100;

                    Color c = new Color( (x + 1f)/10f, 0, (y + 1f)/10f, 1f);
                    handleFigureSelecting(c);
                }
            }
        }
    }

    private void colorField(int index, ColorAttribute color){
        ModelInstance mi = field3D.getDrawableField().get(index);
        mi.materials.get(0).set(color);
    }

    /**
     * Figure colours carry x+1 in red and y+1 in blue, and y*10+x gives the index in figures. In a
     * multiplayer game, figures can only be picked when it is this player's turn; other game
     * states always allow it.
     */
    private void handleFigureSelecting(Color color) {
        // In an MP game figures can only be picked when it is this player's turn. Other states
        // always allow it.
        if(referee.getGameState() != Referee.MP || androidInterface.isMyTurn()) {
            int x = Math.round(color.r * 10) - 1;
            int y = Math.round(color.b * 10) - 1;
            int index = (y * 10) + x;

            // Tapping an enemy of the chosen figure tries to capture it by moving onto its square.
            // If that move is not legal, the tapped figure becomes the new selection instead.
            if (selectedModelPointer != NOTHING_SELECTED) {
                int field_X = figures.get(selectedModelPointer).getX();
                int field_Y = figures.get(selectedModelPointer).getY();
                Figure3D figure = figures.get(index);
                if (logic.isEnemy(figure.getX(), figure.getY(), field_X, field_Y)) {
                    boolean moved = handleMovingFigures(figure.getX(), figure.getY());
                    selectedModelPointer = NOTHING_SELECTED;
                    if (moved) return;
                }
            }
            selectedModelPointer = index;
            Figure3D figure = figures.get(index);
            // selectedModelPointer is set even for a piece of the wrong side, but moves are only
            // shown for the side to move, and handleMovingFigures rejects the rest.
            if (!referee.whitesTurn() || !logic.isBlack(figure.getX(), figure.getY())) {
                if (!referee.blacksTurn() || logic.isBlack(figure.getX(), figure.getY())) {
                    colorPossibleMoves(figure.getX(), figure.getY());
                    colorField(figure.getY() * 8 + figure.getX(), Field3D.COLOR_SELECTION);
                }
            }
        }
    }

    private void colorPossibleMoves(int x, int y){
        ArrayList<Vector2> moves = logic.getpossibleMoves(x, y);
        for(Vector2 v : moves){
            int i = (int) (v.y * 8 + v.x);
            field3D.addPossibleMovesIndex(i);
        }
    }

    private boolean handleMovingFigures(int xPos, int yPos){
        boolean moved = false;
        Figure3D figure = figures.get(selectedModelPointer);
        ArrayList<Vector2> moves = logic.getpossibleMoves(figure.getX(), figure.getY());
        // The selection is cleared before any checks, so a rejected or illegal move also ends the
        // selection.
        selectedModelPointer = NOTHING_SELECTED; //after moving, nothing is selected
        if(referee.whitesTurn() && logic.isBlack(figure.getX(), figure.getY() )) return moved; //wrong figure clicked
        if(referee.blacksTurn() && !logic.isBlack(figure.getX(), figure.getY() )) return moved; //wrong figure clicked
        // The move is accepted only if the target appears in the logic's possible moves for the
        // selected figure.
        for(Vector2 v : moves) { //check if valid move
            if(v.x == xPos && v.y == yPos){//move to new field
                // The start and end squares are kept on Field3D so the last move stays marked when
                // the board is recoloured.
                field3D.setStartFieldMoveIndex(figure.getY() * 8 + figure.getX());
                gameScreen.resetShake();
                int index = yPos * 8 + xPos;
                field3D.setEndFieldMoveIndex(index);
                colorField(index, Field3D.COLOR_SELECTION);
                soundManager.step();
                moveFigure(figure, xPos, yPos);
                figureManager3D.resetPositions();
                // A pending promotion hands the pawn to the figure manager for its model change.
                // The method still returns true, the same as for a normal move.
                if(logic.isPromotion() ) {
                    figureManager3D.setPromotionPawn(figure);
                    moved = true;
                    break;
                }
                return true;
            }
        }
        return moved;
    }

    private void moveFigure(Figure3D figure, int x, int y){
        // The multiplayer send is made whether or not the logic accepted the move. Only an
        // accepted move animates the figure to the 3D position of the square, using its X and Z.
        boolean moved = logic.move(figure.getX(), figure.getY(), x, y, true);
        logic.sendMultiplayer();
        if(moved) {
            Vector3 pos = gameScreen.getField3D().LogicPositionTo3DPosition(x, y);
            figure.moveTo(pos.x, pos.z);
            figure.setPos(x, y);
        }
    }

    private void resetSelection() {
        selectedModelPointer = NOTHING_SELECTED;
    }
}
