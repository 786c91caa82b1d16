/*
 * Holds seven shared comparators, four for guild entries and three for player entries. Each
 * reduces its entry to a single field and passes that pair to ValueComparator.compare, leaving any
 * inversion to InvertableComparator, which calls invertableCompare.
 */
package unnamed;

import jp.talveren.rpgplus.data.GuildTournamentGuildLeaderboardEntry;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.game.activities.guildtournament.InvertableComparator;

/**
 * The sortable columns of the guild tournament leaderboards, one comparator per header. The
 * screens keep the active one in GuildTournamentSortingActivity.sortComparator; tapping the same
 * header again inverts it.
 */
public final class SortField {
    /**
     * Rank is read straight from the entry, so this comparator needs no guild object.
     */
    public static final InvertableComparator<GuildTournamentGuildLeaderboardEntry> GUILD_RANK = new InvertableComparator<GuildTournamentGuildLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentGuildLeaderboardEntry lhs, GuildTournamentGuildLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mRank, rhs.mRank);
        }
    };

    /**
     * Name, like member count below, is read through mGuild, so an entry whose mGuild is null
     * throws NullPointerException when sorted by these columns.
     */
    public static final InvertableComparator<GuildTournamentGuildLeaderboardEntry> GUILD_NAME = new InvertableComparator<GuildTournamentGuildLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentGuildLeaderboardEntry lhs, GuildTournamentGuildLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mGuild.mName, rhs.mGuild.mName);
        }
    };

    public static final InvertableComparator<GuildTournamentGuildLeaderboardEntry> GUILD_MEMBERS = new InvertableComparator<GuildTournamentGuildLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentGuildLeaderboardEntry lhs, GuildTournamentGuildLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mGuild.mMemberCount, rhs.mGuild.mMemberCount);
        }
    };

    /**
     * Points are held on the entry itself rather than on the guild.
     */
    public static final InvertableComparator<GuildTournamentGuildLeaderboardEntry> GUILD_POINTS = new InvertableComparator<GuildTournamentGuildLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentGuildLeaderboardEntry lhs, GuildTournamentGuildLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mPoints, rhs.mPoints);
        }
    };

    /**
     * The player comparators mirror the guild ones, with mPlayer in place of mGuild.
     */
    public static final InvertableComparator<GuildTournamentPlayerLeaderboardEntry> PLAYER_RANK = new InvertableComparator<GuildTournamentPlayerLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentPlayerLeaderboardEntry lhs, GuildTournamentPlayerLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mRank, rhs.mRank);
        }
    };

    /**
     * Username is read through mPlayer, so an entry without a player throws NullPointerException
     * when sorted by name.
     */
    public static final InvertableComparator<GuildTournamentPlayerLeaderboardEntry> PLAYER_NAME = new InvertableComparator<GuildTournamentPlayerLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentPlayerLeaderboardEntry lhs, GuildTournamentPlayerLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mPlayer.mUsername, rhs.mPlayer.mUsername);
        }
    };

    /**
     * Like GUILD_POINTS, points come from the entry itself.
     */
    public static final InvertableComparator<GuildTournamentPlayerLeaderboardEntry> PLAYER_POINTS = new InvertableComparator<GuildTournamentPlayerLeaderboardEntry>() {
        @Override
        public int invertableCompare(GuildTournamentPlayerLeaderboardEntry lhs, GuildTournamentPlayerLeaderboardEntry rhs) {
            return ValueComparator.compare(lhs.mPoints, rhs.mPoints);
        }
    };

    /**
     * Only the constants are used, and the class is never instantiated.
     */
    private SortField() {
    }
}
