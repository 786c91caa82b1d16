package unnamed;

/**
 * The answers of the market billing service, in the order of their codes (RESULT_OK is 0).
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /** The code with this number; an unknown number is RESULT_ERROR. */
    public static ResponseCode fromOrdinal(int ordinal) {
        ResponseCode[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return RESULT_ERROR;
        }
        return values[ordinal];
    }
}
