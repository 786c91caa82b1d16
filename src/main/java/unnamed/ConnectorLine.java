package unnamed;

/**
 * A straight line of the research tree between two cells of {@link ResearchTreeLayout}, given as
 * row-major cell indexes; an unlocked line joins researches whose link is already unlocked.
 */
public final class ConnectorLine {
    public final int startIndex;
    public final int endIndex;
    public final boolean unlocked;

    public ConnectorLine(int startIndex, int endIndex, boolean unlocked) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.unlocked = unlocked;
    }
}
