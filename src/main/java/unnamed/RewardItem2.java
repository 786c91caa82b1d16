package unnamed;

/**
 * Simple holder for a reward's name and whether it is new.
 */
public final class RewardItem2
{
    public boolean isNew;
    public String name;

    public RewardItem2(final boolean isNew, final String name) {
        this.isNew = isNew;
        this.name = name;
    }
}
