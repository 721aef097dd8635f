/*
 * Defines the contract between the shared game code and the Android host. It covers sign-in and
 * the Play Games screens, player and opponent info, turn-based match actions and state queries,
 * and window, orientation and ad control. AndroidLauncher implements it and hands itself to the
 * game fragment.
 */
package chess.chess;

import chess.chess.multiplayer.DataPackage;

public interface AndroidInterface {

    void signIn();
    void signOut();
    void showAchievements();
    void showLeaderboard();
    String getPlayerName();
    String getPlayerProfileUrl();
    String getEnemyName();
    String getEnemyProfileUrl();
    boolean isOnline();
    boolean isEnemyInfoAvailable();
    void invitePlayers();
    void showInbox();
    boolean isMyTurn();
    boolean canShowGame();
    void giveUp();
    boolean forcedScreenUpdate();
    void closedGame();
    DataPackage getTurnData();
    boolean doTurn(DataPackage dataPackage);
    boolean finishGame(DataPackage dataPackage, boolean draw);
    boolean amIWinner();
    boolean isGameOver();
    /**
     * AndroidLauncher maps 1 to a visible banner, 2 to an invisible one and any other value to one
     * removed from the layout.
     */
    void showAd(int state);
    void exitGame();
    boolean canShowEndDialog();
    void informOfProblem();
    void displayEnemyInfo();
    void keepScreenOn(boolean on);
    void changeOriantation(boolean portrait);
}
