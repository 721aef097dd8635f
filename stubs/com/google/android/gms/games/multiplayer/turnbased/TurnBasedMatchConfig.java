// Stand-in for Play Games' TurnBasedMatchConfig: the invited players and auto-match criteria.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public class TurnBasedMatchConfig {

    final ArrayList<String> invitedPlayers = new ArrayList<>();
    Bundle autoMatchCriteria;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            config.invitedPlayers.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            config.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        /**
         * Returns the builder's own config, so later builder calls still change it, unlike Play
         * Games.
         */
        public TurnBasedMatchConfig build() {
            return config;
        }
    }
}
