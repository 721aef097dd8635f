// Stand-in for Play Games' Participant: a player's seat in a match, with the result once recorded.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {

    private final String participantId;
    private final Player player;
    private ParticipantResult result;

    public Participant(String participantId, Player player) {
        this.participantId = participantId;
        this.player = player;
    }

    public String getParticipantId() {
        return participantId;
    }

    /**
     * Needs a player, while a real participant may have none yet still has a name.
     */
    public String getDisplayName() {
        return player.getDisplayName();
    }

    public String getIconImageUrl() {
        return player.getIconImageUrl();
    }

    public Player getPlayer() {
        return player;
    }

    public ParticipantResult getResult() {
        return result;
    }

    public void setResult(ParticipantResult result) {
        this.result = result;
    }
}
