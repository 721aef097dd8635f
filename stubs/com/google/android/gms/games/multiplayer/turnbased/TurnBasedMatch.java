// Stand-in for Play Games' TurnBasedMatch: a snapshot of a match of the in-memory service, as one
// player sees it. A parcel carries the match id and that player; unparceling asks the service.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Games, a parcel carries only the match id and the viewing player. Unparceling
 * rebuilds the match from the shared in-memory service, so it reflects later turns, and it gives
 * null once the match is dismissed.
 */
public class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    private final String matchId;
    private final String viewerId;
    private final ArrayList<Participant> participants;
    private final byte[] data;
    private final int status;
    private final int turnStatus;

    TurnBasedMatch(String matchId, String viewerId, ArrayList<Participant> participants, byte[] data, int status, int turnStatus) {
        this.matchId = matchId;
        this.viewerId = viewerId;
        this.participants = participants;
        this.data = data;
        this.status = status;
        this.turnStatus = turnStatus;
    }

    public String getMatchId() {
        return matchId;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    public String getParticipantId(String playerId) {
        return participantId(participants, playerId);
    }

    static String participantId(List<Participant> participants, String playerId) {
        for (Participant p : participants)
            if (p.getPlayer().getPlayerId().equals(playerId)) return p.getParticipantId();
        return null;
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant p : participants) ids.add(p.getParticipantId());
        return ids;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public Participant getParticipant(String participantId) {
        return participant(participants, participantId);
    }

    static Participant participant(List<Participant> participants, String participantId) {
        for (Participant p : participants)
            if (p.getParticipantId().equals(participantId)) return p;
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeString(viewerId);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            return Games.TurnBasedMultiplayer.seenBy(in.readString(), in.readString());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
