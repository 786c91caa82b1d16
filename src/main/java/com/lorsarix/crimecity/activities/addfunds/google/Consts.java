package com.lorsarix.crimecity.activities.addfunds.google;

/**
 * The market billing service's codes, in the order of their numbers.
 */
public class Consts {

    /** The market's answers to a billing request (RESULT_OK is 0). */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /** An unknown number counts as RESULT_ERROR. */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = ResponseCode.values();
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    }

    /** The state of a purchase as the market reports it. */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED
    }
}
