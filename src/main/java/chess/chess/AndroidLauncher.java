/*
 * Hosts the libGDX game fragment and a banner ad, and acts as the game's AndroidInterface. It owns
 * one GoogleApiClient, connected in onStart and disconnected in onStop. Connection failures run a
 * sign-in resolution flow guarded by two flags, and its result returns through onActivityResult.
 * Match operations go to a MultiplayerHandler built on the same client. Pushed match updates
 * rewrite that handler's state and raise a flag that the game polls through forcedScreenUpdate.
 * View and window changes are posted to a Handler, so they run on the thread that created the
 * activity.
 */
package chess.chess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import chess.chess.Ui.Colors;
import chess.chess.logic.SaveHandler;
import chess.chess.multiplayer.DataPackage;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.example.games.basegameutils.BaseGameUtils;

public class AndroidLauncher extends FragmentActivity
        implements AndroidFragmentApplication.Callbacks, AndroidInterface, GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, OnTurnBasedMatchUpdateReceivedListener{

    private AdView adView;
    /**
     * Message codes for the handler below; each what value selects one view or window change.
     */
    private static final int SHOW_ADS = 1;
    private static final int KEEP_SCREEN_ON = 2;
    private static final int KEEP_SCREEN_NOT_ON = 3;
    private static final int DISABLE_ADS = 5;
    private static final int ADS_GONE = 6;

    // leader boards
    protected final static String LEADERBOARD_ID = "CgkIyb6Q4Z0cEAIQCw";

    // Request codes for the UIs that we show with startActivityForResult:
    private final static int RC_SIGN_IN = 9001;
    private final static int RC_INVITATION_INBOX = 10001;
    private final static int REQUEST_ACHIEVEMENTS = 10003;
    private final static int REQUEST_LEADERBOARD = 10004;
    /**
     * These two are handler message codes for the toasts, not activity request codes.
     */
    private static final int RESTART_TOAST = 98;
    private static final int WARN_TOAST = 99;

    // Client used to sign in with Google APIs
    private GoogleApiClient mGoogleApiClient;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInflow = true;

    /**
     * Filled in by onConnected; until the first successful connection the getters return these
     * initial values.
     */
    private String playersName = "";
    private String playersImageUrl = "";
    /**
     * Built at the end of onCreate with the API client; onTurnBasedMatchReceived writes its
     * mMatch, mTurnData and myTurn fields directly.
     */
    private MultiplayerHandler multiplayerHandler;

    // for updating the current game being played
    private boolean updateScreenGame = false;

    /**
     * Bound to the looper of the thread that constructs the activity, the UI thread, so calls
     * arriving from the libGDX render thread post here instead of touching views or window flags
     * themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case SHOW_ADS:
                {
                    adView.setVisibility(View.VISIBLE);
                    break;
                }
                case DISABLE_ADS:
                {
                    // INVISIBLE hides the ad but keeps its layout space; ADS_GONE below also gives
                    // that space up.
                    adView.setVisibility(View.INVISIBLE);
                    break;
                }
                case ADS_GONE:
                {
                    adView.setVisibility(View.GONE);
                    break;
                }
                case KEEP_SCREEN_ON:
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                case KEEP_SCREEN_NOT_ON:
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                case WARN_TOAST:
                {
                    Toast.makeText(AndroidLauncher.this, "An error occurred. Please redo your turn.", Toast.LENGTH_LONG).show();
                    break;
                }
                case RESTART_TOAST:
                {
                    Toast.makeText(AndroidLauncher.this, "error: please restart game", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Built first because MultiplayerHandler, created at the end of this method, receives the
        // client and would otherwise get null.
        createGoogleApiClient();

        Colors.updateColor(7);

        setContentView(R.layout.layout);

        GameFragment libgdxfragment = new GameFragment();
        // The fragment gets this activity as its AndroidInterface before it is added, so the game
        // it starts can call back here.
        libgdxfragment.setAndroidInterface(this);


        // Looked up only after setContentView has inflated the layout; before that the view would
        // not be found.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("03F99C1A0E14881D37C0F8EEE2424545")
                .addTestDevice("85F46FFF424FD04CD262F6FBAC00088D")
                .addTestDevice("8283FD80F5AA4E1536D59D96F99CDF1E")
                .build();
        adView.loadAd(request);
        adView.setBackgroundColor(0xffffffff);

        // The transaction commit is asynchronous, so the fragment attaches after this method
        // returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_framelayout, libgdxfragment)
                .commit();

        multiplayerHandler = new MultiplayerHandler(this, mGoogleApiClient);
    }

    @Override
    public void changeOriantation(boolean portrait) {
        if (portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void exit() {

    }

    @Override
    public void signIn() {
        // Marking the click lets onConnectionFailed launch the resolution flow even after the
        // automatic attempt has been used.
        mSignInClicked = true;
        mGoogleApiClient.connect();
    }

    @Override
    public void signOut() {
        mSignInClicked = false;

        // Offline there is nothing to sign out of, so only the click flag is cleared.
        if (isOnline())
        {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();

        }
    }

    @Override
    public void showAchievements() {
        if (isOnline())
        {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    REQUEST_ACHIEVEMENTS);
        }
    }

    @Override
    public void showLeaderboard() {
        if (isOnline())
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, LEADERBOARD_ID,
                    LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC),
                    REQUEST_LEADERBOARD);
    }

    @Override
    public String getPlayerName() {
        return playersName;
    }

    @Override
    public String getPlayerProfileUrl() {
        return playersImageUrl;
    }

    @Override
    public String getEnemyName() {
        return multiplayerHandler.getEnemyName();
    }

    @Override
    public String getEnemyProfileUrl() {
        return multiplayerHandler.getEnemyProfileUrl();
    }

    @Override
    public boolean isEnemyInfoAvailable() {
        return multiplayerHandler.isEnemyInfoAvailable();
    }

    @Override
    public void displayEnemyInfo() {
        multiplayerHandler.displayEnemyInfo();
    }

    @Override
    public void invitePlayers() {
        // Offline, the call only starts sign-in; the player must ask again once connected.
        if (isOnline())
            multiplayerHandler.invitePlayers();
        else
            signIn();
    }

    @Override
    public void showInbox() {
        if (isOnline())
        {
            try {
                startActivityForResult(Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient), RC_INVITATION_INBOX);
            }
            catch (Exception e)
            {
                // Any exception while building or launching the inbox intent is reported with a
                // toast posted to the UI handler.
                handler.sendEmptyMessage(RESTART_TOAST);
            }
        }
        else
            signIn();
    }

    @Override
    public boolean isMyTurn() {
        return multiplayerHandler.isMyTurn();
    }

    @Override
    public boolean canShowGame() {
        return multiplayerHandler.canShowGame();
    }

    @Override
    public void giveUp() {
        // Raised before delegating, so the next forcedScreenUpdate poll reports a change.
        updateScreenGame = true;
        multiplayerHandler.giveUp();
    }

    @Override
    public boolean forcedScreenUpdate() {
        // One-shot read: true once per raise, then false until giveUp or a match update sets the
        // flag again.
        if (updateScreenGame)
        {
            updateScreenGame = false;
            return true;
        }
        return false;
    }

    @Override
    public void closedGame() {
        multiplayerHandler.closedGame();
    }

    @Override
    public DataPackage getTurnData() {
        return multiplayerHandler.getTurnData();
    }

    @Override
    public boolean doTurn(DataPackage dataPackage) {
        return multiplayerHandler.doTurn(dataPackage);
    }

    @Override
    public boolean finishGame(DataPackage dataPackage, boolean draw) {
        return multiplayerHandler.finishGame(dataPackage, draw, true);
    }

    @Override
    public boolean amIWinner() {
        return multiplayerHandler.amIWinner();
    }

    @Override
    public boolean isGameOver() {
        return multiplayerHandler.isGameOver();
    }

    @Override
    public void showAd(int state) {
        // Example: MainScreen passes 2 when built and 1 before a local game, giving an invisible
        // and then a visible banner; any value other than 1 or 2 removes it from the layout.
        if (state == 1)
        {
            handler.sendEmptyMessage(SHOW_ADS);
        }
        else if(state == 2)
        {
            handler.sendEmptyMessage(DISABLE_ADS);

        }
        else
        {
            // hide the ad view entirely
            handler.sendEmptyMessage(ADS_GONE);
        }
    }

    @Override
    public void exitGame() {
        finish();
    }

    @Override
    public boolean canShowEndDialog() {
        // True when no match is open, or when SaveHandler.showedAds reports false for the open
        // match's id.
        return multiplayerHandler.mMatch == null || !SaveHandler.showedAds(multiplayerHandler.mMatch.getMatchId());
    }

    @Override
    public void informOfProblem() {
        handler.sendEmptyMessage(WARN_TOAST);
    }

    @Override
    public void keepScreenOn(boolean on) {
        if (on)
            handler.sendEmptyMessage(KEEP_SCREEN_ON);
        else
            handler.sendEmptyMessage(KEEP_SCREEN_NOT_ON);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Reads the signed-in player's display name and icon URL once per connection for the
        // getters above.
        Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
        playersName = player.getDisplayName();
        playersImageUrl = player.getIconImageUrl();

        // Registered on every connection because onStop disconnects the client and onStart
        // connects it again; updates then arrive in onTurnBasedMatchReceived.
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once rather than waiting for the next onStart.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Signs in on every start; a failure starts the auto sign-in flow once.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here means it must reconnect later, which onStart does.
        mGoogleApiClient.disconnect();
    }

    private void createGoogleApiClient()
    {
        // The callbacks route to onConnected and onConnectionFailed on this activity; only the
        // Games API and its games scope are requested.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // While the flag is set, which lasts until onActivityResult gets RC_SIGN_IN, every further
        // failure is ignored.
        if (mResolvingConnectionFailure) {
            // already resolving
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInflow) {
            // Both triggers are cleared, so the automatic attempt runs once per activity instance
            // and later ones need a new signIn call.
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "There was an issue with sign-in, please try again later.")) {
                // No resolution was started, so the guard is dropped and a later failure may try
                // again.
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int response, Intent data) {
        super.onActivityResult(requestCode, response, data);


        if (requestCode == RC_SIGN_IN) {
            // Clearing the guard ends the resolution begun in onConnectionFailed.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (response == RESULT_OK) {
                // The resolution only completes the sign-in step; connect is called again to
                // finish connecting.
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed. R.string.signin_failure holds the message shown.
                BaseGameUtils.showActivityResultError(this,
                        requestCode, response, R.string.signin_failure);
            }
        }
        else
        {
            // Every other request code, including inbox, achievements and leaderboard, is handled
            // by multiplayerHandler.
            multiplayerHandler.onActivityResult(requestCode, response, data);
        }

    }

    @Override
    public boolean isOnline() {
        // The null check covers calls made before onCreate builds the client.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Call backs
     */
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {

        // to make sure the right game update is received
        if (multiplayerHandler.mMatch == null || !multiplayerHandler.mMatch.getMatchId().equals(turnBasedMatch.getMatchId()))
            return;

        // update everything
        multiplayerHandler.mMatch = turnBasedMatch;
        // Dropped because it belongs to the previous state of the match.
        multiplayerHandler.mTurnData = null;
        // Enemy data and turn ownership are recomputed from the new match before the completion
        // check below calls amIWinner and isDraw.
        multiplayerHandler.updateEnemyData();
        multiplayerHandler.updateIsMyTurn();

        // if game is over
        if (turnBasedMatch.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE)
        {
            // The match is complete, but this player has not finished it yet; score, leaderboard
            // and achievements are counted once, when finishing here, the score only for a win.
            if (turnBasedMatch.getTurnStatus() != TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE)
            {
                // Only a win raises the score by one; getScore is read after the increase, so the
                // leaderboard receives the new total.
                if (multiplayerHandler.amIWinner()) {
                    SaveHandler.increaseScore();
                    Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID, SaveHandler.getScore());
                }
                Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, turnBasedMatch.getMatchId());
                // Forced false after finishing, whatever updateIsMyTurn computed above.
                multiplayerHandler.myTurn = false;
                if (multiplayerHandler.isDraw()) {
                    // For a draw the first-draw achievement unlocks and both counting draw
                    // achievements advance by one step.
                    Games.Achievements.unlock(mGoogleApiClient, Achievements.FIRST_DRAW);
                    Games.Achievements.increment(mGoogleApiClient, Achievements.FIVE_DRAW, 1);
                    Games.Achievements.increment(mGoogleApiClient, Achievements.TWENTY_DRAW, 1);
                }
            }
        }
        // Raised last, so the render thread's forcedScreenUpdate poll reads the new match.
        updateScreenGame = true;
    }

    @Override
    public void onTurnBasedMatchRemoved(String s) {

    }
}
