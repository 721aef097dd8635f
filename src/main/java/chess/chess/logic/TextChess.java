/*
 * Records each move of a game as a short text line and rebuilds the board from that list. During
 * play, getMoveToText turns board coordinates and the referee's check and mate status into text
 * such as "Ng1-f3+" or "O-O". setPromotionToLastMove adds the chosen promotion letter afterwards.
 * setLogicToLogicStep resets the Logic and replays the first n lines through doMove, optionally
 * redrawing the 2D board and marking the last move's squares. The list is stored through
 * SaveHandler under the game state or a match ID, and addNewMove appends an incoming move string
 * while skipping repeats.
 */
package chess.chess.logic;

import chess.chess.SecondDimension.Field2D;
import chess.chess.SecondDimension.FigureManager2D;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.SecondDimension.Tile;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class TextChess {

    private static final String CASTLING_G = "O-O-O";
    private static final String CASTLING_S = "O-O";

    private GameScreen2D gameScreen2D;
    FigureManager2D figureManager2D;

    /*
        Converting numbers to a readable String
     */

    private ArrayList<String> moves;

    public TextChess(GameScreen2D gameScreen2D){
        this.gameScreen2D = gameScreen2D;
        figureManager2D = gameScreen2D.getFigureManager();
        moves = new ArrayList<>();
    }


    public void getMoveToText(Logic logic, Referee referee, int x, int y, int xTo, int yTo, boolean removed, boolean OO, boolean OOO, boolean ep ){
        moves.add(movesToFullText(logic,referee,x,y,xTo,yTo,removed, OO, OOO, ep));
    }

    /**
     * Builds the piece letter, origin, '-' or 'x' for a capture or en passant, target, an optional
     * " e.p." and one mark: '#' when either side is mate, otherwise '+' when either is in check.
     * The letter comes from the piece now on the target square, and a promoted pawn uses its
     * promotion letter instead.
     */
    private String movesToFullText(Logic logic, Referee referee, int x, int y, int xTo, int yTo, boolean removed, boolean OO, boolean OOO, boolean ep){
        String s;
        if(OO){
            s = CASTLING_S;
        }else if(OOO){
            s = CASTLING_G;
        }else {
            String figure = arrayPositionToType(logic.at(xTo, yTo));
            LogicFigure logicFigure = logic.getLogicFigures().get(logic.at(xTo, yTo));
            if(logicFigure instanceof Pawn){
                Pawn p = (Pawn) logicFigure;
                if(p.isPromoted()) figure = promotionTypeToText(p.getPromotionType());
            }
            String field = getFieldPositionAsText(x, y);
            String action = "-";
            if (removed || ep) action = "x";
            String targetField = getFieldPositionAsText(xTo, yTo);

            String mate = (referee.isWhiteMate() || referee.isBlackMate()) ? "#":"";
            String check = ((referee.isWhiteCheck() || referee.isBlackCheck()) && mate.isEmpty())? "+" : "";
            s = figure + field + action + targetField + (ep ? " e.p." : "") + check + mate;
        }
        return s;
    }

    /**
     * The check or mate mark from movesToFullText is dropped, then the promotion letter and the
     * marks computed now are appended, as in "b7xc8N+".
     */
    public void setPromotionToLastMove(int p, Referee referee){
        if(moves == null || moves.isEmpty()) return;
        String figure = promotionTypeToText(p);
        // The letter ends up at index 5 once any leading piece letter is dropped, which is where
        // handlePawnPromotion looks for it on replay.
        String move = moves.get(moves.size()-1).replaceAll("[+#]$", "");
        move += figure;
        String mate = (referee.isWhiteMate() || referee.isBlackMate()) ? "#":"";
        String check = ((referee.isWhiteCheck() || referee.isBlackCheck()) && mate.isEmpty())? "+" : "";
        move += mate + check;
        moves.remove(moves.size()-1);
        moves.add(move);
    }

    /**
     * Clears the board and the referee's moved state, then replays moves in order, stopping at the
     * list's end if logicstep is larger. Only when drawLastMove is set does it redraw the 2D
     * figures and call referee.moved() after each move; otherwise the moves are applied to logic
     * alone.
     */
    public void setLogicToLogicStep(Logic logic, int logicstep, boolean drawLastMove){
        logic.resetField();
        logic.getReferee().resetMoved();
        if(moves.isEmpty()) return;
        for (int i = 0; i < logicstep && i < moves.size(); i++) {
            doMove(moves.get(i),logic,i,drawLastMove);
            if(drawLastMove) {
                figureManager2D.updatePositions();
                figureManager2D.removeInvisibleFigures(figureManager2D.getFigures());
                // A promotion still to choose keeps the turn, as in play.
                if(!logic.isPromotion()) logic.getReferee().moved();
            }
        }
    }


    private void doMove(String move, Logic logic,int i,boolean drawLastMove) {
        if(move.equals(CASTLING_S)){
            doSmallCastling(logic, i);
        }
        else if(move.equals(CASTLING_G)){
            doGreatCastling(logic, i);
        }else {
            // Dropping the piece letter leaves origin at 0-1, action at 2 and target at 3-4, so
            // "Ng1-f3" becomes "g1-f3", giving from (1,0) and to (2,2).
            if(Character.isUpperCase(move.charAt(0))){
                move = move.substring(1);
            }
            Vector2 from = getTextToFieldPosition(move.substring(0, 2));
            Vector2 to = getTextToFieldPosition(move.substring(3, 5));
            if (drawLastMove){
                selectLastMoveFields(from, to);
            }
            if (from == null || to == null){ //impossible state or invalid move
                return;
            }
            logic.move((int)from.x, (int)from.y, (int)to.x, (int)to.y, false);
            handlePawnPromotion(move, logic);
        }
    }

    private void selectLastMoveFields(Vector2 from, Vector2 to) {
        // Clearing first means that, after a replay, only the last move's squares stay marked.
        gameScreen2D.getField().unselectLastMoveFields();
        Field2D gameField = gameScreen2D.getField();
        // Tiles are stored row by row with the file mirrored: e2, which is x 3 and y 1, is tile
        // 1*8+(7-3)=12.
        Tile selectionFrom = gameField.get((int)(from.y*8+(7-from.x)));
        Tile selectionTo = gameField.get((int)(to.y*8+(7-to.x)));

        selectionFrom.setLastMoved(true);
        selectionTo.setRecentMoved(true);
    }

    private void handlePawnPromotion(String move, Logic logic) {
        // A move saved while its choice was still open has no letter, and the promotion stays
        // pending.
        if (logic.isPromotion() && move.length() > 5 && Character.isUpperCase(move.charAt(5))){
            // For "b7xc8N" the 'N' at index 5 gives Pawn.KNIGHT.
            int promotionType = textToPromotionType(move.charAt(5));
            logic.setPawnPromotion(promotionType, false);
        }
    }

    /**
     * Castling text has no squares, so the row comes from move parity: indexes 0, 2, ... use row 0
     * and odd ones row 7. The king goes from x 3 (e) to x 5 (c) here, and to x 1 (g) in
     * doSmallCastling.
     */
    private void doGreatCastling(Logic logic, int i) {
        int y = 0;
        if (i % 2 != 0){
            y = 7;
        }
        logic.move(3, y, 5, y,false);
    }

    private void doSmallCastling(Logic logic, int i) {
        int y = 0;
        if (i % 2 != 0){
            y = 7;
        }
        logic.move(3, y, 1, y,false);
    }

    /**
     * An unknown letter leaves 0.
     */
    private int textToPromotionType(char type){
        int i=0;
        switch (type){
            case 'Q':i = Pawn.QUEEN; break;
            case 'N':i = Pawn.KNIGHT; break;
            case 'R':i = Pawn.ROOK; break;
            case 'B':i = Pawn.BISHOP; break;
        }
        return i;
    }

    /**
     * Any type not listed falls back to "Q".
     */
    private String promotionTypeToText(int p){
        String figure = "Q";
        switch (p){
            case Pawn.QUEEN:figure = "Q";break;
            case Pawn.KNIGHT:figure = "N";break;
            case Pawn.ROOK:figure = "R";break;
            case Pawn.BISHOP:figure = "B";break;
        }
        return figure;
    }

    /**
     * Files run mirrored against x: x 0 is h and x 7 is a, so (3,1) gives "e2"; an x outside 0-7
     * yields "error" before the rank.
     */
    private String getFieldPositionAsText(int x,int y){
        String result = "";
        switch (x){
            case 0:result += "h";break;
            case 1:result += "g";break;
            case 2:result += "f";break;
            case 3:result += "e";break;
            case 4:result += "d";break;
            case 5:result += "c";break;
            case 6:result += "b";break;
            case 7:result += "a";break;
            default:result += "error";
        }
        result += y + 1;
        return result;
    }

    /**
     * Inverse of getFieldPositionAsText, so "e2" gives (3,1); a non-digit rank makes
     * Integer.parseInt throw NumberFormatException.
     */
    private Vector2 getTextToFieldPosition(String pos){
        if(pos.length() != 2){return null;}
        Vector2 v = new Vector2();
        v.x = getXPosFromText(pos.charAt(0));
        v.y = Integer.parseInt(pos.charAt(1)+"")-1;
        return v;
    }

    /**
     * 'h' and any unknown character both map to 0.
     */
    private float getXPosFromText(char c){
        float f = 0f;
        switch (c){
            case 'a':f=7f;break;
            case 'b':f=6f;break;
            case 'c':f=5f;break;
            case 'd':f=4f;break;
            case 'e':f=3f;break;
            case 'f':f=2f;break;
            case 'g':f=1f;break;
        }
        return f;
    }



    /**
     * Any index not listed returns an empty string, leaving the move without a letter.
     */
    private String arrayPositionToType(int pos){
        String s = "";
        switch (pos){
            case LogicField.KING_1: s = "K";break;
            case LogicField.KING_2: s = "K";break;
            case LogicField.ROOK_1: s = "R";break;
            case LogicField.ROOK_2: s = "R";break;
            case LogicField.ROOK_3: s = "R";break;
            case LogicField.ROOK_4: s = "R";break;
            case LogicField.QUEEN_1: s = "Q";break;
            case LogicField.QUEEN_2: s = "Q";break;
            case LogicField.BISHOP_1: s = "B";break;
            case LogicField.BISHOP_2: s = "B";break;
            case LogicField.BISHOP_3: s = "B";break;
            case LogicField.BISHOP_4: s = "B";break;
            case LogicField.KNIGHT_1: s = "N";break;
            case LogicField.KNIGHT_2: s = "N";break;
            case LogicField.KNIGHT_3: s = "N";break;
            case LogicField.KNIGHT_4: s = "N";break;

            case LogicField.EMPTY: s = "-1 NOT DEFINED";break;
        }
        return s;
    }

    public int getMaxLogicSteps(){
        return moves.size();
    }

    public void clearTrackedMoves(){
        moves.clear();
    }

    /**
     * Replaces the recorded moves with those stored for the referee's game state, replays all of
     * them with drawing, and returns how many were loaded.
     */
    public int loadGame(Logic logic){
        moves = SaveHandler.load(logic.getReferee().getGameState());
        setLogicToLogicStep(logic,moves.size(),true);
        return moves.size();
    }

    public void saveGame(Logic logic){
        SaveHandler.save(moves,logic.getReferee().getGameState());
    }

    /**
     * Storing the emptied list writes "", which loads back as no moves.
     */
    public void clearGame(Logic logic) {
        moves.clear();
        SaveHandler.save(moves,logic.getReferee().getGameState());
    }

    public int loadGame(Logic logic, String matchID) {
        moves = SaveHandler.loadMultiplayerGame(matchID);
        setLogicToLogicStep(logic,moves.size(),true);
        System.out.println("moves size loading: " + moves.size() + " " + moves);
        System.out.println("referee: " + logic.getReferee().isWhiteMate());
        return moves.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException when no move is recorded.
     */
    public String getLastMove() {
        return moves.get(moves.size()-1);
    }

    /**
     * Appends the move unless it equals the last one recorded, so the same move arriving twice is
     * kept once; returns whether it was appended.
     */
    public boolean addNewMove(String currentMove) {
        boolean added = false;
        // '{' marks paused game field data rather than a move
        if (currentMove.charAt(0) == '{'){
            return added;
        }
        if (moves.size() == 0) {
            moves.add(currentMove);
            added = true;
        }
        else if (moves.get(moves.size()-1).equals(currentMove)){
            added = false;
        } else {
            moves.add(currentMove);
            added = true;
        }
        return  added;
    }

    public void saveMultiplayerGame(String matchID) {
        SaveHandler.saveMultiplayerGame(moves,matchID);
        System.err.println("SAVED MY GAME STATE");
    }
}
