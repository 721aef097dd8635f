// Stand-in for Google Play Games services: an in-memory service in this JVM. Achievements and
// scores are written to RECORDED; the screens of Play Games are plain Intents.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.List;

public final class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final String EXTRA_PLAYERS = "players";

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

    /** What the players sent: "player unlock id", "player increment id n", "player score id n". */
    public static final List<String> RECORDED = new ArrayList<>();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static void record(GoogleApiClient client, String what) {
        RECORDED.add(client.getPlayer().getPlayerId() + " " + what);
    }
}
