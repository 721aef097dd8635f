/*
 * Exercises AndroidLauncher's Play Games side directly, without the game window: sign-in and
 * sign-out, connection failures, the achievement, leaderboard, inbox and player-picker screens,
 * and turn-based matches against a second client. Robolectric records started activities instead
 * of opening them, so each test reads the request code from started() and feeds the outcome back
 * through onActivityResult. The opponent client records what it receives in opponentSaw, and
 * Games.RECORDED collects strings such as "player unlock ..." that recorded counts. Posted work
 * runs only when idle() drains the main Looper, so steps that must reach the other side are
 * followed by it.
 */
package chess.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import chess.chess.logic.SaveHandler;
import chess.chess.multiplayer.DataHandler;
import chess.chess.multiplayer.DataPackage;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-in, Play Games screens and turn-based matches, the opponent on a second client. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, ShadowAndroidFragmentApplication.class})
public class OnlineTest {

    // Kept so signInAndOut can drive the activity through pause, stop, restart and resume.
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;
    private GoogleApiClient opponent;
    /** What the opponent's client received, newest last. */
    private final List<TurnBasedMatch> opponentSaw = new ArrayList<>();

    // Both static collections are emptied first because they outlive a single test. setup() runs
    // the activity through create, start and resume, and signInAndOut checks that the player is
    // already online afterwards.
    @Before
    public void start() {
        GoogleApiClient.CONNECTED.clear();
        Games.RECORDED.clear();
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        opponent = opponent(activity, opponentSaw);
    }

    /** The opponent's client, signed in; what it receives goes to the list. */
    static GoogleApiClient opponent(Context context, final List<TurnBasedMatch> saw) {
        // Also used by OnlineGameTest. "opponent" is the same account name that the player picker
        // hands back in these tests.
        GoogleApiClient opponent = new GoogleApiClient.Builder(context).setAccountName("opponent").build();
        opponent.connect();
        // Matches are appended in arrival order, so the last entry is the newest. Removals are
        // ignored.
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(opponent, new OnTurnBasedMatchUpdateReceivedListener() {
            @Override
            public void onTurnBasedMatchReceived(TurnBasedMatch match) {
                saw.add(match);
            }

            @Override
            public void onTurnBasedMatchRemoved(String matchId) {
            }
        });
        return opponent;
    }

    private void idle() {
        // Runs every task queued on the main Looper, such as callbacks the launcher posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult started() {
        // Returns the next recorded start-for-result and removes it, or null when none is left.
        // The assertNull checks rely on that null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void signIn() {
        activity.signIn();
        idle();
    }

    /** Signs in, picks the opponent in the player picker and waits for the new match. */
    private String newMatch() {
        signIn();
        activity.invitePlayers();
        assertEquals(10000, started().requestCode);
        Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYERS, new ArrayList<>(Arrays.asList("opponent")));
        activity.onActivityResult(10000, Activity.RESULT_OK, picked);
        // Draining the Looper lets match creation finish, so getTurnData holds the new match's id.
        idle();
        return activity.getTurnData().matchID;
    }

    private DataPackage move(String matchId, String text) {
        DataPackage data = new DataPackage();
        data.matchID = matchId;
        data.currentMove = text;
        return data;
    }

    private TurnBasedMatch opponentsLast() {
        return opponentSaw.get(opponentSaw.size() - 1);
    }

    private void opponentMoves(String matchId, String text) {
        // "p_1" hands the turn to the player, who is p_1 in a match the player starts.
        Games.TurnBasedMultiplayer.takeTurn(opponent, matchId, DataHandler.persist(move(matchId, text)), "p_1");
        idle();
    }

    private long recorded(String what) {
        // Counts exact matches only, so a call recorded twice counts 2.
        return Games.RECORDED.stream().filter(r -> r.equals(what)).count();
    }

    @Test
    public void signInAndOut() {
        // the start signs in, and so does the return from the background
        assertTrue(activity.isOnline());
        assertEquals("player", activity.getPlayerName());
        // Stopping disconnects, and restarting signs in again without any call to signIn.
        controller.pause().stop();
        assertFalse(activity.isOnline());
        controller.restart().resume();
        assertTrue(activity.isOnline());
        activity.signOut();
        assertFalse(activity.isOnline());
        signIn();
        assertTrue(activity.isOnline());
    }

    @Test
    public void connectionFailureIsResolvedThroughTheSignInScreen() {
        // A ConnectionResult that carries an intent can be resolved, and the intent's action lets
        // the test recognise the screen that was started.
        Intent signInScreen = new Intent("sign-in");
        activity.onConnectionFailed(new ConnectionResult(signInScreen));
        ShadowActivity.IntentForResult resolution = started();
        // 9001 is the request code the sign-in resolution uses throughout this class.
        assertEquals(9001, resolution.requestCode);
        assertEquals("sign-in", resolution.intent.getAction());
        // a second failure while the screen is open starts nothing
        activity.onConnectionFailed(new ConnectionResult(signInScreen));
        assertNull(started());
        // Returning RESULT_OK with that code connects again once the Looper is drained.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        idle();
        assertTrue(activity.isOnline());
    }

    @Test
    public void failedSignInShowsItsMessage() {
        activity.signOut();
        // A cancelled sign-in result shows the signin_failure text as a toast.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.signin_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isOnline());
        // without a resolution, the failure only shows the message
        activity.signIn();
        activity.signOut();
        // A result without a resolution intent shows a fixed message and starts no screen.
        activity.onConnectionFailed(new ConnectionResult(null));
        assertEquals("There was an issue with sign-in, please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void achievementsAndLeaderboardScreensOnlyWhenOnline() {
        // While offline, neither screen is started.
        activity.signOut();
        activity.showAchievements();
        activity.showLeaderboard();
        assertNull(started());
        signIn();
        activity.showAchievements();
        assertEquals(10003, started().requestCode);
        activity.showLeaderboard();
        ShadowActivity.IntentForResult leaderboard = started();
        assertEquals(10004, leaderboard.requestCode);
        // The leaderboard intent carries LEADERBOARD_ID under the "leaderboard" extra.
        assertEquals(AndroidLauncher.LEADERBOARD_ID, leaderboard.intent.getStringExtra("leaderboard"));
    }

    @Test
    public void newMatchFromThePlayerPicker() {
        activity.signOut();
        // Inviting while signed out is expected to sign in first, once the Looper is drained.
        activity.invitePlayers();
        idle();
        // offline, inviting signs in first
        assertTrue(activity.isOnline());
        String matchId = newMatch();
        assertTrue(activity.canShowGame());
        assertTrue(activity.isMyTurn());
        // The player who starts the match has the first turn, flagged with DataPackage.TRUE.
        assertEquals(DataPackage.TRUE, activity.getTurnData().isFirstTurn);
        assertEquals("opponent", activity.getEnemyName());
        assertTrue(activity.isEnemyInfoAvailable());
        // canShowEndDialog stays true until SaveHandler.showAds marks this match id, after which
        // it turns false.
        assertTrue(activity.canShowEndDialog());
        SaveHandler.showAds(matchId);
        assertFalse(activity.canShowEndDialog());
    }

    @Test
    public void matchesOpenedFromTheInbox() {
        signIn();
        activity.showInbox();
        assertEquals(10001, started().requestCode);
        // Here the opponent creates the match and invites "player", so the calls below treat the
        // opponent as p_1 and the player as p_2.
        TurnBasedMatchConfig config = TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(Arrays.asList("player"))).build();
        // A one-element array lets the result callback store the id. The id is set only once
        // idle() runs the callback.
        final String[] id = new String[1];
        Games.TurnBasedMultiplayer.createMatch(opponent, config).setResultCallback(r -> id[0] = r.getMatch().getMatchId());
        idle();
        Intent choice = new Intent();

        // the opponent has not moved yet: nothing to show
        choice.putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, Games.TurnBasedMultiplayer.seenBy(id[0], "player"));
        // Opening the match before the opponent's first move shows no game.
        activity.onActivityResult(10001, Activity.RESULT_OK, choice);
        assertFalse(activity.canShowGame());

        Games.TurnBasedMultiplayer.takeTurn(opponent, id[0], DataHandler.persist(move(id[0], "Pe2-e4")), "p_2");
        // seenBy is called again so the extra carries the match as it stands after the opponent's
        // turn.
        choice.putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, Games.TurnBasedMultiplayer.seenBy(id[0], "player"));
        // A cancelled inbox result is ignored, even with a match attached.
        activity.onActivityResult(10001, Activity.RESULT_CANCELED, choice);
        assertFalse(activity.canShowGame());
        activity.onActivityResult(10001, Activity.RESULT_OK, choice);
        assertTrue(activity.canShowGame());
        assertTrue(activity.isMyTurn());
        assertEquals("Pe2-e4", activity.getTurnData().currentMove);
        assertEquals("opponent", activity.getEnemyName());

        // the opponent finished the match, which the player lost: no score
        Games.TurnBasedMultiplayer.finishMatch(opponent, id[0], DataHandler.persist(move(id[0], "Qd1-h5#")),
                new ParticipantResult("p_1", ParticipantResult.MATCH_RESULT_WIN, 1),
                new ParticipantResult("p_2", ParticipantResult.MATCH_RESULT_LOSS, 2));
        choice.putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, Games.TurnBasedMultiplayer.seenBy(id[0], "player"));
        // The finished match is delivered twice, and the checks below show no score and no
        // RECORDED entry either time.
        activity.onActivityResult(10001, Activity.RESULT_OK, choice);
        choice.putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, Games.TurnBasedMultiplayer.seenBy(id[0], "player"));
        activity.onActivityResult(10001, Activity.RESULT_OK, choice);
        assertEquals(0, SaveHandler.getScore());
        assertEquals(0, Games.RECORDED.size());
        // The game is over, it is nobody's turn, and the player lost.
        assertTrue(activity.isGameOver());
        assertFalse(activity.isMyTurn());
        assertFalse(activity.amIWinner());
    }

    @Test
    public void autoMatchedMatchWaitsForAnOpponent() {
        signIn();
        // An empty player list with one auto-match slot asks for an unknown opponent, who is shown
        // as "???" without profile info.
        Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYERS, new ArrayList<>())
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 1).putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 1);
        activity.onActivityResult(10000, Activity.RESULT_OK, picked);
        idle();
        assertTrue(activity.canShowGame());
        assertEquals("???", activity.getEnemyName());
        assertFalse(activity.isEnemyInfoAvailable());
        String matchId = activity.getTurnData().matchID;
        // doTurn accepts the first move even though no opponent has joined yet.
        assertTrue(activity.doTurn(move(matchId, "Pe2-e4")));
        idle();
        TurnBasedMatch waiting = Games.TurnBasedMultiplayer.seenBy(matchId, "player");
        // With no one joined, the match stays in auto-matching status after the move.
        assertEquals(TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING, waiting.getStatus());
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, waiting));
        assertTrue(activity.canShowGame());
        // Reopened from the inbox, the match shows the sent move and waits, since the turn has
        // passed.
        assertFalse(activity.isMyTurn());
        assertEquals("Pe2-e4", activity.getTurnData().currentMove);
        assertEquals("???", activity.getEnemyName());
    }

    @Test
    public void turnsGoBackAndForth() {
        String matchId = newMatch();
        // doTurn returns true and takes away the turn and the game view at once, before the Looper
        // is drained.
        assertTrue(activity.doTurn(move(matchId, "Pe2-e4")));
        assertFalse(activity.isMyTurn());
        assertFalse(activity.canShowGame());
        idle();
        assertEquals("Pe2-e4", DataHandler.unpersist(opponentsLast().getData()).currentMove);
        // After idle(), the opponent has the move and its turn status says it is the opponent's
        // turn.
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, opponentsLast().getTurnStatus());

        opponentMoves(matchId, "Pe7-e5");
        // forcedScreenUpdate is true once after the opponent's move arrives and false on the next
        // call, so reading it consumes it.
        assertTrue(activity.forcedScreenUpdate());
        assertFalse(activity.forcedScreenUpdate());
        assertTrue(activity.isMyTurn());
        assertEquals("Pe7-e5", activity.getTurnData().currentMove);
        assertEquals("opponent", activity.getEnemyName());

        // The enemy profile uses the same code, 10003, as the achievements screen, with the
        // opponent's name under the "player" extra.
        activity.displayEnemyInfo();
        ShadowActivity.IntentForResult profile = started();
        assertEquals(10003, profile.requestCode);
        assertEquals("opponent", profile.intent.getStringExtra("player"));
    }

    @Test
    public void mateEndsTheMatchAndCountsOnce() {
        String matchId = newMatch();
        // false marks a mate rather than a draw; drawOnMyTurnIsATieForBoth passes true. The
        // player's turn ends, and the player is the winner at once.
        assertTrue(activity.finishGame(move(matchId, "Qd1-h5#"), false));
        assertFalse(activity.isMyTurn());
        assertTrue(activity.amIWinner());
        idle();
        TurnBasedMatch seen = opponentsLast();
        // The opponent sees the finished match: p_1, the player, won with placing 1, and p_2 lost
        // with placing 2.
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, seen.getStatus());
        assertEquals(ParticipantResult.MATCH_RESULT_WIN, seen.getParticipant("p_1").getResult().getResult());
        assertEquals(1, seen.getParticipant("p_1").getResult().getPlacing());
        assertEquals(ParticipantResult.MATCH_RESULT_LOSS, seen.getParticipant("p_2").getResult().getResult());
        assertEquals(2, seen.getParticipant("p_2").getResult().getPlacing());
        // A win unlocks FIRST_GAME and adds 1 to TWENTY_GAMES, each recorded once, and raises the
        // score to 1.
        assertEquals(1, recorded("player unlock " + Achievements.FIRST_GAME));
        assertEquals(1, recorded("player increment " + Achievements.TWENTY_GAMES + " 1"));
        assertEquals(1, SaveHandler.getScore());
    }

    @Test
    public void drawByTheOpponentCountsOnce() {
        String matchId = newMatch();
        // The player moves first, so the opponent declares the draw on its own turn.
        activity.doTurn(move(matchId, "Pe2-e4"));
        idle();
        Games.TurnBasedMultiplayer.finishMatch(opponent, matchId, DataHandler.persist(move(matchId, "Ke8-d8")),
                new ParticipantResult("p_1", ParticipantResult.MATCH_RESULT_TIE, 0),
                new ParticipantResult("p_2", ParticipantResult.MATCH_RESULT_TIE, 0));
        idle();
        // The finished match arriving forces a screen update and ends the game.
        assertTrue(activity.forcedScreenUpdate());
        assertTrue(activity.isGameOver());
        assertFalse(activity.isMyTurn());
        // only a win counts for the score
        assertEquals(0, SaveHandler.getScore());
        // A draw unlocks FIRST_DRAW and adds 1 to FIVE_DRAW.
        assertEquals(1, recorded("player unlock " + Achievements.FIRST_DRAW));
        assertEquals(1, recorded("player increment " + Achievements.FIVE_DRAW + " 1"));
        // the same finished match again: already confirmed, not counted again
        activity.onTurnBasedMatchReceived(Games.TurnBasedMultiplayer.seenBy(matchId, "player"));
        assertEquals(0, SaveHandler.getScore());
        assertEquals(1, recorded("player unlock " + Achievements.FIRST_DRAW));
    }

    @Test
    public void drawOnMyTurnIsATieForBoth() {
        String matchId = newMatch();
        // true declares a draw on the player's own turn.
        assertTrue(activity.finishGame(move(matchId, "Ke1-d1"), true));
        idle();
        assertEquals(ParticipantResult.MATCH_RESULT_TIE, opponentsLast().getParticipant("p_1").getResult().getResult());
        assertEquals(ParticipantResult.MATCH_RESULT_TIE, opponentsLast().getParticipant("p_2").getResult().getResult());
        // A tie gives both participants placing 0.
        assertEquals(0, opponentsLast().getParticipant("p_2").getResult().getPlacing());
        assertEquals(1, recorded("player unlock " + Achievements.FIRST_DRAW));
        assertEquals(0, SaveHandler.getScore());
    }

    @Test
    public void givingUpIsALossForMeAndAWinForTheOpponent() {
        String matchId = newMatch();
        // Giving up ends the match at once for the player, with no win counted.
        activity.giveUp();
        assertTrue(activity.forcedScreenUpdate());
        assertFalse(activity.amIWinner());
        assertTrue(activity.isGameOver());
        idle();
        assertEquals(ParticipantResult.MATCH_RESULT_LOSS, opponentsLast().getParticipant("p_1").getResult().getResult());
        assertEquals(ParticipantResult.MATCH_RESULT_WIN, opponentsLast().getParticipant("p_2").getResult().getResult());
        assertEquals(1, opponentsLast().getParticipant("p_2").getResult().getPlacing());
        // The move text sent to the opponent is the give-up note naming p_1.
        assertEquals("{p_1 gives up}", DataHandler.unpersist(opponentsLast().getData()).currentMove);
        // Losing unlocks no achievement and adds nothing to the score.
        assertEquals(0, recorded("player unlock " + Achievements.FIRST_GAME));
        assertEquals(0, SaveHandler.getScore());
    }
}
