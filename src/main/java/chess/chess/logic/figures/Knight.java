/*
 * Tests the eight L-shaped jumps from the knight's square and keeps each one that
 * logicField.isPossibleMove accepts. Squares between the start and the target are never checked,
 * so a knight jumps over other figures.
 */
package chess.chess.logic.figures;

import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Knight extends LogicFigure {

    @Override
    public ArrayList<Vector2> getPossibleMoves(LogicField logicField) {
        possibleMoves.clear();
        // A knight off the board gets an empty list.
        if (x == INVISIBLE_POS || y == INVISIBLE_POS)
            return possibleMoves;

        // Each target is one square away on one axis and two on the other. Bounds and occupancy
        // are left to isPossibleMove.
        if (logicField.isPossibleMove(x, y, x + 1, y + 2))
            possibleMoves.add(new Vector2(x + 1, y + 2));

        if (logicField.isPossibleMove(x, y, x - 1, y + 2))
            possibleMoves.add(new Vector2(x - 1, y + 2));

        if (logicField.isPossibleMove(x, y, x + 1, y - 2))
            possibleMoves.add(new Vector2(x + 1, y - 2));

        if (logicField.isPossibleMove(x, y, x - 1, y - 2))
            possibleMoves.add(new Vector2(x - 1, y - 2));

        if (logicField.isPossibleMove(x, y, x + 2, y - 1))
            possibleMoves.add(new Vector2(x + 2, y - 1));

        if (logicField.isPossibleMove(x, y, x + 2, y + 1))
            possibleMoves.add(new Vector2(x + 2, y + 1));

        if (logicField.isPossibleMove(x, y, x - 2, y + 1))
            possibleMoves.add(new Vector2(x - 2, y + 1));

        if (logicField.isPossibleMove(x, y, x - 2, y - 1))
            possibleMoves.add(new Vector2(x - 2, y - 1));

        return possibleMoves;
    }


}
