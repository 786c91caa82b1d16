package unnamed;

/**
 * One requirement of an alliance city building upgrade: what is required (a resource item id, a
 * building id, or 0 for guild money), how much of it the guild has now and how much the upgrade
 * requires.
 */
public final class ResourceCost {
    public final long id;
    public final long current;
    public final long required;

    public ResourceCost(long id, long current, long required) {
        this.id = id;
        this.current = current;
        this.required = required;
    }
}
