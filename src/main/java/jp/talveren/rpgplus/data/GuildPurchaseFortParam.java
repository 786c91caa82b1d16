/*
 * Carries the fort type for a purchase request; toString prints it unquoted, e.g. type 3 gives
 * {"type": 3}.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildPurchaseFortParam implements Serializable {
	@JsonProperty("type") public int type;

	public GuildPurchaseFortParam(int type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return String.format("{\"type\": %d}", this.type);
	}
}
