package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardEntryInterface;

/**
 * Guild row on a tournament leaderboard. The guild details arrive as an embedded JSON string in
 * "metadata".
 */
public final class GuildTournamentGuildLeaderboardEntry implements LeaderboardEntryInterface {
	@JsonProperty("id")
	public String		id;
	@JsonProperty("score")
	public long			mPoints;
	@JsonProperty("rank")
	public int			mRank;
	/**
	 * Starts as an empty summary so mGuild is non-null even without metadata.
	 */
	public GuildSummary	mGuild	= new GuildSummary();

	/**
	 * Custom setter for mGuild. Parses the GuildSummary object out of the metadata string.
	 * @param metadata String of metadata passed straight from server
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	@JsonSetter("metadata")
	public final void setGuild(String metadata) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper om = RPGPlusApplication.getObjectMapper();
		// Parse errors propagate out of the setter. readValue returns null only for a JSON null,
		// which keeps the empty default.
		GuildSummary gs = om.readValue(metadata, GuildSummary.class);
		if (gs != null) {
			mGuild = gs;
		}
	}

	@Override
	public int getRank() {
		return mRank;
	}

	@Override
	public long getPoints() {
		return mPoints;
	}
}
