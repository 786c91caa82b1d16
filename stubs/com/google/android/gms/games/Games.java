// Stand-in for Google Play games' Games API: the client never connects here, so every call that needs a signed-in
// player throws IllegalStateException, as it does on a disconnected client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final PlayersApi Players = new PlayersApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private Games() {
    }

    /** Signs the player out. */
    public static void c(GoogleApiClient client) {
        GoogleApiClient.checkConnected(client);
    }

    /** The signed-in player's display name. */
    public static String b(GoogleApiClient client) {
        GoogleApiClient.checkConnected(client);
        return null;
    }

    public static final class PlayersApi {
        PlayersApi() {
        }

        public String getCurrentPlayerId(GoogleApiClient client) {
            GoogleApiClient.checkConnected(client);
            return null;
        }
    }

    public static final class AchievementsApi {
        AchievementsApi() {
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            GoogleApiClient.checkConnected(client);
            return null;
        }

        public void unlock(GoogleApiClient client, String achievementId) {
            GoogleApiClient.checkConnected(client);
        }
    }
}
