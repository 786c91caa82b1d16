/*
 * Checks that tapping the second of two header views in a TabsView moves the selection to it:
 * after the first and then the second is clicked, only the second is selected.
 */
package jp.talveren.rpgplus.game.ui.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabsViewTest {

    @Test
    public void tappingAnUnselectedTabSelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabsView tabs = new TabsView(activity, null);
        TabsView.HeaderView first = new TabsView.HeaderView(activity);
        TabsView.HeaderView second = new TabsView.HeaderView(activity);
        tabs.addView(first);
        tabs.addView(second);

        // onClick is called directly with each header; selecting the first one means the second
        // click starts from a tab that is not selected.
        tabs.onClick(first);
        tabs.onClick(second);

        assertTrue(second.isSelected() && !first.isSelected());
    }
}
