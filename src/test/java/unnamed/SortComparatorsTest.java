/*
 * Inflates the sort and filter menu into a plain FrameLayout and builds a SortFilterView over it.
 * It fills the sort list with only the income comparator, then reads the label shown for that
 * entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Arrays;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortComparatorsTest {

    @Test
    public void theIncomeSortIsLabelledIncomeInTheSortMenu() {
        // ResourceLookup is pointed at this app's R.id and R.layout classes before any view is
        // built, so the menu's look-ups use them.
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.layoutClass = R.layout.class;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        View.inflate(activity, R.layout.sort_filter_menu, screen);
        SortFilterView menu = new SortFilterView(screen, R.anim.slide_in_from_right, R.anim.slide_out_to_right);

        // With a single comparator in the list, findViewById on sortTypeList finds that one
        // entry's type_tv. The null second argument is passed as is.
        menu.populateSortTypes(Arrays.<InventoryComparator>asList(SortComparators.INCOME), null);

        assertEquals("Income", ((TextView) menu.menuController.sortTypeList.findViewById(R.id.type_tv)).getText().toString());
    }
}
