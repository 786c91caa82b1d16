package unnamed;

/**
 * Values of the market billing protocol.
 */
public final class BillingConstants {
    /** The request id of a request that the market did not take, or that gets no later answer. */
    public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1L;

    private BillingConstants() {
    }
}
