package unnamed;

/*
 * helper class to store info about resource
 */
public class ResourceInfo {
    public String assetPath;
    /**
     * Priority defaults to 0 and label to null until they are set.
     */
    public int priority = 0;
    public String label = null;
}
