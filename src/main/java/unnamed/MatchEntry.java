package unnamed;

/**
 * One player's line of a hard core boss match: name, rank and the damage dealt.
 */
public final class MatchEntry {
    public final String name;
    public final int rank;
    public final long damage;

    public MatchEntry(final String name, final int rank, final long damage) {
        this.name = name;
        this.rank = rank;
        this.damage = damage;
    }
}
