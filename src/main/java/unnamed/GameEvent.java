package unnamed;

/**
 * One analytics event: the event token the analytics service knows it by and, for purchases, the
 * revenue in cents and its currency. The checks of the revenue log through {@link #logger}.
 */
public class GameEvent {
    public static final AnalyticsLog logger = AnalyticsLog.getLogger();

    public final String eventToken;
    public Double amount;
    public String currency;

    public GameEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
