/*
 * Feeds two building upgrade rows to GenericListAdapter and reads back the row views it builds. It
 * checks the count, that level, text and value land in their own TextViews, and that rows are not
 * enabled for clicks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GenericListAdapterTest {

    @Before
    public void lookUpResourcesByName() {
        // Row layouts and their view ids are resolved by name, so these R classes are set first.
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
    }

    @Test
    public void eachRowShowsItsLevelTextAndNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GenericListAdapter adapter = new GenericListAdapter(activity, Arrays.asList(
                new BuildingUpgradeRow(2, "Steel 200", 150L),
                new BuildingUpgradeRow(3, "+10% Attack", 300L)));
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        // A recycled row shows the data of its new position.
        View second = adapter.getView(1, first, parent);

        assertEquals("3", ((TextView) second.findViewById(R.id.generic_list_level)).getText().toString());
        assertEquals("+10% Attack", ((TextView) second.findViewById(R.id.generic_list_text)).getText().toString());
        // The long 300L shows as plain "300", with no grouping or suffix.
        assertEquals("300", ((TextView) second.findViewById(R.id.generic_list_value)).getText().toString());
        // isEnabled returning false for row 0 means the list treats its rows as display-only.
        assertFalse(adapter.isEnabled(0));
    }
}
