/*
 * Builds the command center screen through its whole lifecycle under Robolectric, collects the
 * views in its window whose text is "Close", and checks there is exactly one and that a click on
 * it finishes the activity.
 */
package jp.talveren.rpgplus.common.alliancecity.commandcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandCenterActivityTest {

    @Test
    public void theBuildingScreensOneCloseClosesIt() {
        CommandCenterActivity activity = Robolectric.buildActivity(CommandCenterActivity.class).setup().get();
        ArrayList<View> closes = new ArrayList<View>();
        // The match ignores case and accepts any text containing the word, so a count of one also
        // rules out a second label such as "Close All".
        activity.getWindow().getDecorView().findViewsWithText(closes, "Close", View.FIND_VIEWS_WITH_TEXT);

        assertEquals(1, closes.size());
        closes.get(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
