/*
 * Lists the squares a rook reaches along its row and column on an 8x8 board. Each of the four
 * walks stops at the first occupied square and keeps it only when it holds an enemy. Results go
 * into the inherited list, which is cleared on each call.
 */
package chess.chess.logic.figures;

import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Rook extends LogicFigure {


    @Override
    public ArrayList<Vector2> getPossibleMoves(LogicField logicField) {
        possibleMoves.clear();
        // A removed rook returns an empty list.
        if (x == INVISIBLE_POS || y == INVISIBLE_POS)
            return possibleMoves;

        int i;
        // right
        for (i = x + 1; i < 8; i++) {
            if (logicField.isEmpty(i, y)) {
                possibleMoves.add(new Vector2(i, y));
            } else {
                if (logicField.isEnemy(x, y, i, y))
                    possibleMoves.add(new Vector2(i, y));
                break;
            }
        }
        // left
        for (i = x - 1; i >= 0; i--) {
            if (logicField.isEmpty(i, y)) {
                possibleMoves.add(new Vector2(i, y));
            } else {
                if (logicField.isEnemy(x, y, i, y))
                    possibleMoves.add(new Vector2(i, y));
                break;
            }

        }

        // up
        for (i = y + 1; i < 8; i++) {
            if (logicField.isEmpty(x, i)) {
                possibleMoves.add(new Vector2(x, i));
            } else {
                if (logicField.isEnemy(x, y, x, i))
                    possibleMoves.add(new Vector2(x, i));
                break;
            }
        }
        // down
        for (i = y - 1; i >= 0; i--) {
            if (logicField.isEmpty(x, i)) {
                possibleMoves.add(new Vector2(x, i));
            } else {
                if (logicField.isEnemy(x, y, x, i))
                    possibleMoves.add(new Vector2(x, i));
                break;
            }
        }


        return possibleMoves;
    }


}
