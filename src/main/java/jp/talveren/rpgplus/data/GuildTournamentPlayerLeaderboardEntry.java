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
 * Player row on a tournament leaderboard. The player details arrive as a JSON string in
 * "metadata".
 */
public final class GuildTournamentPlayerLeaderboardEntry implements LeaderboardEntryInterface {
	@JsonProperty("id")
	public String		id;
	@JsonProperty("score")
	public long			mPoints;
	@JsonProperty("rank")
	public int			mRank;
	/**
	 * Starts as an empty Player so mPlayer is non-null without metadata.
	 */
	public Player		mPlayer	= new Player();

	/**
	 * Custom setter for mPlayer. Parses the player object from the metadata passed from the server.
	 * @param metadata JSON string of metadata
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	@JsonSetter("metadata")
	public final void setPlayer(String metadata) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper om = RPGPlusApplication.getObjectMapper();
		// Parse errors propagate. A JSON null keeps the default player.
		Player player = om.readValue(metadata, Player.class);
		if (player != null) {
			mPlayer = player;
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
