/*
 * Generates king moves: the eight neighbouring squares that are free or enemy-held and not
 * attacked, plus castling targets, with moves that leave the king in check then filtered out.
 * Attack tests ask every enemy figure whether it reaches the square offset by (dX, dY) from the
 * king. Pawns and the other king are tested by direct geometry instead of their move lists. The
 * king holds both of its rooks, the Logic and its board field, all shared with other figures, and
 * it briefly edits that field while probing captures.
 */
package chess.chess.logic.figures;

import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Contains data about king logic.
 *
 */

public class King extends LogicFigure {
    /**
     * Castling partners; they are dereferenced whenever the king has not moved, and their wasMoved
     * flag and position gate castling.
     */
    private Rook rightRook;
    private Rook leftRook;

    private Logic logic;
    private LogicField logicField;

    private boolean castled;



    public King(Rook left, Rook right, Logic logic) {
        this.logic = logic;
        this.leftRook = left;
        this.rightRook = right;
        // The field is read once here, so logic must already hold it when the king is built.
        this.logicField = logic.getLogicField();
        castled = false;
    }



    @Override
    public ArrayList<Vector2> getPossibleMoves(LogicField logicField) {
        possibleMoves.clear();
        if (x != INVISIBLE_POS && y != INVISIBLE_POS) {

            // right
            if (isPossibleMove(x, y, 1, 0))
                possibleMoves.add(new Vector2(x + 1, y));


            // up-right
            if (isPossibleMove(x, y, 1, 1))
                possibleMoves.add(new Vector2(x + 1, y + 1));

            // up
            if (isPossibleMove(x, y, 0, 1))
                possibleMoves.add(new Vector2(x, y + 1));

            // up-left
            if (isPossibleMove(x, y, -1, 1))
                possibleMoves.add(new Vector2(x - 1, y + 1));


            // left
            if (isPossibleMove(x, y, -1, 0))
                possibleMoves.add(new Vector2(x - 1, y));

            // down-left
            if (isPossibleMove(x, y, -1, -1))
                possibleMoves.add(new Vector2(x - 1, y - 1));

            // down
            if (isPossibleMove(x, y, 0, -1))
                possibleMoves.add(new Vector2(x, y - 1));

            // down-right
            if (isPossibleMove(x, y, 1, -1))
                possibleMoves.add(new Vector2(x + 1, y - 1));


            addCastling(logicField);
        }

        // Runs even for a removed king; the check filter receives the king's own index in the
        // figure list.
        removeIllegalMoves(logic.at(x, y), logic);

        return possibleMoves;
    }


    /**
     * Tests one step by (dX, dY). An enemy on the target is lifted off the field first, so the
     * figure the king would capture is not counted as guarding its own square. Another figure
     * guarding that square still sees it as reachable and makes the move fail.
     */
    private boolean isPossibleMove(int x, int y, int dX, int dY) {
        int removedFigure = -1;

        if (logic.isEnemy(x, y, x + dX, y + dY)) {
            // remove figure, what is enemy, due to king can kill this enemy and will not threatened from him
            removedFigure = logicField.at(x + dX, y + dY);
            logicField.set(x + dX, y + dY, -1);
        }

        boolean value = logicField.isPossibleMove(x, y, x + dX, y + dY) && !isThreatenedAt(dX, dY);

        // The figure is put back because the field is shared with every other figure and with
        // later checks.
        if (removedFigure != -1)
            logicField.set(x + dX, y + dY, removedFigure);

        return value;
    }






    // ============================================ threatening ====================================== //

    public boolean isThreatened() {
        return isThreatenedAt(0, 0);
    }

    /**
     * An offset of (0,0) tests the king's current square; other offsets test a square the king has
     * not moved to, without moving it.
     */
    private boolean isThreatenedAt(int dX, int dY) {
        if (x == INVISIBLE_POS || y == INVISIBLE_POS)
            return false;

        // Only figures on squares that are enemies of the king's square are asked, and the king
        // itself is skipped.
        for (LogicFigure figure : logic.getLogicFigures())
            if (logic.isEnemy(x, y, figure.getX(), figure.getY())
                    && figure != this
                    && isFigureThreateningKing(figure, dX, dY))

                return true;

        return false;
    }

    private boolean isFigureThreateningKing(LogicFigure figure, int dX, int dY) {
        // Unpromoted pawns attack diagonally but move straight, so their move list would miss
        // attacks on empty squares. A promoted pawn falls through to the move-list test.
        if (figure instanceof Pawn && !((Pawn) figure).isPromoted())
            return isPawnThreateningKing((Pawn) figure, dX, dY);
        else if (figure instanceof King)
            return isKingThreateningKing((King) figure, dX, dY);
        else
            return isOtherFigureThreateningKing(figure, dX, dY);
    }

    /**
     * Calling getPossibleMoves clears and refills that figure's own possibleMoves list.
     */
    private boolean isOtherFigureThreateningKing(LogicFigure figure, int dX, int dY) {
        ArrayList<Vector2> possibleMoves = figure.getPossibleMoves(logicField);
        for (Vector2 v : possibleMoves) {
            if (v.x == x + dX && v.y == y + dY)
                return true;

        }

        return false;
    }

    private boolean isKingThreateningKing(King king, int dX, int dY) {
        // The square counts as attacked when both coordinate distances are at most one; for a
        // target of (4,4) and an enemy king at (5,5) the distances are 1 and 1, so it is attacked.
        return !(Math.abs((x + dX) - king.getX()) > 1 || Math.abs((y + dY) - king.getY()) > 1);
    }

    private boolean isPawnThreateningKing(Pawn pawn, int dX, int dY) {
        // A pawn attacks the two squares one row ahead in its direction; a pawn at (3,1) with
        // direction +1 attacks (2,2) and (4,2).
        return (pawn.getY() + pawn.getDirectionY() == y + dY) &&
                (pawn.getX() + 1 == x + dX || pawn.getX() - 1 == x + dX);
    }

    // ============================================ castling ========================================= //

    private void addCastling(LogicField logicField) {
        // Castling needs an unmoved king and an unmoved rook still on the board. leftRook leads to
        // the three-square check toward +x, and rightRook leads to the two-square check toward -x.
        if (!wasMoved && !leftRook.wasMoved() && leftRook.getX() != INVISIBLE_POS)
            addCastlingQueensSide(logicField);

        if (!wasMoved && !rightRook.wasMoved() && rightRook.getX() != INVISIBLE_POS)
            addCastlingKingsSide(logicField);
    }

    private void addCastlingKingsSide(LogicField logicField) {
        // castling within kings side
        if (logicField.isEmpty(x - 1, y) && logicField.isEmpty(x - 2, y)) {
            // The king may not castle out of check or across or onto an attacked square, so its
            // own square and the two squares toward -x are tested.
            if (!isThreatened() && !isThreatenedAt(-1, 0) && !isThreatenedAt(-2, 0))
                possibleMoves.add(new Vector2(x - 2, y));
        }
    }

    private void addCastlingQueensSide(LogicField logicField) {
        // castling within queens side
        if (logicField.isEmpty(x + 1, y) && logicField.isEmpty(x + 2, y) && logicField.isEmpty(x + 3, y)) {
            // Three squares toward +x must be empty, but only the king's path needs to be safe:
            // its square and the next two, ending at the target x + 2.
            if (!isThreatened() && !isThreatenedAt(1, 0) && !isThreatenedAt(2, 0))
                possibleMoves.add(new Vector2(x + 2, y));
        }
    }


    // ============================================ getters ========================================== //

    public Rook getRightRook() {
        return rightRook;
    }

    public Rook getLeftRook() {
        return leftRook;
    }

    /**
     * This flag is only stored here, and nothing in this class reads it.
     */
    public void setCastled(boolean castled) {
        this.castled = castled;
    }

    public boolean getCastled() {
        return castled;
    }




}
