/*
 * Binds one reward display item for an Energy Drink into a card grid row and checks that the row's
 * top item has no buy button. The item's many zero and empty fields are only there so the card can
 * be built.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsarix.crimecity.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.databaserow.Item;

@RunWith(RobolectricTestRunner.class)
public class CardGridAdapterTest {

    @Test
    public void aRewardCardShowsNoBuy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayItem reward = new DisplayItem(new Item(8, "Energy Drink", "Energy Drinks", 1, 0, 0, 0, 0, 10, 0, 1, "drink", 1, 0, 0,
                "consumable", 0, 0, 0, 0f, "", null, 0, 0, 0));

        // With no recycled view, getView inflates a fresh row into the frame parent.
        View row = new CardGridAdapter(activity, Collections.singletonList(reward)).getView(0, null, new FrameLayout(activity));

        // A null lookup means the row has no buy button at all, not just a hidden one.
        assertNull(row.findViewById(R.id.top_item).findViewById(R.id.buy_button));
    }
}
