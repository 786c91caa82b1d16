/*
 * Picks the Jackson TypeReference that a server reply is decoded into, given the service, method
 * and status of the command that produced it. A static table is filled once when the class
 * initialises and is only read afterwards by getClassForResponse. Combinations not in the table
 * fall back to a plain string-keyed map, so callers always get a usable type. The service and
 * method strings in the keys match the constants declared in CommandProtocol.
 */
package com.lorsarix.crimecity.communication;

import com.lorsarix.crimecity.activities.mafia.CCVipListResponse;
import com.lorsarix.crimecity.datamodel.CCBattleListResponse;
import com.lorsarix.crimecity.datamodel.CCBuildingCollectResult;
import com.lorsarix.crimecity.datamodel.CCLoginResult;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.LoadWallResult;
import com.lorsarix.crimecity.datamodel.MafiaAcceptResult;
import com.lorsarix.crimecity.datamodel.MafiaMobResult;
import com.lorsarix.crimecity.datamodel.NeighborInfo;
import com.lorsarix.crimecity.datamodel.PostWallResult;
import com.lorsarix.crimecity.datamodel.RivalInfo;
import com.lorsarix.crimecity.datamodel.UnlockOutfitOptionResult;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

public class CCCommandResponseMapper {

	private static final String STATUS_OK = "@OK";

	/**
	 * Keyed by "service:method@status". Each value is an anonymous TypeReference subclass, which
	 * keeps the full generic type that erasure would otherwise drop, so Jackson can build the
	 * right class. The field must stay above the static block, because static initialisers run in
	 * textual order and the block writes into this map.
	 */
	private static HashMap<String, TypeReference<?>> sResponseToClass = new HashMap<String, TypeReference<?>>();

	/*
	 * Returns an anonymous class, this is needed from the encoding of hashmaps
	 * into a specific class
	 */
	public static TypeReference<?> getClassForResponse(String serviceName, String method,
			String status) {
		// The "@" comes from the format, so status is passed bare: ("wall.wall", "load_wall",
		// "OK") gives "wall.wall:load_wall@OK", which resolves to LoadWallResult. Every stored key
		// ends in "@OK", so any other status falls through to the default.
		String key = String.format("%s:%s@%s", serviceName, method, status);
		if (sResponseToClass.containsKey(key)) {
			return sResponseToClass.get(key);
		} else {
			// A new anonymous instance is built on each miss; the reply then arrives as a generic
			// map that the caller reads by key.
			return new TypeReference<HashMap<String, Object>>() {
			};
		}
	}

	static {
		// A second put with the same key would replace the earlier entry.
		sResponseToClass.put("start.game:load@OK",
				new TypeReference<CCLoginResult>() {
				});
		// Entries mapped to HashMap<String, Object> give the same type as the fallback; they only
		// make the mapping explicit.
		sResponseToClass.put("buildings.buildings:buy@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("buildings.buildings:sell@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("buildings.buildings:upgrade@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("buildings.buildings:collect@OK",
				new TypeReference<CCBuildingCollectResult>() {
				});
		sResponseToClass.put("buildings.buildings:rob@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("buildings.buildings:update_layout@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		// Accepting one request and accepting all requests decode to the same result type.
		sResponseToClass.put("neighbors.neighbors:accept_neighbor_request@OK",
				new TypeReference<MafiaAcceptResult>() {
				});
		sResponseToClass.put("neighbors.neighbors:accept_all_neighbor_requests@OK",
				new TypeReference<MafiaAcceptResult>() {
				});
		sResponseToClass.put("neighbors.neighbors:load_neighbor@OK",
				new TypeReference<NeighborInfo>() {
				});
		sResponseToClass.put("neighbors.neighbors:send_neighbor_request@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("neighbors.neighbors:get_neighbors_by_most_recent@OK",
				new TypeReference<MafiaMobResult>() {
				});
		sResponseToClass.put("lorsarix.funziousers:create_lorsarix_user@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("lorsarix.funziousers:update_email@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("lorsarix.funziousers:is_valid_password@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("battle.battle:load_rival@OK",
				new TypeReference<RivalInfo>() {
				});
		sResponseToClass.put("battle.battle:load_battle_list@OK",
				new TypeReference<CCBattleListResponse>() {
				});
		sResponseToClass.put("battle.battle:fight@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("wall.wall:load_wall@OK",
				new TypeReference<LoadWallResult>() {
				});
		sResponseToClass.put("wall.wall:post_to_wall@OK",
				new TypeReference<PostWallResult>() {
				});
		sResponseToClass.put("wall.wall:delete_wall_post@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("profile.profile:buy_commerce_product@OK",
				new TypeReference<CCBattleListResponse>() {
				});
		sResponseToClass.put("profile.profile:pick_up_item@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("profile.profile:player_sync@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("profile.profile:unlock_outfit_option@OK",
				new TypeReference<UnlockOutfitOptionResult>() {
				});
		sResponseToClass.put("profile.profile:save_outfit@OK",
				new TypeReference<CCPlayerOutfit>() {
				});
		sResponseToClass.put("items.items:buy@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("jobs.jobs:perform_and_buy_reqs@OK",
				new TypeReference<HashMap<String, Object>>() {
				});
		sResponseToClass.put("jobs.jobs:perform@OK",
				new TypeReference<HashMap<String, Object>>() {
				});

		// Lives in another package (activities.mafia) than the other result types, which come from
		// datamodel.
		sResponseToClass.put("vip.vip:load_vip_list@OK",
				new TypeReference<CCVipListResponse>() {}
				);
	}

}
