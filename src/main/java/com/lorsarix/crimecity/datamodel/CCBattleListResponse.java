/*
 * Wraps the server's battle list and converts each opponent into an RGRival.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.model.RGRival;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCBattleListResponse {
	@JsonProperty("battle_list")
	public ArrayList<CCBattleListOpponent> mOpponents;

	/**
	 * The battle list must be non-null. The method sizes the list up front and keeps the server's
	 * order.
	 */
	public List<RGRival> toRivalsList() {
		List<RGRival> rivals = new ArrayList<RGRival>(mOpponents.size());
		for (CCBattleListOpponent opponent : mOpponents) {
			rivals.add(RGRival.fromBattleOpponent(opponent));
		}
		return rivals;
	}

}
