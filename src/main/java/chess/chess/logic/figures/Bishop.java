/*
 * Lists the squares a bishop can reach by walking each of the four diagonals outward from its
 * square on an 8x8 board. Each walk adds empty squares, adds the first occupied square only when
 * it holds an enemy, and then stops, so figures block the slide. Results go into the inherited
 * possibleMoves list, which is cleared first.
 */
package chess.chess.logic.figures;

import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Bishop extends LogicFigure {

    @Override
    public ArrayList<Vector2> getPossibleMoves(LogicField logicField) {
        possibleMoves.clear();

        // A removed figure, marked by INVISIBLE_POS, has no moves, so the list comes back empty.
        if (x == INVISIBLE_POS || y == INVISIBLE_POS)
            return possibleMoves;
        int i;
        int j;
        /// up-right
        for (i = x + 1, j = y + 1; i < 8 && j < 8; i++, j++) {
            if (logicField.isEmpty(i, j))
                possibleMoves.add(new Vector2(i, j));
            else {
                if (logicField.isEnemy(x, y, i, j))
                    possibleMoves.add(new Vector2(i, j));
                break;
            }
        }
        /// down-left
        for (i = x - 1, j = y - 1; i >= 0 && j >= 0; i--, j--) {
            if (logicField.isEmpty(i, j))
                possibleMoves.add(new Vector2(i, j));

            else {
                if (logicField.isEnemy(x, y, i, j))
                    possibleMoves.add(new Vector2(i, j));
                break;
            }
        }
        /// up-left
        for (i = x - 1, j = y + 1; i >= 0 && j < 8; i--, j++) {
            if (logicField.isEmpty(i, j))
                possibleMoves.add(new Vector2(i, j));

            else {
                if (logicField.isEnemy(x, y, i, j))
                    possibleMoves.add(new Vector2(i, j));
                break;
            }
        }
        /// down-right
        for (i = x + 1, j = y - 1; i < 8 && j >= 0; i++, j--) {
            if (logicField.isEmpty(i, j))
                possibleMoves.add(new Vector2(i, j));

            else {
                if (logicField.isEnemy(x, y, i, j))
                    possibleMoves.add(new Vector2(i, j));
                break;
            }
        }

        return possibleMoves;
    }
}
