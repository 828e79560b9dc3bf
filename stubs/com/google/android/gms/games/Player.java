// Stand-in for Play Games v2's Player (not served): called members only. See README.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();

    String getIconImageUrl();
}
