/*
 * Checks that a TableListView built in code, with no XML, passes the adapter it is given to the
 * ListView it holds.
 */
package jp.talveren.uilib.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableListViewTest {

    @Test
    public void aTableMadeInCodeListsItsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TableListView table = new TableListView(activity);
        table.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));

        // The ListView is taken as the table's child at index 1; the two strings "a" and "b" give
        // a count of 2.
        assertEquals(2, ((ListView) table.getChildAt(1)).getAdapter().getCount());
    }
}
