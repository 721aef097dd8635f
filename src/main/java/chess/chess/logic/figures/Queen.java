/*
 * Builds queen moves as the union of the moves of an inner bishop and an inner rook that always
 * stand on the queen's square.
 */
package chess.chess.logic.figures;

import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Queen extends LogicFigure {
    private Bishop bishop;
    private Rook rook;

    public Queen() {
        this.bishop = new Bishop();
        this.rook = new Rook();
    }



    @Override
    public void set(int x, int y) {
        // Both inner figures must move with the queen, because their own x and y drive their move
        // generation.
        super.set(x, y);
        bishop.set(x, y);
        rook.set(x, y);
    }

    @Override
    public ArrayList<Vector2> getPossibleMoves(LogicField logicField) {
        possibleMoves.clear();

        if (x == INVISIBLE_POS || y == INVISIBLE_POS)
            return possibleMoves;

        possibleMoves.addAll(bishop.getPossibleMoves(logicField));
        possibleMoves.addAll(rook.getPossibleMoves(logicField));

        return possibleMoves;
    }


}
