// Stand-in for Play Games' ParticipantResult: a participant's result and placing in a match.
package com.google.android.gms.games.multiplayer;

public class ParticipantResult {

    public static final int MATCH_RESULT_WIN = 0;
    public static final int MATCH_RESULT_LOSS = 1;
    public static final int MATCH_RESULT_TIE = 2;

    private final String participantId;
    private final int result;
    private final int placing;

    public ParticipantResult(String participantId, int result, int placing) {
        this.participantId = participantId;
        this.result = result;
        this.placing = placing;
    }

    public String getParticipantId() {
        return participantId;
    }

    public int getResult() {
        return result;
    }

    public int getPlacing() {
        return placing;
    }
}
