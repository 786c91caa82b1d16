/*
 * Pairs a goal requirement, passed to the LocalGoalRequirement constructor, with the Item it
 * refers to; CcGoal casts BuyItem requirements to this type when checking purchases.
 */
package unnamed;

import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * A goal requirement tied to a specific Item.
 */
public final class BuyItemRequirement extends LocalGoalRequirement {

    public final Item item;
    
    public BuyItemRequirement(GoalRequirement req, Item item) {
        super(req);
        this.item = item;
    }
    
}
