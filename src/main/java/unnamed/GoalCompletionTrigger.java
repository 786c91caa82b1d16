package unnamed;

/**
 * Raised when a goal completes: creating it sends a player sync to the server, as the other
 * completion paths do with a PlayerSyncProtocol of their own.
 */
public class GoalCompletionTrigger extends PlayerSyncProtocol {
    public GoalCompletionTrigger() {
        super(null);
    }
}
