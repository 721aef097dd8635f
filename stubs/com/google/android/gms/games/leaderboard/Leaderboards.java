// Stand-in for Play Games' Leaderboards: submitted scores are recorded in Games.RECORDED.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Leaderboards {

    /**
     * Ignores timeSpan and collection, which the real service uses.
     */
    public Intent getLeaderboardIntent(GoogleApiClient client, String id, int timeSpan, int collection) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboard", id);
    }

    public void submitScore(GoogleApiClient client, String id, long score) {
        Games.record(client, "score " + id + " " + score);
    }
}
