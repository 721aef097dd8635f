// Stand-in for Google Play services' GoogleApiClient: connect signs the account's player in to
// the in-memory Play Games service of this JVM, which all connected clients share.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** The clients signed in now, in this JVM. */
    public static final List<GoogleApiClient> CONNECTED = new ArrayList<>();

    private final ConnectionCallbacks callbacks;
    private final Player player;
    private OnTurnBasedMatchUpdateReceivedListener matchListener;

    private GoogleApiClient(ConnectionCallbacks callbacks, String accountName) {
        this.callbacks = callbacks;
        this.player = new Player(accountName);
    }

    /**
     * Connects at once, with no service, network or account check, and then calls onConnected with
     * a null bundle on the main looper.
     */
    public void connect() {
        if (CONNECTED.contains(this)) return;
        CONNECTED.add(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        CONNECTED.remove(this);
        matchListener = null;
    }

    public boolean isConnected() {
        return CONNECTED.contains(this);
    }

    public Player getPlayer() {
        return player;
    }

    public OnTurnBasedMatchUpdateReceivedListener getMatchListener() {
        return matchListener;
    }

    public void setMatchListener(OnTurnBasedMatchUpdateReceivedListener matchListener) {
        this.matchListener = matchListener;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private ConnectionCallbacks callbacks;
        /** The device's own account unless another is set. */
        private String accountName = "player";

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, so no connection failure is ever reported, unlike the real
         * client.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        /**
         * Scopes are ignored here, while the real client requests them.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, accountName);
        }
    }
}
