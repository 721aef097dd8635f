/*
 * Holds one square of the 2D board: its screen rectangle, its colour, and its board coordinates.
 * It also carries three flags that other code sets and reads to mark a possible move, a recently
 * moved square and the last moved square. The coordinates are (0,0) until setLogicPos is called.
 */
package chess.chess.SecondDimension;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Tile {
    private Rectangle rect;
    /**
     * The coordinates are kept as floats, but setLogicPos only writes ints, so the int casts in
     * the getters lose nothing.
     */
    private Vector2 logicPos;
    private boolean isWhite = false, possibleMove, recentMoved, lastMoved;

    public Tile(Rectangle rect, boolean is_white){
        this.rect = rect;
        this.isWhite = is_white;
        logicPos = new Vector2();
    }
    public Rectangle getField(){
        return rect;
    }
    public boolean isWhite(){
        return isWhite;
    }
    public boolean isPossibleMove(){
        return possibleMove;
    }
    public void setPossibleMove(boolean possible){
        this.possibleMove = possible;
    }
    public int getLogicX(){
        return (int)logicPos.x;
    }
    public int getLogicY(){
        return (int)logicPos.y;
    }
    public void setLogicPos(int x, int y){
        logicPos.x = x;
        logicPos.y = y;
    }
    public void setLastMoved(boolean lastMoved){
        this.lastMoved = lastMoved;
    }

    public boolean isLastMoved(){
        return lastMoved;
    }
    public void setRecentMoved(boolean b){
        recentMoved = b;
    }
    public boolean isRecentMoved(){
        return recentMoved;
    }
}
