/*
 * Wraps Google Play Games turn-based multiplayer for a two-player chess game: it opens the
 * opponent picker, creates or loads a match, and turns each match it receives into shared state
 * that the game screens read through getters. That state is the current match, cached turn data,
 * whose turn it is, and the opponent's name and icon. Launcher results come in through
 * onActivityResult and go to createGame or updateMatch, and server callbacks go through the two
 * processResult overloads. doTurn and finishGame send only when the match says it is this player's
 * turn and the activity reports being online. Most methods read mMatch without a null check, so a
 * match must be loaded first.
 */
package chess.chess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import chess.chess.logic.SaveHandler;
import chess.chess.multiplayer.DataHandler;
import chess.chess.multiplayer.DataPackage;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;

public class MultiplayerHandler {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * RC_ENEMY_SCREEN is only used to launch the profile comparison, and its result is not
     * handled.
     */
    private static final int RC_INVITATION_INBOX = 10001;
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_ENEMY_SCREEN = 10003;

    /**
     * Used as the maximum opponent count in the picker; the minimum is also 1, so a match has
     * exactly one opponent besides this player.
     */
    private static final int NUM_PLAYERS = 1;

    private AndroidLauncher activity;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set true once a match is loaded or started and can be displayed; cleared by closedGame and
     * as soon as a turn is sent.
     */
    private boolean canShowGame;

    /**
     * Replaced on every updateMatch and processResult success, so the other methods always read
     * the last match version received from the server.
     */
    TurnBasedMatch mMatch;
    boolean myTurn = false;
    /**
     * Decoded board data, filled lazily by getTurnData; reset to null whenever a new match version
     * is loaded so the next read decodes the fresh data.
     */
    DataPackage mTurnData;
    private String enemyName = "";
    private String enemyProfileUrl = "";

    /**
     * Set by giveUp so that amIWinner and isGameOver report a loss and a finished game before any
     * server result arrives; cleared whenever a match is loaded.
     */
    private boolean gaveUp = false;

    public MultiplayerHandler(final AndroidLauncher activity, GoogleApiClient mGoogleApiClient) {
        this.activity = activity;
        this.mGoogleApiClient = mGoogleApiClient;
        canShowGame = false;
    }

    public void closedGame() {
        canShowGame = false;
    }

    public boolean canShowGame() {
        return canShowGame;
    }

    public String getEnemyProfileUrl() {
        return enemyProfileUrl;
    }

    public String getEnemyName() {
        return enemyName;
    }

    public DataPackage getTurnData() {
        // Decodes only on the first read after a reset, so repeated calls return the same cached
        // object.
        if(mTurnData == null)
            mTurnData = DataHandler.unpersist(mMatch.getData());
        return mTurnData;
    }

    public void invitePlayers() {
        Intent intent = Games.TurnBasedMultiplayer
                .getSelectOpponentsIntent(mGoogleApiClient, 1, NUM_PLAYERS, true);
        activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
    }


    public boolean doTurn(DataPackage data) {
        if (mMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {

            // A sign-in is attempted and the connection checked again; if still offline, nothing
            // is sent and false is returned.
            if(!activity.isOnline())
                activity.signIn();

            if(activity.isOnline()) {
                String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);

                String myParticipantId = mMatch.getParticipantId(playerId);

                // The opponent is the first participant id that is not this player's; it stays
                // null if no other participant has joined yet.
                String opponentID = null;
                for (String id : mMatch.getParticipantIds()) {
                    if (!id.equals(myParticipantId)) {
                        opponentID = id;
                        break;
                    }
                }
                // The match id comes from the data package, not from mMatch; the callback reloads
                // the match only if it comes back as this player's turn.
                Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, data.matchID,
                        DataHandler.persist(data), opponentID)
                        .setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                            @Override
                            public void onResult(TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                                processResult(updateMatchResult);
                            }
                        });
                // Cleared before the server answers, so isMyTurn and canShowGame report false as
                // soon as the turn is queued.
                canShowGame = false;
                myTurn = false;
                return true;
            } else {
                activity.signIn();
            }
        }
        return false;
    }

    /**
     * Builds a move record naming this participant and finishes the match as a non-draw loss;
     * gaveUp is set before finishGame so amIWinner already returns false.
     */
    public void giveUp(){
        DataPackage data = new DataPackage();
        data.isFirstTurn = 0;
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);
        data.currentMove ="{" + myParticipantId + " gives up}";
        data.matchID = mMatch.getMatchId();
        gaveUp = true;
        finishGame(data,false,false);
    }

    public boolean finishGame(DataPackage data, boolean draw, boolean amIWinner) {
        boolean finished = false;
        if (mMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {

            if(!activity.isOnline())
                activity.signIn();

            if(activity.isOnline()) {
                String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);

                String myParticipantId = mMatch.getParticipantId(playerId);

                // Worked results: draw gives TIE/TIE with placings 0/0; a win gives me WIN with
                // placing 1 and the other LOSS with placing 2; a loss gives me LOSS with placing 2
                // and the other WIN with placing 1.
                int RESULT1;
                int RESULT2;

                if(draw)
                    RESULT1 = ParticipantResult.MATCH_RESULT_TIE;
                else
                    RESULT1 = ParticipantResult.MATCH_RESULT_WIN;

                if(draw)
                    RESULT2 = ParticipantResult.MATCH_RESULT_TIE;
                else
                    RESULT2 = ParticipantResult.MATCH_RESULT_LOSS;

                // Overrides the win/loss defaults set above when this player lost.
                if(!draw && !amIWinner){
                    RESULT1 = ParticipantResult.MATCH_RESULT_LOSS;
                    RESULT2 = ParticipantResult.MATCH_RESULT_WIN;
                }

                // result1 is this player's; result2 goes to the last id that is not mine, which
                // with two participants is the opponent.
                ParticipantResult result1 = null, result2 = null;
                for (String id : mMatch.getParticipantIds()) {
                    if (id.equals(myParticipantId)) {
                        result1 = new ParticipantResult(id, RESULT1, draw ? 0 : ( amIWinner ? 1 : 2));
                    } else  {
                        result2 = new ParticipantResult(id, RESULT2, draw ? 0 : ( amIWinner ? 2 : 1));
                    }
                }
                // Draws and wins each advance their own achievements; only a win raises the local
                // score and submits it to the leaderboard, and a loss records nothing.
                if(draw){
                    Games.Achievements.unlock(mGoogleApiClient, Achievements.FIRST_DRAW);
                    Games.Achievements.increment(mGoogleApiClient, Achievements.FIVE_DRAW, 1);
                    Games.Achievements.increment(mGoogleApiClient, Achievements.TWENTY_DRAW, 1);
                } else if(amIWinner) {
                    Games.Achievements.unlock(mGoogleApiClient, Achievements.FIRST_GAME);
                    Games.Achievements.increment(mGoogleApiClient, Achievements.FIVE_GAMES, 1);
                    Games.Achievements.increment(mGoogleApiClient, Achievements.TWENTY_GAMES, 1);
                    SaveHandler.increaseScore();
                    Games.Leaderboards.submitScore(mGoogleApiClient, AndroidLauncher.LEADERBOARD_ID, SaveHandler.getScore());
                }

                // As in doTurn, the request's outcome is not awaited; canShowGame is left
                // unchanged so the final board can stay on screen.
                Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient,  data.matchID,
                        DataHandler.persist(data), result1, result2);
                myTurn = false;
                finished = true;
            }
        }
        return finished;
    }



    /**
     * Must be forwarded from the activity. The picker result always goes to createGame, which
     * checks RESULT_OK itself; the invitation inbox result needs RESULT_OK and a match extra;
     * other codes are ignored.
     */
    public void onActivityResult(int requestCode, int response, Intent data) {
        if (requestCode == RC_SELECT_PLAYERS) {
            createGame(response, data);
        } else if (requestCode == RC_INVITATION_INBOX) {
            if (response != Activity.RESULT_OK) {
                return;
            }
            TurnBasedMatch match = data.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);

            if (match != null) {
                updateMatch(match);
            }
        }
    }


    /**
     * Creates a match from the invited player ids and optional auto-match criteria, then waits for
     * the server callback.
     */
    private void createGame(int response, Intent data) {
        if (response == activity.RESULT_OK) {
            ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYERS);
            int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
            int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
            Bundle autoMatchCriteria = null;
            // Auto-matching is requested only when the picker returned a minimum above zero; the 0
            // passed as the exclusive bit mask means no role-based matching.
            if (minAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                        maxAutoMatchPlayers, 0);
            } else {
                autoMatchCriteria = null;
            }

            TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                    .addInvitedPlayers(invitees)
                    .setAutoMatchCriteria(autoMatchCriteria).build();
            Toast.makeText(activity, "load game..", Toast.LENGTH_SHORT).show();
            Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(
                    new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {

                        @Override
                        public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                            processResult(result);
                        }

                    });
            // Set before the callback arrives; startGame or updateMatch set the turn state again
            // once the match is known.
            myTurn = true;

        }
    }


    /**
     * A new match without data has had no turn yet, so startGame builds a first-turn package; a
     * match that already carries data is loaded through updateMatch. An unsuccessful status leaves
     * all state unchanged.
     */
    private void processResult(TurnBasedMultiplayer.InitiateMatchResult result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            TurnBasedMatch match = result.getMatch();
            if(match.getData() != null)
                updateMatch(match);
            else {
                mMatch = match;
                gaveUp = false;
                startGame();
            }
        }
    }

    /**
     * After a normal turn the match is the opponent's, so nothing is reloaded and the state set in
     * doTurn stays.
     */
    private void processResult(TurnBasedMultiplayer.UpdateMatchResult result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            TurnBasedMatch match = result.getMatch();
            if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                updateMatch(match);
            }
        }
    }

    /**
     * The match is stored and gaveUp reset before the online check, so the match is kept even when
     * offline. It then branches on match status first and on turn status second.
     */
    private void updateMatch(TurnBasedMatch match) {
        mMatch = match;
        gaveUp = false;

        if(!activity.isOnline()) {
            activity.signIn();
            Toast.makeText(activity, "Connection lost.",Toast.LENGTH_SHORT).show();
        } else {

            int status = match.getStatus();
            int turnStatus = match.getTurnStatus();

            switch (status) {
                // Data already present means a turn was taken while an opponent is still being
                // found; the game is shown normally.
                case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                    if (mMatch.getData() != null) {
                        canShowGame = true;
                        mTurnData = null;
                        updateIsMyTurn();
                        updateEnemyData();
                        Toast.makeText(activity, "load game..", Toast.LENGTH_SHORT).show();
                    }
                    return;
                // Canceled and expired matches are dismissed and never shown; canShowGame keeps
                // its previous value.
                case TurnBasedMatch.MATCH_STATUS_CANCELED:
                    Toast.makeText(activity, "This game was canceled!", Toast.LENGTH_SHORT).show();
                    Games.TurnBasedMultiplayer.dismissMatch(mGoogleApiClient, match.getMatchId());
                    return;
                case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                    Toast.makeText(activity, "This game expired! So sad..", Toast.LENGTH_SHORT).show();
                    Games.TurnBasedMultiplayer.dismissMatch(mGoogleApiClient, match.getMatchId());
                    return;
                case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                    //game over
                    //if the game finished and I didn't finish it, send it!
                    if (mMatch.getTurnStatus() != TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                        Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, match.getMatchId());
                        // Only a win counts for the score.
                        if (amIWinner()) {
                            SaveHandler.increaseScore();
                            Games.Leaderboards.submitScore(mGoogleApiClient, AndroidLauncher.LEADERBOARD_ID, SaveHandler.getScore());
                        }
                    }
                    // Completed games are still shown, with myTurn false so no move can be sent.
                    canShowGame = true;
                    mTurnData = null;
                    myTurn = false;
                    updateEnemyData();
                    Toast.makeText(activity, "load old game..", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    // Active matches go by turn status: with data they are shown and myTurn is
                    // read from the match; on my turn without data the match has not started, so
                    // startGame builds the first move. Other turn statuses change nothing beyond
                    // the stored match.
                    switch (turnStatus) {
                        case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                            if (mMatch.getData() != null) {
                                canShowGame = true;
                                mTurnData = null;
                                updateIsMyTurn();
                                updateEnemyData();
                                Toast.makeText(activity, "load game..", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                            if (mMatch.getData() != null) {
                                canShowGame = true;
                                mTurnData = null;
                                updateIsMyTurn();
                                updateEnemyData();
                            } else {
                                startGame();
                            }
                            Toast.makeText(activity, "load game..", Toast.LENGTH_SHORT).show();
                            return;
                    }
            }
        }
    }

    /**
     * Takes the first participant that is not this player, then replaces the name with "???" and
     * clears the icon while auto-matching or with fewer than two participants, since no real
     * opponent is known yet.
     */
    void updateEnemyData() {
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);
        for (Participant p : mMatch.getParticipants()) {
            if (!p.getParticipantId().equals(myParticipantId)) {
                getEnemyDataFromParticipant(p);
                break;
            }
        }

        if(mMatch.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING || mMatch.getParticipants().size() < 2) {
            enemyName = "???";
            enemyProfileUrl = "";
        }
    }

    private void getEnemyDataFromParticipant(Participant p) {
        enemyName = p.getDisplayName();
        enemyProfileUrl = p.getIconImageUrl();
    }

    /**
     * Fresh package flagged as the first turn and carrying the match id that doTurn sends with.
     */
    private void startGame() {
        mTurnData = new DataPackage();
        mTurnData.isFirstTurn = 1;
        mTurnData.matchID = mMatch.getMatchId();
        canShowGame = true;
        myTurn = true;
        updateEnemyData();
    }

    /**
     * Opens the comparison screen only when getEnemy finds another participant whose getPlayer is
     * not null.
     */
    public void displayEnemyInfo() {
        Player p = getEnemy();
        if(p != null) {
            Intent intent = Games.Players
                    .getCompareProfileIntent(mGoogleApiClient, p);
            activity.startActivityForResult(intent, RC_ENEMY_SCREEN);
        }
    }

    public boolean isEnemyInfoAvailable() {
        return getEnemy() != null;
    }

    private Player getEnemy() {
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);
        Participant enemyParticipant = null;
        for (Participant p : mMatch.getParticipants()) {
            if (!p.getParticipantId().equals(myParticipantId)) {
                enemyParticipant = p;
                break;
            }
        }
        return enemyParticipant == null ? null : enemyParticipant.getPlayer();
    }

    public boolean isMyTurn() {
        return myTurn;
    }

    public void updateIsMyTurn() {
        myTurn = mMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
    }

    /**
     * Counts as a win unless the player gave up or a result is recorded that is not WIN; with no
     * result yet it returns true. Example: a recorded TIE returns false.
     */
    public boolean amIWinner() {
        boolean winner = true;

        if(gaveUp)
            winner = false;
        else {

            String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
            String myParticipantId = mMatch.getParticipantId(playerId);

            Participant me = mMatch.getParticipant(myParticipantId);

            if (me.getResult() != null && me.getResult().getResult() != ParticipantResult.MATCH_RESULT_WIN) {
                winner = false;
            }
        }
        return winner;
    }

    /**
     * True when no result is recorded yet or the recorded result is TIE.
     */
    public boolean isDraw() {
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mMatch.getParticipantId(playerId);

        Participant me = mMatch.getParticipant(myParticipantId);

        return me.getResult() == null || me.getResult().getResult() == ParticipantResult.MATCH_RESULT_TIE;
    }

    /**
     * When offline or without a match it requests a sign-in and reports false; otherwise the game
     * is over when the server marks it complete or after a local give-up.
     */
    public boolean isGameOver() {
        boolean gameOver = false;
        if(activity.isOnline()&& mMatch != null)
        {
            if(mMatch.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE || gaveUp)
                gameOver = true;
        } else {
            activity.signIn();
        }
        return gameOver;
    }
}
