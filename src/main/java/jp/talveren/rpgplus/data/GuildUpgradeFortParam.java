/*
 * Carries the target level and fort type for an upgrade request; toString renders both as numbers,
 * e.g. level 2 and type 1 give {"level": 2, "type": 1}.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildUpgradeFortParam implements Serializable {
	private static final long serialVersionUID = -8609159703997942302L;
	@JsonProperty("level") public int	level;
	@JsonProperty("type") public int	type;

	public GuildUpgradeFortParam(int level, int type) {
		this.level = level;
		this.type = type;
	}

	@Override
	public final String toString() {
		return String.format("{\"level\": %d, \"type\": %d}", this.level, this.type);
	}
}
