/*
 * Binds one received Energy Drink card into a cell of the crate-received adapter, with no recycled
 * view, and checks that the cell carries no buy button. The item's many zero fields are there only
 * so the card can be built.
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
public class CrateReceivedAdapterTest {

    @Test
    public void aCrateResultCardShowsNoBuy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemCardData received = new ItemCardData(new Item(8, "Energy Drink", "Energy Drinks", 1, 0, 0, 0, 0, 10, 0, 1, "drink", 1, 0, 0,
                "consumable", 0, 0, 0, 0f, "", null, 0, 0, 0));

        View cell = new CrateReceivedAdapter(activity, Collections.singletonList(received)).getView(0, null, new FrameLayout(activity));

        // A null lookup means the cell has no buy button at all, not just a hidden one.
        assertNull(cell.findViewById(R.id.buy_button));
    }
}
