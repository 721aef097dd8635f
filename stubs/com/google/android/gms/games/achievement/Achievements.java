// Stand-in for Play Games' Achievements: unlocks and increments are recorded in Games.RECORDED.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Achievements {

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    /**
     * Records even with a disconnected client, which the real service refuses.
     */
    public void unlock(GoogleApiClient client, String id) {
        Games.record(client, "unlock " + id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        Games.record(client, "increment " + id + " " + numSteps);
    }
}
