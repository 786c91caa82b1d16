/*
 * Tests the store screens. Several tests install the shipped database, set the player in the
 * shared game state before building an activity, and turn the tutorial on with its
 * buy-money-building section to check its popups and which cards take taps. Loops bounded by a
 * five-second wall clock keep idling the main looper until a condition holds, since the store's
 * items arrive from background work. Three helpers support them: card searches the view tree for a
 * named building's card, tapAll sends a down and an up touch to every shown view of a card, and
 * popups counts the open popup windows.
 */
package jp.talveren.rpgplus.game.activities.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import java.time.Duration;
import java.util.Arrays;

import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GameState;
import unnamed.ItemCardData;
import unnamed.ResourceLookup;
import unnamed.TutorialManager;
import unnamed.TutorialSection;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test
    public void tappingACategorySlotOpensItsStore() {
        // As the application does at start: the slots are looked up by name.
        ResourceLookup.idClass = R.id.class;
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();

        // With no sale on offer, the second slot is the money buildings store.
        store.findViewById(R.id.store_button_1).performClick();

        // getNextStartedActivity returns the intent the click started; if nothing was started it
        // returns null and the test ends in a NullPointerException.
        assertEquals(StoreMoneyBuildingsActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tutorial step 20: its bubble and the arrow at the Laundromat card go when the store closes. */
    @Test
    public void theBuyStepsArrowGoesWithTheStore() throws Exception {
        // Puts the shipped game database in place so the store can read its rows.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameState.getInstance().player.player.mLevel = 1;
        TutorialManager tutorial = TutorialManager.getInstance();
        // The tutorial flags are set on the shared manager before the store is built, so the store
        // starts inside the tutorial step.
        tutorial.active = true;
        tutorial.currentSection = TutorialSection.createSection(TutorialSection.BUY_MONEY_BUILDING);
        StoreMoneyBuildingsActivity store = Robolectric.buildActivity(StoreMoneyBuildingsActivity.class).setup().get();
        // onActivityReady is called by hand with the store; the loop below waits for the two
        // popups that follow.
        tutorial.currentSection.onActivityReady(store);
        // Each pass idles 100 ms of looper time and sleeps 20 ms, until two popups show or five
        // seconds pass.
        for (long end = System.currentTimeMillis() + 5000; popups() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, popups());

        // Both popups must be gone after the store finishes; the tutorial flag is cleared before
        // the count so it does not carry into later tests.
        store.finish();
        tutorial.active = false;
        assertEquals(0, popups());
    }

    /** Tutorial step 20: a finger anywhere on another card than the Laundromat's buys nothing; on the Laundromat's it buys. */
    @Test
    public void theBuyStepsOtherCardsTakeNoTap() throws Exception {
        ResourceLookup.idClass = R.id.class;
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameState.getInstance().player.player.mLevel = 1;
        GameState.getInstance().player.player.mClanSize = 1;
        TutorialManager.getInstance().active = true;
        TutorialManager.getInstance().currentSection = TutorialSection.createSection(TutorialSection.BUY_MONEY_BUILDING);
        StoreMoneyBuildingsActivity store = Robolectric.buildActivity(StoreMoneyBuildingsActivity.class).setup().get();

        // Waits up to five seconds for the Pizza Parlor card to be in the list.
        for (long end = System.currentTimeMillis() + 5000; card(store.listView, "Pizza Parlor") == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Every shown view of that card is tapped, and none may open a dialog or close the store.
        tapAll(card(store.listView, "Pizza Parlor"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(store.isFinishing());
        tapAll(card(store.listView, "Laundromat"));
        // A buy on the allowed card either finishes the store or shows a dialog, and either
        // outcome passes.
        assertTrue(store.isFinishing() || ShadowDialog.getLatestDialog() != null);
        TutorialManager.getInstance().active = false;
    }

    /** A tab left while its items load keeps them; the tab shown then keeps its own. */
    @Test
    public void aTabLeftWhileLoadingGivesTheNextTabNoneOfItsItems() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mLevel = 99;
        StoreEquipmentActivity store = Robolectric.buildActivity(StoreEquipmentActivity.class).setup().get();
        // Waits until the adapter has items; on the first tab the first one must be a gun.
        for (long end = System.currentTimeMillis() + 5000; store.adapter.getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("gun", store.adapter.getItemAt(0).getItem().mType);

        // Melee loads; the guns tab is back before the loaded melee items arrive.
        TabHost tabs = store.getTabHost();
        // Tab 1 is the melee tab, and switching to it starts its load.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Spins with 20 ms sleeps as long as the main looper has nothing queued, and stops once
        // work is queued but not yet run, or after five seconds.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // the melee items are loaded once their hand-over waits on the main thread
        }
        // Returns to the guns tab before the queued melee items are handled; the idle that follows
        // runs them.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The list must still start with a gun, so the late melee items must not have replaced the
        // guns tab's items.
        assertEquals("gun", store.adapter.getItemAt(0).getItem().mType);
    }

    /**
     * Depth-first search from v for a top or bottom item card whose tag's building name equals the
     * given name; it returns the first match, or null. A card view with a null tag throws
     * NullPointerException, and one whose tag is not an ItemCardData throws ClassCastException.
     */
    private static View card(View v, String building) {
        if ((v.getId() == R.id.top_item || v.getId() == R.id.bottom_item) && building.equals(((ItemCardData) v.getTag()).getBuilding().mName)) {
            return v;
        }
        // The loop condition checks instanceof, so a leaf ends at once and children are searched
        // in index order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View card = card(((ViewGroup) v).getChildAt(i), building);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** A finger's tap on each shown view of the card. */
    private static void tapAll(View v) {
        // Children come first and the view itself last, so inner views are tapped before the card
        // that holds them.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapAll(((ViewGroup) v).getChildAt(i));
        }
        // isShown needs the view and all of its ancestors to be visible, so hidden views get no
        // tap.
        if (v.isShown()) {
            // The coordinates are the view's own centre, because dispatchTouchEvent on a view
            // takes its local coordinates; the up event 50 ms later completes the tap.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            // Idling after each tap lets posted click handling run before the next view is
            // touched.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long popups() {
        // Counts the root names in WindowManagerGlobal that start with PopupWindow; each open
        // popup adds one.
        return Arrays.stream(WindowManagerGlobal.getInstance().getViewRootNames()).filter(n -> n.startsWith("PopupWindow")).count();
    }
}
