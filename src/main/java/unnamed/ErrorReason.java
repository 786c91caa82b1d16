/*
 * Maps each failure case to a string resource, looked up by name once when the enum constants are
 * created.
 */
package unnamed;

public enum ErrorReason {
    PLAYER_DOESNT_EXIST           ("hate_and_revenge_error_player_doesnt_exist"),
    EVENT_INACTIVE                ("hate_and_revenge_error_event_inactive"),
    NOT_IN_GUILD                  ("faction_error_not_in_guild"),
    /**
     * Four cases share one identifier, so their resourceId values are equal.
     */
    CAN_NOT_PARTICIPATE           ("hate_and_revenge_error_cannot_buy_hr_item"),
    CAN_NOT_EQUIP_HR_ITEM         ("hate_and_revenge_error_cannot_buy_hr_item"),
    NOT_ENOUGH_RESOURCE           ("hate_and_revenge_error_cannot_buy_hr_item"),
    FAILED_TO_BUY_HR_ITEM         ("hate_and_revenge_error_cannot_buy_hr_item"),
    FAILED_TO_GET_LEADERBOARD_INFO("hate_and_revenge_error_failed_to_get_leaderboard"),
    FAILED_TO_VALIDATE            ("hate_and_revenge_error_failed_to_validate");

    /**
     * Holds the id that ResourceLookup returned for this constant's identifier.
     */
    public final int resourceId;

    ErrorReason(String identifier) {
        resourceId = ResourceLookup.getResourceId(ResourceLookup.stringClass, identifier);
    }
}
