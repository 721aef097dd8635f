/*
 * Base of every figure: holds the board coordinates, the possibleMoves list that each subclass
 * fills in getPossibleMoves, and the wasMoved flag. removeIllegalMoves prunes that list after
 * generation. It plays each candidate on the shared field, asks the friendly king whether it is
 * threatened, and then undoes the move. A coordinate of INVISIBLE_POS marks a figure that is off
 * the board.
 */
package chess.chess.logic.figures;

import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Contains data about logic figure. At least has x and y position, otherwise the figure is removed.
 *
 */

public abstract class LogicFigure {
    public static final int INVISIBLE_POS = -1;
    protected int x;
    protected int y;

    /**
     * Every getPossibleMoves call clears and refills this one list, so a caller holding the
     * returned reference sees it change on the next call.
     */
    protected ArrayList<Vector2> possibleMoves = new ArrayList<Vector2>();

    protected boolean wasMoved = false;

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }



    public abstract ArrayList<Vector2> getPossibleMoves(LogicField logicField);

    /**
     * Must run after getPossibleMoves, since it edits possibleMoves in place; friendlyKingIndex is
     * the king's index in logic's figure list.
     */
    public void removeIllegalMoves(int friendlyKingIndex, Logic logic) {
        LogicField logicField = logic.getLogicField();
        // get friendly king logic figure
        King friendlyKing= (King) logic.getLogicFigures().get(friendlyKingIndex);

        int figureOldX;
        int figureOldY;
        int occupied;
        for (int i = 0; i < possibleMoves.size(); i++) {
            Vector2 move = possibleMoves.get(i);

            figureOldX = this.x;
            figureOldY = this.y;
            occupied = logicField.at((int)move.x, (int)move.y);
            // A pawn's step aside onto an empty square takes en passant, so the pawn beside it
            // leaves the field for the test as well, as in Logic.move.
            int enpassant = -1;
            if (this instanceof Pawn && !((Pawn) this).isPromoted() && occupied == -1 && (int)move.x != figureOldX) {
                enpassant = logicField.at((int)move.x, figureOldY);
                logicField.set((int)move.x, figureOldY, -1);
            }


            // When the moving figure is the king, its coordinates move as well, because
            // isThreatened reads the king's x and y rather than the field.
            if (logic.at(figureOldX, figureOldY) == friendlyKingIndex)
                friendlyKing.set((int)move.x, (int)move.y);

            logicField.move(figureOldX, figureOldY, (int)move.x, (int)move.y);
            if (friendlyKing.isThreatened()) {
                // Removal shifts later moves down one place, so i steps back to avoid skipping
                // one.
                possibleMoves.remove(i);
                i--;
            }
            if (logic.at((int)move.x, (int)move.y) == friendlyKingIndex)
                friendlyKing.set(figureOldX, figureOldY);

            // The undo runs in reverse: the figure moves back, then whatever stood on the target
            // is restored (-1 if it was empty), along with any pawn taken en passant. This leaves
            // the field exactly as it was.
            logicField.move((int)move.x, (int)move.y, figureOldX, figureOldY);
            logicField.set((int)move.x, (int)move.y, occupied);
            if (enpassant != -1)
                logicField.set((int)move.x, figureOldY, enpassant);
        }
    }

    // ============================================ getters ========================================== //

    public boolean wasMoved() {
        return wasMoved;
    }

    public void setMoved(boolean moved) {
        this.wasMoved = moved;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
