/*
 * Names the server services and remote method names the client calls, plus the callbacks that
 * receive each command's outcome. A service constant and a method constant together form the
 * "service:method" part of the key CCCommandResponseMapper uses to choose a result type, so these
 * strings must match the server exactly. Constants are grouped by service, but a method name means
 * something only alongside its service. Implementers get results through onCommandSuccess or
 * onCommandError.
 */
package com.lorsarix.crimecity.communication;

import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;

public interface CommandProtocol {

    /**
     * Service for micro transactions.
     */
    public static final String INAPP_SERVICE = "inapppurchase.androidinapppurchase";
    /**
     * Paired with INAPP_SERVICE. None of the three in-app methods appears in the response mapper,
     * so their replies decode as a generic map.
     */
    public static final String MAKE_TRANSFER_FROM_METHOD = "make_transfer_from_device";
    public static final String MAKE_TRANSFER_TO_METHOD = "make_transfer_to_device";
	public static final String REDEEM_AMAZON_IN_APP_PAYMENT = "redeem_amazon_in_app_payment";

    /**
     * Service for register/login
     */
    public static final String LORSARIX_SERVICE = "lorsarix.funziousers";
    /**
     * Used with LORSARIX_SERVICE; the mapper lists is_valid_password and update_email under
     * "lorsarix.funziousers", so login and email replies decode as generic maps.
     */
    public static final String LOGIN_METHOD = "is_valid_password";
    public static final String UPDATE_EMAIL_METHOD = "update_email";
    public static final String REGISTER_C2DM_METHOD = "update_android_push_registration_id";

    /**
     * Avatar service
     */
    public static final String PROFILE_SERVICE = "profile.profile";
    public static final String BUY_COMMERCE_METHOD = "buy_commerce_product";
    public static final String PLAYER_SYNC_METHOD = "player_sync";
	public static final String AVATAR_UNLOCK_OUTFIT = "unlock_outfit_option";
	public static final String AVATAR_SAVE_OUTFIT = "save_outfit";
    public static final String PICKUP_METHOD = "pick_up_item";
    /**
     * Declared in the avatar group, yet the mapper keys create_lorsarix_user under
     * "lorsarix.funziousers", so it is sent with LORSARIX_SERVICE.
     */
    public static final String CREATE_ACCOUNT_METHOD = "create_lorsarix_user";
    public static final String CLASS_SELECT = "select_character_class";
    public static final String CLASS_SAVE_USERNAME = "save_username";
    public static final String SAVE_SKILL_CHANGES = "save_skill_changes";

    /* Rivals */
    public static final String BATTLE_SERVICE = "battle.battle";
    public static final String FIGHT_METHOD = "fight";
    public static final String LOAD_RIVAL = "load_rival";
    /**
     * Under BATTLE_SERVICE this key resolves to CCBattleListResponse; load_rival resolves to
     * RivalInfo.
     */
    public static final String REFRESH_RIVALS_LIST_METHOD = "load_battle_list";

	/* Rivals Tutorial*/
	public static final String FIGHT_TUTORIAL_RIVAL_METHOD = "fight_tutorial_rival";

    /**
     * Jobs
     */
    public static final String JOBS_SERVICE = "jobs.jobs";
    public static final String PERFORM_METHOD = "perform";
    public static final String PERFORM_AND_BUY_METHOD = "perform_and_buy_reqs";

    /**
     * Logging methods
     */
    public static final String LOGGER_SERVICE = "util.logger";
    public static final String LOGGER_LOG_POPUP_ACTION = "log_popup_action";
    public static final String LOGGER_LOG_SIMPLE_MESSAGE = "log_simple_message";

    /**
     * Crates
     */
    public static final String CRATE_SERVICE = "crates.crates";
    /**
     * The same "buy" string is SCRATCHER_BUY_METHOD and is also keyed under items and buildings in
     * the mapper. Only the service constant tells these calls apart.
     */
    public static final String BUY_METHOD = "buy";
    public static final String FINISH_EXPAND_METHOD = "finish_expand";
    public static final String EXPAND_METHOD = "expand_area";

    /**
     * Event lockboxes
     */
    public static final String EVENT_LOCKBOX_SERVICE = "lockboxes.lockboxes";
    public static final String OPEN_EVENT_LOCKBOX_METHOD = "open_lockbox";
    public static final String OPEN_EVENT_LOCKBOX_TIME_RESET_METHOD = "reset_lockbox_cooldown";
    public static final String GET_LEADERBOARD_METHOD = "get_lockbox_event_leaderboard";

    /**
     * Leaderboards
     */
    public static final String LEADERBOARD_SERVICE = "leaderboards.leaderboards";
    public static final String MARK_GOAL_AS_CLICKED = "mark_goal_as_clicked";

    /**
     * Vips
     */
    public static final String VIP_SERVICE = "vip.vip";

    /**
     * Only load_vip_list has a typed result (CCVipListResponse); invite and status replies use the
     * default map.
     */
    public static final String VIP_INVITE = "vip_invite";
    public static final String VIP_STATUS_METHOD = "get_vip_status";
    public static final String REFRESH_VIP_LIST_METHOD = "load_vip_list";

    /**
     * Buildings
     */
    public static final String BUILDINGS_SERVICE = "buildings.buildings";
    public static final String COLLECT_METHOD = "collect";
    public static final String UPGRADE_METHOD = "upgrade";
    public static final String UPGRADE_INSTANTLY_METHOD = "upgrade_instantly";
    public static final String ROB_METHOD = "rob";
    public static final String UPDATE_LAYOUT_METHOD = "update_layout";
	public static final String CONSTRUCT_INSTANTLY_METHOD = "construct_instantly";
	public static final String SELL_METHOD = "sell";

    /**
     * Neighbors
     */
    public static final String NEIGHBORS_SERVICE = "neighbors.neighbors";

    /**
     * Neighbor loading decodes to NeighborInfo and the most-recent list to MafiaMobResult. Remove
     * and reject are not mapped and give generic maps.
     */
    public static final String NEIGHBORS_SEND_REQUEST = "send_neighbor_request";
    public static final String NEIGHBORS_GET_MOST_RECENT = "get_neighbors_by_most_recent";
    public static final String NEIGHBORS_ACCEPT_REQUEST = "accept_neighbor_request";
    public static final String NEIGHBORS_ACCEPT_ALL_REQUESTS = "accept_all_neighbor_requests";
    public static final String NEIGHBORS_REMOVE = "remove_neighbor";
    public static final String NEIGHBORS_LOAD = "load_neighbor";

    public static final String NEIGHBORS_REJECT_REQUEST = "reject_neighbor_request";

    /**
     * WALL SERVICE
     */
    public static final String WALL_SERVICE = "wall.wall";
    /**
     * Loading decodes to LoadWallResult, posting to PostWallResult, and deleting to a generic map.
     */
    public static final String WALL_LOAD_WALL = "load_wall";
    public static final String WALL_POST_TO_WALL = "post_to_wall";
    public static final String WALL_DELETE_WALL_POST = "delete_wall_post";

    /**
     * ITEM service
     */
    public static final String ITEM_SERVICE = "items.items";
    public static final String REDEEM_METHOD = "redeem";

    /**
     * PROPS service
     */
    public static final String PROPS_SERVICE = "props.props";

    /**
     * BANK service
     */
    public static final String BANK_DEPOSIT = "deposit";
    public static final String BANK_WITHDRAW = "withdraw";

	/**
	 * Scratchers
	 */
	public static final String SCRATCHER_SERVICE = "scratchers.scratchers";
	public static final String SCRATCHER_BUY_METHOD = "buy";
	public static final String SCRATCHER_FINISH_METHOD = "finish_scratch";

    // command responses
    void onCommandSuccess(CCCommandResponse response);

    /**
     * Error callback. Besides the response, it gets the server method name of the failed command
     * and a text identifier.
     */
    void onCommandError(CCCommandResponse response, String serverMethodName, String textID);
}
