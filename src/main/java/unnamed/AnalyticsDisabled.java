/*
 * Holds one shared instance; the private constructor stops any others being created.
 */
package unnamed;

public final class AnalyticsDisabled {
    public static final AnalyticsDisabled DISABLED = new AnalyticsDisabled();

    private AnalyticsDisabled() {
    }
}
