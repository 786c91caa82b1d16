package unnamed;

/**
 * This is the mediated offer. It contains static offer information for this mediation adapter.
 */
public final class MediationOffer implements com.fyber.b.j.a {

    /**
     * Currency reward of the offer
     */
    public double amount;

    /**
     * Name of the currency
     */
    public String currency;

    /**
     * Name of the offer
     */
    public String name;

    /**
     * Description of the offer
     */
    public String description;

    /**
     * Is the offer enabled
     */
    public boolean enabled;

    /**
     * Ctor.
     * @param amount
     *      The amount of the given offer
     * @param currency
     *      The currency with which the offer will be reward
     * @param name
     *      The name of the offer
     * @param description
     *      The description of the offer
     * @param enabled
     *      Flag to identify if the offer is enabled or not
     */
    public MediationOffer(double amount, String currency, String name, String description, boolean enabled) {
        // Values are stored as given without checks, so null strings or a negative amount are
        // kept.
        this.amount = amount;
        this.currency = currency;
        this.name = name;
        this.description = description;
        this.enabled = enabled;
    }
}
