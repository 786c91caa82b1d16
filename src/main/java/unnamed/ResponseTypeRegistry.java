/*
 * Chooses the Jackson type to parse a server response into, looked up by service, method and
 * status. A static initializer fills one map with keys of the form "service:method@status", each
 * pointing to a TypeReference for a result class or a generic String-to-Object map.
 * getResponseType builds the same key from its arguments and falls back to a generic map type when
 * there is no entry. Every registered key ends in "@OK", so a response with any other status
 * always parses as a generic map.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.common.model.json.ScratcherInfo;
import jp.talveren.rpgplus.data.BattleListResponse;
import jp.talveren.rpgplus.data.BuildingCollectResult;
import jp.talveren.rpgplus.data.GuildBonusesLoad;
import jp.talveren.rpgplus.data.GuildBuyFortificationResult;
import jp.talveren.rpgplus.data.GuildDonateLoad;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildInvites;
import jp.talveren.rpgplus.data.GuildList;
import jp.talveren.rpgplus.data.GuildWallList;
import jp.talveren.rpgplus.data.JobPerformResponse;
import jp.talveren.rpgplus.data.LoadWallResult;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.MafiaAcceptResult;
import jp.talveren.rpgplus.data.MafiaMobResult;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PostWallResult;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.UnlockOutfitOptionResult;
import jp.talveren.rpgplus.data.VipListResponse;

/**
 * Registry which maps a service, method and status to the Jackson type used to parse the response.
 */
public final class ResponseTypeRegistry {
    /**
     * Filled once when the class is initialised and only read afterwards in this class. Keys must
     * match exactly, including case.
     */
    private static HashMap<String, TypeReference<?>> RESPONSE_TYPES;

    static {
        RESPONSE_TYPES = new HashMap<String, TypeReference<?>>();
        // Each value is an anonymous TypeReference subclass. This is how Jackson keeps the full
        // generic type, such as HashMap<String, Object>, at run time.
        RESPONSE_TYPES.put("start.game:load@OK", new TypeReference<LoginResult>() {
        });

        RESPONSE_TYPES.put("playerdata.playerdata:load_player_items@OK", new TypeReference<PlayerItemList>() {
        });

        RESPONSE_TYPES.put("playerdata.playerdata:load_player_bosses@OK", new TypeReference<PlayerBossList>() {
        });

        // Explicit HashMap<String, Object> entries produce the same parse type that the fallback
        // would give for these keys.
        RESPONSE_TYPES.put("buildings.buildings:buy@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("buildings.buildings:sell@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("buildings.buildings:upgrade@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("buildings.buildings:collect@OK", new TypeReference<BuildingCollectResult>() {
        });

        RESPONSE_TYPES.put("buildings.buildings:rob@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("buildings.buildings:update_layout@OK", new TypeReference<HashMap<String, Object>>() {
        });

        // Single and bulk neighbor acceptance share MafiaAcceptResult, so both responses have to
        // fit the same shape.
        RESPONSE_TYPES.put("neighbors.neighbors:accept_neighbor_request@OK", new TypeReference<MafiaAcceptResult>() {
        });

        RESPONSE_TYPES.put("neighbors.neighbors:accept_all_neighbor_requests@OK", new TypeReference<MafiaAcceptResult>() {
        });

        RESPONSE_TYPES.put("neighbors.neighbors:load_neighbor@OK", new TypeReference<NeighborInfo>() {
        });

        RESPONSE_TYPES.put("neighbors.neighbors:send_neighbor_request@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("neighbors.neighbors:get_neighbors_by_most_recent@OK", new TypeReference<MafiaMobResult>() {
        });

        RESPONSE_TYPES.put("lorsarix.funziousers:create_lorsarix_user@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("lorsarix.funziousers:update_email@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("lorsarix.funziousers:is_valid_password@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("battle.battle:load_rival@OK", new TypeReference<RivalInfo>() {
        });

        RESPONSE_TYPES.put("battle.battle:load_battle_list@OK", new TypeReference<BattleListResponse>() {
        });

        RESPONSE_TYPES.put("battle.battle:fight@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("wall.wall:load_wall@OK", new TypeReference<LoadWallResult>() {
        });

        RESPONSE_TYPES.put("wall.wall:post_to_wall@OK", new TypeReference<PostWallResult>() {
        });

        RESPONSE_TYPES.put("wall.wall:delete_wall_post@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("profile.profile:buy_commerce_product@OK", new TypeReference<BattleListResponse>() {
        });

        RESPONSE_TYPES.put("profile.profile:player_sync@OK", new TypeReference<HashMap<String, Object>>() {
        });

        RESPONSE_TYPES.put("profile.profile:unlock_outfit_option@OK", new TypeReference<UnlockOutfitOptionResult>() {
        });

        RESPONSE_TYPES.put("profile.profile:save_outfit@OK", new TypeReference<PlayerOutfit>() {
        });

        RESPONSE_TYPES.put("items.items:buy@OK", new TypeReference<HashMap<String, Object>>() {
        });

        // This combined perform-and-buy call is the only jobs method with a typed result here;
        // other jobs methods parse as generic maps.
        RESPONSE_TYPES.put("jobs.jobs:perform_and_buy_reqs_client_blob@OK", new TypeReference<JobPerformResponse>() {
        });

        RESPONSE_TYPES.put("vip.vip:load_vip_list@OK", new TypeReference<VipListResponse>() {
        });

        RESPONSE_TYPES.put("epicbosses.epicbosses:attack@OK", new TypeReference<EpicBossResult>() {
        });
        // Some guild calls that read and change the same data share a type. Getting and deleting
        // wall posts share GuildWallList, getting and updating resources share GuildDonateLoad,
        // and buying and upgrading a fortification share GuildBuyFortificationResult.
        RESPONSE_TYPES.put("guilds.guilds:load_guild_list@OK", new TypeReference<GuildList>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:get_guild_wall_posts@OK", new TypeReference<GuildWallList>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:delete_guild_wall_post@OK", new TypeReference<GuildWallList>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:get_all_join_invites@OK", new TypeReference<GuildInvites>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:get_guild_resources@OK", new TypeReference<GuildDonateLoad>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:update_guild_resources@OK", new TypeReference<GuildDonateLoad>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:get_fortifications@OK", new TypeReference<GuildFortificationLoad>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:buy_fortification@OK", new TypeReference<GuildBuyFortificationResult>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:upgrade_fortification@OK", new TypeReference<GuildBuyFortificationResult>() {
        });
        RESPONSE_TYPES.put("guilds.guilds:load_guild_items@OK", new TypeReference<GuildBonusesLoad>() {
        });
        RESPONSE_TYPES.put("scratchers.scratchers:get_scratcher_info@OK", new TypeReference<ScratcherInfo>() {
        });
        RESPONSE_TYPES.put("alliancecity.alliancecity:get_alliance_city_info@OK", new TypeReference<AcInfoResult>() {
        });
    }

    public static TypeReference<?> getResponseType(String service, String method, String status) {
        // With service "start.game", method "load" and status "OK", the key is
        // "start.game:load@OK", which returns the LoginResult type. A null argument is formatted
        // as the text "null" and so finds no entry.
        String key = String.format("%s:%s@%s", service, method, status);
        // No value put into this map is null, so containsKey followed by get returns a usable
        // reference.
        if (RESPONSE_TYPES.containsKey(key)) {
            return RESPONSE_TYPES.get(key);
        } else {
            // Unknown keys get a newly created TypeReference on each call, which parses the body
            // as a String-to-Object map.
            return new TypeReference<HashMap<String, Object>>() {
            };
        }
    }
}
