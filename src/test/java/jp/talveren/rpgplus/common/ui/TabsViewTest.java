/*
 * Exercises TabsView's selection callbacks and its header typeface attribute. ResourceLookup's
 * classes are set first, as at startup, because the view resolves its resources through them. The
 * first test records each callback as an index followed by a tag and compares the whole sequence.
 * The second checks that the typeface named in the layout attributes is the cached instance.
 */
package jp.talveren.rpgplus.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ResourceLookup;
import unnamed.TypefaceCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabsViewTest {
    /**
     * Filled as index, tag, index, tag, in the order onSelect fires.
     */
    private final List<Object> selected = new ArrayList<Object>();

    @Before
    public void setUp() {
        // As the application does at start.
        ResourceLookup.styleableClass = R.styleable.class;
        ResourceLookup.dimenClass = R.dimen.class;
        ResourceLookup.drawableClass = R.drawable.class;
    }

    @Test
    public void selectingATabReportsItsIndexAndCurrentTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabsView tabs = new TabsView(activity);
        tabs.setTabs(Arrays.asList(new TabsView.TabItem("A", 1), new TabsView.TabItem("B", 2)),
                new TabsView.OnSelectListener() {
                    @Override
                    public void onSelect(int index, Object tag) {
                        selected.add(index);
                        selected.add(tag);
                    }
                });

        // Selecting tab 1 from code reports (1, 2), the first pair expected below.
        tabs.selectTab(1);
        // The tier pack screen retags a tab after a purchase; the new tag is what a click reports.
        tabs.setTabTag(0, 7);
        // The click on tab 0 reports (0, 7): the tag set just before, not the original 1.
        tabs.getChildAt(0).performClick();
        // Clicking the selected tab again reports nothing.
        tabs.getChildAt(0).performClick();

        // Trace: selectTab(1) gives 1, 2, the first click gives 0, 7, and the repeat click adds
        // nothing.
        assertEquals(Arrays.<Object>asList(1, 2, 0, 7), selected);
    }

    @Test
    public void theLayoutsHeaderTypefaceIsUsedForTheTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The typeface must be in the cache under "frankie" before the view reads the attribute
        // naming it.
        TypefaceCache.loadTypeface(activity, "frankie", "fonts/Frankie.ttf");
        TabsView tabs = new TabsView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.headerTypeface, "frankie").build());
        tabs.setTabs(Arrays.asList(new TabsView.TabItem("A", 1)), null);

        // assertSame checks identity, so the tab uses the cached Typeface object itself, not an
        // equal copy.
        assertSame(TypefaceCache.getTypeface("frankie"),
                ((TabsView.HeaderView) tabs.getChildAt(0)).titleView.getTypeface());
    }
}
