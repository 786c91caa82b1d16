package jp.talveren.rpgplus.game.activities.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.lorsarix.crimecity.R;

import java.time.Duration;
import java.util.Arrays;

import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameState;
import unnamed.ResourceIds2;
import unnamed.TutorialManager;
import unnamed.TutorialSection;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test
    public void tappingACategorySlotOpensItsStore() {
        // As the application does at start: the slots are looked up by name.
        ResourceIds2.idClass = R.id.class;
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();

        // With no sale on offer, the second slot is the money buildings store.
        store.findViewById(R.id.store_button_1).performClick();

        assertEquals(StoreMoneyBuildingsActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tutorial step 20: its bubble and the arrow at the Laundromat card go when the store closes. */
    @Test
    public void theBuyStepsArrowGoesWithTheStore() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameState.getInstance().player.player.mLevel = 1;
        TutorialManager tutorial = TutorialManager.getInstance();
        tutorial.active = true;
        tutorial.currentSection = TutorialSection.createSection(TutorialSection.BUY_MONEY_BUILDING);
        StoreMoneyBuildingsActivity store = Robolectric.buildActivity(StoreMoneyBuildingsActivity.class).setup().get();
        tutorial.currentSection.onActivityReady(store);
        for (long end = System.currentTimeMillis() + 5000; popups() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, popups());

        store.finish();
        tutorial.active = false;
        assertEquals(0, popups());
    }

    private static long popups() {
        return Arrays.stream(WindowManagerGlobal.getInstance().getViewRootNames()).filter(n -> n.startsWith("PopupWindow")).count();
    }
}
