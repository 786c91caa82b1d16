/*
 * Row for a leaderboard display, built from either a LeaderboardEntry or a PlayerDeployTuple.
 * current marks the row that belongs to the player or guild held in GameState.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import unnamed.GameState;

public final class LeaderboardData {

    public long rank;

    public String guildName;

    public String playerName;

    public long deployPoints;

    public boolean current = false;

    /**
     * For guild rows, current compares guild names with the player's guild summary name. For
     * player rows, it compares player ids, and the player's guild name is filled in as well. Rank
     * and score are copied in both cases.
     */
    public static LeaderboardData newInstance(final LeaderboardEntry entry, final boolean isGuild) {
        final String playerGuildName = GameState.getInstance().getGuildSummaryName();
        final String currentPlayerId = GameState.getInstance().player.player.mPlayerID;
        final LeaderboardData leaderboardData = new LeaderboardData();
        final LeaderboardMetadata data = entry.leaderboardMetadata;
        if ( isGuild ) {
            leaderboardData.guildName = data.guildName;
            // Matching is by name, so any guild sharing the player's guild name is marked current.
            leaderboardData.current = playerGuildName.equals( data.guildName );
        }
        else {
            leaderboardData.playerName = data.playerName;
            leaderboardData.current = currentPlayerId.equals( data.playerId );
            leaderboardData.guildName = data.playerGuildName;
        }
        leaderboardData.rank = entry.rank;
        leaderboardData.deployPoints = entry.score;
        return leaderboardData;
    }

    /**
     * guildName stays null here. current becomes true only when the member's player id matches,
     * and otherwise keeps its false default.
     */
    public static LeaderboardData newInstance(final PlayerDeployTuple playerDeployTuple) {
        final String currentPlayerId = GameState.getInstance().player.player.mPlayerID;
        final LeaderboardData leaderboardData = new LeaderboardData();
        leaderboardData.rank = playerDeployTuple.rank;
        leaderboardData.playerName = playerDeployTuple.guildMember.username;
        leaderboardData.deployPoints = playerDeployTuple.playerDeploy.deployedPoints;
        if ( currentPlayerId.equals( playerDeployTuple.guildMember.playerId ) ) {
            leaderboardData.current = true;
        }
        return leaderboardData;
    }


}
