package jp.talveren.rpgplus.game.datamodel;

import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Extends LocalGoalRequirement by providing the associated Item.
 * 
 */
public class ItemGoalRequirement extends LocalGoalRequirement {
    /**
     * Fixed serial id so serialized instances stay compatible while the fields keep their shape.
     */
    private static final long serialVersionUID = 4017921775396715729L;

    /**
     * The associated Item.
     */
    public final Item         mItem;

    /**
     * Constructor.
     */
    public ItemGoalRequirement(GoalRequirement requirement, Item item) {
        super(requirement);
        mItem = item;
    }

}
