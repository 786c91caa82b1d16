/*
 * Gives the horizontal list three items and lays it out, then removes the adapter. It checks that
 * the next layout leaves no adapter and no child views.
 */
package jp.talveren.rpgplus.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HorizontalListViewTest {

    @Test
    public void settingANullAdapterClearsTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Measuring and laying out with the adapter set creates children, so the empty result
        // later shows they were removed.
        list.measure(0, 0);
        list.layout(0, 0, 300, 50);

        list.setAdapter(null);
        // A second layout pass follows setAdapter(null), so the child count is checked after the
        // list has laid itself out again.
        list.layout(0, 0, 300, 50);

        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }
}
