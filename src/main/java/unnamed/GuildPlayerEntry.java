package unnamed;

import jp.talveren.rpgplus.data.RaidBossGuildPlayer;

/** A guild player together with its rank */
public final class GuildPlayerEntry {

	/**
	 * Rank is stored as given; it is not computed here.
	 */
	public final RaidBossGuildPlayer guildPlayer;
	public final int rank;

	public GuildPlayerEntry(RaidBossGuildPlayer guildPlayer, int rank) {
		this.guildPlayer = guildPlayer;
		this.rank = rank;
	}
}
