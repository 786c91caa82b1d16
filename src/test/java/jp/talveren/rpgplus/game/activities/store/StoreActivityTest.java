package jp.talveren.rpgplus.game.activities.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResourceIds2;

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
}
