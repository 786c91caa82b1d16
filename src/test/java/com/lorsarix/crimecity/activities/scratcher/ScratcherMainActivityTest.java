/*
 * Checks that the scratcher screen's private info method starts the info activity and passes the
 * card's level as an extra.
 */
package com.lorsarix.crimecity.activities.scratcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorsarix.crimecity.datamodel.Scratcher.CCScratcher;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratcherMainActivityTest {

    @Test
    public void theInfoPopupOfALevelThreeCardShowsTheLevelThreePayouts() throws Exception {
        // The activity is only built, not created, so the test sets its scratcher directly and
        // then calls the private method through reflection.
        ScratcherMainActivity activity = Robolectric.buildActivity(ScratcherMainActivity.class).get();
        activity.mScratcher = new CCScratcher();
        activity.mScratcher.mLevel = 3;

        Method showInfo = ScratcherMainActivity.class.getDeclaredMethod("showInfoActivity");
        showInfo.setAccessible(true);
        showInfo.invoke(activity);

        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScratcherInfoActivity.class.getName(), info.getComponent().getClassName());
        // A missing extra reads as the default 0, so it fails this check.
        assertEquals(3, info.getIntExtra("SCRATCHER_LEVEL", 0));
    }
}
