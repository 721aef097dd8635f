/*
 * Plain turn record whose public fields and empty constructor let Json write and rebuild it by
 * reflection.
 */
package chess.chess.multiplayer;

public class DataPackage {

    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public int isFirstTurn = FALSE;
    public String currentMove = "";

    public String matchID = "";

    public DataPackage()
    {

    }

}
