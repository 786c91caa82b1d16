package unnamed;

/**
 * Error cases of alliance city store actions, each tied to a string resource key for the player
 * message.
 */
public enum AcStoreError {
    /**
     * The player doesn't exist.
     */
    PLAYER_DOESNT_EXIST("ac_store_error_player_doesnt_exist"),
    /**
     * The player is not in a guild.
     */
    NOT_IN_GUILD("ac_material_no_guild"), 
    /**
     * That Alliance City Doesn't exist.
     */
    NOT_EXIST_ALLIANCE_CITY("ac_material_no_city"),
    /**
     * The building doesn't exist.
     */
    BUILDING_DOESNT_EXIST("ac_store_error_no_building"), 
    /**
     * The store slot has expired.
     */
    SLOT_IS_EXPIRED("ac_store_error_slot_is_expired"),
    /**
     * The item can't be bought.
     */
    CANT_BUY_ITEM("ac_store_error_cant_buy_item"), 
    /**
     * Not Enough Resource
     */
    NOT_ENOUGH_RESOURCE("ac_store_error_not_enough_resource"), 
    /**
     * Failed to buy item
     */
    FAILED_TO_BUY_RANDOM_STORE_ITEM("ac_store_error_failed_to_buy_item"),
    /**
     * The player tries to buy item with gold but player doesn't have enough gold.
     */
    NOT_ENOUGH_GOLD("ac_store_error_not_enough_gold"),
    /**
     * Refreshing the random store failed.
     */
    FAILED_REFRESH_RANDOM_STORE("ac_store_error_failed_refresh_random_store");
    
    /**
     * String resource key of the message explaining the error to the player
     */
    public final String key;

    /**
     * The key is a resource name, not message text; it must exist among the string resources.
     */
    private AcStoreError(final String s) {
        this.key = s;
    }
}
