/*
 * Generates pawn moves: single and double forward steps, diagonal captures and en passant, with
 * the forward direction taken from the pawn's square whenever it is placed. After promote, moves
 * come from an inner Queen, Knight, Rook or Bishop that follows the pawn's position, and the
 * pawn's own rules are skipped. The enpassantMove flag, set from outside on an enemy pawn, is what
 * lets a neighbour capture that pawn in passing.
 */
package chess.chess.logic.figures;

import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Contains data about pawn logic. If pawn reaches across whole board to other side
 * then he will be promoted and he will contain queen, rook, bishop or knight instead.
 */
public class Pawn extends LogicFigure {
    public static final int QUEEN = 0;
    public static final int KNIGHT = 1;
    public static final int ROOK = 2;
    public static final int BISHOP = 3;
    public static final int NOT_PROMOTED = -1;


    /**
     * Holds -1 for black and +1 otherwise; it stays 0 until set is first called.
     */
    private int directionY = 0;

    private boolean enpassantMove = false;

    private int promotionType = NOT_PROMOTED;
    private LogicFigure convertedPawn;

    protected Logic logic;



    public Pawn(Logic logic) {
        this.logic = logic;
        this.convertedPawn = null;
    }



    @Override
    public void set(int x, int y) {
        // The inner figure must follow every position change. Direction is recomputed through
        // logic.isBlack at the new square, so black pawns step -1 in y.
        super.set(x, y);
        if (convertedPawn != null)
            convertedPawn.set(x, y);

        directionY = logic.isBlack(this.x, this.y)? -1 : +1;
    }


    @Override
    public ArrayList<Vector2> getPossibleMoves(LogicField logicField) {
        possibleMoves.clear();

        if (x == INVISIBLE_POS || y == INVISIBLE_POS)
            return possibleMoves;


        if (!isPromoted()) {

            movesNormal(logicField);
            movesDiagonal(logicField);
            movesEnpassant(logicField);
        } else {
            possibleMoves.addAll(convertedPawn.getPossibleMoves(logicField));
        }

        return possibleMoves;
    }

    public void promote(int type) {
        // Once a pawn is promoted, only NOT_PROMOTED gets past this guard; it demotes the pawn but
        // keeps the inner figure, which a later promotion to the same kind reuses.
        if (isPromoted() && type != NOT_PROMOTED)
            return;

        promotionType = type;
        // create figure after promotion, won't create again
        switch (type) {
            case QUEEN:
                if (!(convertedPawn instanceof Queen))
                    convertedPawn = new Queen();
                break;
            case KNIGHT:
                if (!(convertedPawn instanceof Knight))
                    convertedPawn = new Knight();
                break;
            case ROOK:
                if (!(convertedPawn instanceof Rook))
                    convertedPawn = new Rook();
                break;
            case BISHOP:
                if (!(convertedPawn instanceof Bishop))
                    convertedPawn = new Bishop();
                break;
            default:
                // An unknown type leaves the pawn unpromoted.
                promotionType = NOT_PROMOTED;
                return;
        }

        // Places the inner figure on the pawn's current square.
        convertedPawn.set(x, y);
    }

    public boolean isPromoted() {
        return promotionType != NOT_PROMOTED;
    }

    private void movesNormal(LogicField logicField) {
        // Rows 6 and 1 are the starting rows for direction -1 and +1. The double step needs both
        // squares ahead empty and is added before the single step.
        int startingY = directionY == -1? 6 : 1;
        if (y == startingY && logicField.isEmpty(x, y + directionY * 1)
                && logicField.isEmpty(x, y + directionY * 2))
            possibleMoves.add(new Vector2(x, y + directionY * 2));

        if (logicField.isEmpty(x, y + directionY * 1))
            possibleMoves.add(new Vector2(x, y + directionY * 1));

    }

    /**
     * Diagonals are added only when an enemy stands on them; empty diagonals come only from
     * movesEnpassant.
     */
    private void movesDiagonal(LogicField logicField) {
        // diagonal right
        if (logicField.isEnemy(x, y, x + 1, y + directionY))
            possibleMoves.add(new Vector2(x + 1, y + directionY));

        // diagonal left
        if (logicField.isEnemy(x, y, x - 1, y + directionY))
            possibleMoves.add(new Vector2(x - 1, y + directionY));

    }



    /**
     * An enemy pawn directly beside this one with its enpassantMove flag set can be taken by
     * moving diagonally behind it. For example, a pawn at (4,4) with direction +1 beside a flagged
     * enemy pawn at (5,4) gains (5,5).
     */
    private void movesEnpassant(LogicField logicField) {
        Pawn p;
        // enemy pawn on the right
        if (logicField.isEnemy(x, y, x + 1, y) && logicField.isPawn(x + 1, y)) {
            // logic.at returns the index of the figure on that square in the figure list.
            p = (Pawn) logic.getLogicFigures().get(logic.at(x + 1, y));
            if (p.isEnpassantMove())
                possibleMoves.add(new Vector2(x + 1, y + directionY));
        }

        // enemy pawn on the left
        if (logicField.isEnemy(x, y, x - 1, y) && logicField.isPawn(x - 1, y)) {
            p = (Pawn) logic.getLogicFigures().get(logic.at(x - 1, y));
            if (p.isEnpassantMove())
                possibleMoves.add(new Vector2(x - 1, y + directionY));
        }



    }

    public boolean isEnpassantMove() {
        return enpassantMove;
    }

    public void setEnpassantMove(boolean b) {
        enpassantMove = b;
    }


    public int getDirectionY() {
        return directionY;
    }

    public int getPromotionType() {
        return promotionType;
    }


}
