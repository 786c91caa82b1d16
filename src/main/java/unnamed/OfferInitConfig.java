package unnamed;

/**
 * What the offer SDK hands to its listener when it has started (the offer wall's configuration);
 * the program only notes that the SDK is ready.
 */
public class OfferInitConfig {
}
