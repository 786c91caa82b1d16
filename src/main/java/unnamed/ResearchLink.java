/*
 * An edge between two researches in the tree; unlocked chooses the unlocked curve markers and is
 * passed to each connector drawn for it.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.AcResearch;

public final class ResearchLink
{
    public final AcResearch from;
    public final AcResearch to;
    public final boolean unlocked;

    public ResearchLink(final AcResearch from, final AcResearch to, final boolean unlocked) {
        this.from = from;
        this.to = to;
        this.unlocked = unlocked;
    }
}
