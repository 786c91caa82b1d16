package unnamed;

/**
 * What the offer SDK hands to its listener when it has started (the products it can show); the
 * program only notes that the SDK is ready.
 */
public class OfferInitResult {
}
