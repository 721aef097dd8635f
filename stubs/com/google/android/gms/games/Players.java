// Stand-in for Play Games' Players: the signed-in player of a client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.getPlayer();
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.getPlayer().getPlayerId();
    }

    public Intent getCompareProfileIntent(GoogleApiClient client, Player player) {
        return new Intent("com.google.android.gms.games.VIEW_PROFILE").putExtra("player", player.getPlayerId());
    }
}
