/*
 * Keeps small pieces of app state in one libGDX Preferences store: a leaderboard score, a login
 * flag, a color index, the local PVP move list and per-match move lists and ads flags. Move lists
 * are kept as one string joined with "!" and split back into a list on load. Each writer flushes
 * right after its put so the value reaches storage. Every method is static and opens the store
 * anew on each call, so the class holds no state of its own.
 */
package chess.chess.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

public class SaveHandler {

    private static final String SAVE_PATH = "ChessGames";

    private static final String PVP_GAME = "PVP";
    private static final String LEADERBOARD_SCORE = "leaderboard";
    /**
     * Separator between moves in a stored game, so ["e2-e4","e7-e5"] is kept as "e2-e4!e7-e5".
     */
    private static final String SPLIT_SYMBOL = "!";
    private static final String LOGGED_IN = "login";
    private static final String COLOR_INDEX = "colors";

    /**
     * Appended to a match ID so that match's ads flag has its own key, apart from the key holding
     * the match's moves.
     */
    private static final String ADS_ADDITION = "$ADS";

    public static int getScore(){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        return prefs.getInteger(LEADERBOARD_SCORE,0);
    }

    /**
     * Reads the current count, taking 0 when unset, adds one, stores it and flushes.
     */
    public static void increaseScore(){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        int res = prefs.getInteger(LEADERBOARD_SCORE,0);
        res++;
        prefs.putInteger(LEADERBOARD_SCORE,res);
        prefs.flush();
    }

    public static boolean wasLoggedIn(){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        return prefs.getBoolean(LOGGED_IN,false);
    }

    public static void setLoggedIn(boolean loggedIn){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        prefs.putBoolean(LOGGED_IN,loggedIn);
        prefs.flush();
    }

    /**
     * Only the PVP gamestate has a key; any other value leaves the game empty and returns an
     * empty list.
     */
    public static ArrayList<String> load(int gamestate){
        ArrayList<String> moves = new ArrayList<>();
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        String game = "";
        switch (gamestate){
            case Referee.PVP:
                game = prefs.getString(PVP_GAME);
                break;
        }
        // Splitting "" by "!" gives one empty element, so without this check an empty save would
        // load as a single blank move.
        if(!game.equals("")){
            String[] movesArray = game.split(SPLIT_SYMBOL);
            for (String s:movesArray) {
                moves.add(s);
            }
        }
        return moves;
    }

    /**
     * Joins the moves with "!" and no trailing separator, so an empty list stores "", which load
     * reads back as an empty list. For any gamestate other than PVP nothing is put, though flush
     * still runs.
     */
    public static void save(ArrayList<String> moves, int gamestate){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        String result = "";
        for (int i = 0; i < moves.size(); i++) {
            result += moves.get(i);
            if(i < moves.size()-1)result += SPLIT_SYMBOL;
        }

        switch (gamestate){
            case Referee.PVP:
                prefs.putString(PVP_GAME,result);
                break;
        }
        prefs.flush();
    }

    /**
     * Same format as load, but the match ID itself is the key, so each match keeps its own move
     * list.
     */
    public static ArrayList<String> loadMultiplayerGame(String matchID){
        ArrayList<String> moves = new ArrayList<>();
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        String game = prefs.getString(matchID);
        if(!game.equals("")){
            String[] movesArray = game.split(SPLIT_SYMBOL);
            for (String s:movesArray) {
                moves.add(s);
            }
        }
        return moves;
    }

    public static void saveMultiplayerGame(ArrayList<String> moves, String matchID){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        String result = "";
        for (int i = 0; i < moves.size(); i++) {
            result += moves.get(i);
            if(i < moves.size()-1) result += SPLIT_SYMBOL;
        }

        prefs.putString(matchID,result);
        prefs.flush();
    }

    public static boolean showedAds(String matchId){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        return  prefs.getBoolean(matchId+ADS_ADDITION,false);
    }

    public static void showAds(String matchId){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        prefs.putBoolean(matchId+ADS_ADDITION,true);
        prefs.flush();
    }

    public static int getColorIndex(){
        return Gdx.app.getPreferences(SAVE_PATH).getInteger(COLOR_INDEX,0);
    }

    public static void saveColorIndex(int index){
        Preferences prefs = Gdx.app.getPreferences(SAVE_PATH);
        prefs.putInteger(COLOR_INDEX,index);
        prefs.flush();
    }

}
