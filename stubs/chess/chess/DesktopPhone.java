// Stand-in for the phone (AndroidLauncher) when the game runs in a desktop window: offline, no
// banner, no match. exitGame ends the application; changeOriantation turns the window.
package chess.chess;

import chess.chess.multiplayer.DataPackage;

import com.badlogic.gdx.Gdx;

public class DesktopPhone implements AndroidInterface {

    @Override
    public void signIn() {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void showAchievements() {
    }

    @Override
    public void showLeaderboard() {
    }

    @Override
    public String getPlayerName() {
        return "";
    }

    @Override
    public String getPlayerProfileUrl() {
        return "";
    }

    @Override
    public String getEnemyName() {
        return "";
    }

    @Override
    public String getEnemyProfileUrl() {
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isEnemyInfoAvailable() {
        return false;
    }

    @Override
    public void invitePlayers() {
    }

    @Override
    public void showInbox() {
    }

    @Override
    public boolean isMyTurn() {
        return false;
    }

    @Override
    public boolean canShowGame() {
        return false;
    }

    @Override
    public void giveUp() {
    }

    @Override
    public boolean forcedScreenUpdate() {
        return false;
    }

    @Override
    public void closedGame() {
    }

    @Override
    public DataPackage getTurnData() {
        return null;
    }

    @Override
    public boolean doTurn(DataPackage dataPackage) {
        return false;
    }

    @Override
    public boolean finishGame(DataPackage dataPackage, boolean draw) {
        return false;
    }

    @Override
    public boolean amIWinner() {
        return false;
    }

    @Override
    public boolean isGameOver() {
        return false;
    }

    @Override
    public void showAd(int state) {
    }

    @Override
    public void exitGame() {
        Gdx.app.exit();
    }

    @Override
    public boolean canShowEndDialog() {
        return true;
    }

    @Override
    public void informOfProblem() {
    }

    @Override
    public void displayEnemyInfo() {
    }

    @Override
    public void keepScreenOn(boolean on) {
    }

    @Override
    public void changeOriantation(boolean portrait) {
        int longSide = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        int shortSide = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (portrait)
            Gdx.graphics.setWindowedMode(shortSide, longSide);
        else
            Gdx.graphics.setWindowedMode(longSide, shortSide);
    }
}
