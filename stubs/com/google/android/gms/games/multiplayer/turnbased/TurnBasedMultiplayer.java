// Stand-in for Play Games' turn-based multiplayer: the matches live in this JVM and every
// connected client shares them. Results reach their callbacks, and updates the listeners of the
// other participants, on the main looper.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TurnBasedMultiplayer {

    private final Map<String, Match> matches = new HashMap<>();
    private int created = 0;

    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_INBOX");
    }

    /**
     * allowAutomatch is ignored here, unlike Play Games, which uses it to decide whether the
     * picker offers auto-match slots.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
    }

    /** The creator moves first; the invited players join at once, an auto-match slot never fills. */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        Match match = new Match("match" + (++created));
        match.add(client.getPlayer());
        for (String playerId : config.invitedPlayers) match.add(new Player(playerId));
        match.status = config.autoMatchCriteria == null ? TurnBasedMatch.MATCH_STATUS_ACTIVE
                : TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
        match.pending = match.participants.get(0).getParticipantId();
        matches.put(match.id, match);
        return new PendingResult<>(new InitiateMatchResult(match.seenBy(client)));
    }

    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] data, String pendingParticipantId) {
        // An unknown or dismissed match id throws NullPointerException here, and no turn-order
        // check is made. Play Games instead returns a failed status.
        Match match = matches.get(matchId);
        match.data = data;
        match.pending = pendingParticipantId;
        match.notifyOthers(client);
        return new PendingResult<>(new UpdateMatchResult(match.seenBy(client)));
    }

    /**
     * Returns nothing, unlike Play Games, whose finishMatch gives a PendingResult with the updated
     * match.
     */
    public void finishMatch(GoogleApiClient client, String matchId, byte[] data, ParticipantResult... results) {
        Match match = matches.get(matchId);
        match.data = data;
        match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.pending = null;
        for (ParticipantResult result : results)
            if (result != null) TurnBasedMatch.participant(match.participants, result.getParticipantId()).setResult(result);
        finishMatch(client, matchId);
        match.notifyOthers(client);
    }

    /** Confirms the finished match for the caller. */
    public void finishMatch(GoogleApiClient client, String matchId) {
        Match match = matches.get(matchId);
        match.finished.add(match.idOf(client.getPlayer().getPlayerId()));
    }

    public void dismissMatch(GoogleApiClient client, String matchId) {
        // Removes the match for every participant in this JVM, unlike Play Games, where dismissing
        // only hides the match from the caller's inbox.
        matches.remove(matchId);
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        client.setMatchListener(listener);
    }

    /** The match as the player sees it, or null once dismissed: what Play's inbox hands back. */
    public TurnBasedMatch seenBy(String matchId, String playerId) {
        Match match = matches.get(matchId);
        return match == null ? null : match.seenBy(playerId);
    }

    private static class Match {
        final String id;
        final ArrayList<Participant> participants = new ArrayList<>();
        final Set<String> finished = new HashSet<>();
        byte[] data;
        int status;
        String pending;

        Match(String id) {
            this.id = id;
        }

        void add(Player player) {
            participants.add(new Participant("p_" + (participants.size() + 1), player));
        }

        String idOf(String playerId) {
            return TurnBasedMatch.participantId(participants, playerId);
        }

        TurnBasedMatch seenBy(GoogleApiClient client) {
            return seenBy(client.getPlayer().getPlayerId());
        }

        /** A player who has not confirmed a finished match still has a turn: finishing it. */
        TurnBasedMatch seenBy(String playerId) {
            String me = idOf(playerId);
            int turnStatus = finished.contains(me) ? TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE
                    : me != null && (me.equals(pending) || status == TurnBasedMatch.MATCH_STATUS_COMPLETE)
                    ? TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN : TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
            ArrayList<Participant> copies = new ArrayList<>();
            for (Participant p : participants) {
                Participant copy = new Participant(p.getParticipantId(), p.getPlayer());
                copy.setResult(p.getResult());
                copies.add(copy);
            }
            return new TurnBasedMatch(id, playerId, copies, data, status, turnStatus);
        }

        void notifyOthers(GoogleApiClient sender) {
            for (final GoogleApiClient client : GoogleApiClient.CONNECTED) {
                final OnTurnBasedMatchUpdateReceivedListener listener = client.getMatchListener();
                if (client == sender || listener == null || idOf(client.getPlayer().getPlayerId()) == null) continue;
                final TurnBasedMatch seen = seenBy(client);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTurnBasedMatchReceived(seen);
                    }
                });
            }
        }
    }

    public static class UpdateMatchResult {
        private final TurnBasedMatch match;

        UpdateMatchResult(TurnBasedMatch match) {
            this.match = match;
        }

        public Status getStatus() {
            return new Status(match != null);
        }

        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    public static class InitiateMatchResult extends UpdateMatchResult {
        InitiateMatchResult(TurnBasedMatch match) {
            super(match);
        }
    }
}
