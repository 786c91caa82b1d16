/*
 * Holds one reward row's display name and whether it is flagged as new.
 */
package unnamed;

public final class MonumentRewardItem
{
    public boolean isNew;
    public String name;

    public MonumentRewardItem(final boolean isNew, final String name) {
        this.isNew = isNew;
        this.name = name;
    }
}
