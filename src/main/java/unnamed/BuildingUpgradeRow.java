package unnamed;

import java.io.Serializable;

/**
 * One line of a building's level list: the level, its text (a bonus, a requirement or a cost) and
 * the number shown with it. Serializable, as the lists travel in Intents.
 */
public final class BuildingUpgradeRow implements Serializable {

    public final int level;
    public final String text;
    public final long value;

    public BuildingUpgradeRow(int level, String text, long value) {
        this.level = level;
        this.text = text;
        this.value = value;
    }
}
