/*
 * Holds string identifiers for Play Games achievements. AndroidLauncher passes the three draw
 * identifiers to unlock and increment when a received match ends in a draw.
 */
package chess.chess;

public class Achievements {

    public static final String FIRST_GAME = "CgkIyb6Q4Z0cEAIQAQ";
    public static final String FIVE_GAMES = "CgkIyb6Q4Z0cEAIQAg";
    public static final String TWENTY_GAMES = "CgkIyb6Q4Z0cEAIQAw";
    public static final String FIRST_DRAW = "CgkIyb6Q4Z0cEAIQBg";
    public static final String FIVE_DRAW = "CgkIyb6Q4Z0cEAIQBA";
    public static final String TWENTY_DRAW = "CgkIyb6Q4Z0cEAIQBQ";
}
