// Stand-in for a Play Games player: the account's name is its id and display name; its picture
// lies under the address set in the system property playgames.pictures (none when unset).
package com.google.android.gms.games;

public class Player {

    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getPlayerId() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getIconImageUrl() {
        String pictures = System.getProperty("playgames.pictures", "");
        return pictures.isEmpty() ? "" : pictures + "/" + name + ".png";
    }
}
