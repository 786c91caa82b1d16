/*
 * Opens a LimitedItemSetDialog holding one Energy Drink and presses the buy button in its first
 * item slot, with the player holding 10 gold.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.data.databaserow.Item;

@RunWith(RobolectricTestRunner.class)
public class LimitedItemSetDialogTest {

    @Test
    public void aSetItemBuysWithExactlyItsPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardItem drink = new RewardItem(new Item(8, "Energy Drink", "Energy Drinks", 1, 0, 0, 0, 0, 10, 0, 1, "drink", 1, 0, 0,
                "consumable", 0, 0, 0, 0f, "", null, 0, 0, 0));
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameState.getInstance().player.player.mGold = 10;

        LimitedItemSetDialog dialog = new LimitedItemSetDialog(activity, Collections.singletonList(drink));
        // The buy button is looked up inside limited_item_1_layout, so the click reaches the first
        // slot's button and no other.
        dialog.findViewById(R.id.limited_item_1_layout).findViewById(R.id.buy_button).performClick();

        assertFalse(ShadowDialog.getLatestDialog() instanceof NeedMoreGoldDialog);
        // The player starts with 10 gold, ends with 0 and sees no NeedMoreGoldDialog, so a balance
        // exactly equal to the price is enough to buy.
        assertEquals(0, GameState.getInstance().player.getGold());
    }
}
