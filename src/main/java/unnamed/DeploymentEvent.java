/*
 * Immutable message that DeployUnitsTracker posts to its observers, holding a status code, a
 * battle ID and a unit count.
 */
package unnamed;

public final class DeploymentEvent {
    
    public static final int DEPLOYING = 0;
    public static final int DEPLOYED = 1;
    public static final int DEPLOYED_ERROR = 2;
    
    public final int        status;
    public final int        count;
    public final int        battleId;
    
    public DeploymentEvent(int status, int battleId) {
        // Count defaults to -1 when the caller gives none.
        this(status, battleId, -1);
    }
    
    public DeploymentEvent(int status, int battleId, int count) {
        this.battleId = battleId;
        this.status = status;
        this.count = count;
    }
    
}
