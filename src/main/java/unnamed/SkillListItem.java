package unnamed;

/**
 * One row of the skills list: which skill it is (1 attack, 2 defense, 3 energy, 4 stamina), its
 * icon and texts, its value (with a maximum for energy and stamina, -1 otherwise) and how many
 * skill points one click costs. The value and maximum change as points are spent on the screen.
 */
public final class SkillListItem {
    public final int id;
    public final int iconRes;
    public final int nameRes;
    public final int descriptionRes;
    /** -1 when the skill has no second description line. */
    public final int secondDescriptionRes;
    public int value;
    /** -1 when the skill has no maximum. */
    public int maxValue;
    public final int cost;

    public SkillListItem(int id, int iconRes, int nameRes, int descriptionRes, int secondDescriptionRes, int value, int cost) {
        this(id, iconRes, nameRes, descriptionRes, secondDescriptionRes, value, -1, cost);
    }

    public SkillListItem(int id, int iconRes, int nameRes, int descriptionRes, int secondDescriptionRes, int value, int maxValue,
            int cost) {
        this.id = id;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.secondDescriptionRes = secondDescriptionRes;
        this.value = value;
        this.maxValue = maxValue;
        this.cost = cost;
    }
}
