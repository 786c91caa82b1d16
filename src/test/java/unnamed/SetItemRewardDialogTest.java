/*
 * Builds a SetItemRewardDialog for one item card under Robolectric. It checks that the dialog
 * shows the item's singular name as the title and the card's key as the rarity text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.databaserow.Item;

@RunWith(RobolectricTestRunner.class)
public class SetItemRewardDialogTest {

    @Test
    public void showsTheSetRewardsCardWithItsRarity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemCardData molotov = new ItemCardData(new Item(8, "Molotov", "Molotovs", 1, 0, 0, 400, 0, 0, 0, 1, "molotov", 1, 0, 0,
                "explosive", 0, 0, 0, 0f, "", null, 0, 0, 0));
        // setKey supplies the rarity label, and this same "common" string is what rarity_textview
        // must show.
        molotov.setKey("common");

        SetItemRewardDialog dialog = new SetItemRewardDialog(activity, molotov);

        assertEquals("Molotov", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("common", ((TextView) dialog.findViewById(R.id.rarity_textview)).getText().toString());
    }
}
