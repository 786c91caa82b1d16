/*
 * Drives ScratcherMainActivity with a card built in code: one money prize worth 100 whose item id
 * 1 is the card's prize. The card is laid out at 800x480 by showCard. The tests cover scratching
 * by strokes and by taps, the win dialog, the exits for a missing card and for art that fails to
 * load, and how ScratcherPayoutTabActivity splits seven prizes into rows. The payout test first
 * installs the shipped database.
 */
package jp.talveren.rpgplus.common.activity.scratcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Arrays;

import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import unnamed.DisplayItem;
import unnamed.ScratcherWinDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratcherMainActivityTest {

    @Test
    public void aBoughtCardShowsOnScreenAndScratchesToItsPrize() {
        ScratcherMainActivity activity = showCard();

        // The card's art has room to draw (its first draw starts its load), and a finger swept
        // over the card on screen, row by row, scratches it off.
        View background = activity.findViewById(R.id.background_imageview);
        assertTrue(background.getWidth() > 0 && background.getHeight() > 0);
        int[] at = new int[2];
        activity.scratcherImage.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Rows start at y 5 and step by 20. In each row, x runs from 0 to the full width in steps
        // of 10. A 200-high card gets rows at 5, 25 and so on up to 185, ten strokes in all.
        for (int y = 5; y < activity.scratcherImage.getHeight(); y += 20) {
            for (int x = 0; x <= activity.scratcherImage.getWidth(); x += 10) {
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y, 0));
            }
            // Every row ends with a release at the right edge, so each row is a separate stroke.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + activity.scratcherImage.getWidth(), at[1] + y, 0));
        }
        assertTrue(activity.scratched);

        // The prize shows in the dialog that follows, under its "You won:".
        View won = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        won.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        won.layout(0, 0, 800, 480);
        // The prize label lives inside the currency view. Its "$100" comes from the money item's
        // quantity of 100.
        TextView prize = (TextView) won.findViewById(R.id.scratcher_currency_view).findViewById(R.id.title_textview);
        assertEquals("$100", prize.getText().toString());
        // isShown together with a positive height shows that the label is actually laid out in the
        // measured dialog, not merely holding text.
        assertTrue(prize.isShown() && prize.getHeight() > 0);
        TextView title = (TextView) won.findViewById(R.id.you_received_text);
        assertEquals("You won:", title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0);
    }

    @Test
    public void startedWithoutACardTheScreenCloses() {
        // The extras bundle is empty and has no SCRATCHER_KEY, so the screen has no card to show.
        ScratcherMainActivity activity = Robolectric.buildActivity(ScratcherMainActivity.class,
                new Intent().putExtras(new Bundle())).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardWhoseArtCannotLoadClosesWithItsWaitDialog() {
        ScratcherMainActivity activity = showCard();
        // Captured before the failure, so the test can check this same dialog after it closes.
        Dialog wait = ShadowDialog.getLatestDialog();

        // Neither the card's own background nor the shared one loads.
        activity.new AssetLoadListener(false).onLoadingFailed(0, null);

        assertTrue(activity.isFinishing());
        assertFalse(wait.isShowing());
    }

    @Test
    public void sevenPrizesInThePayoutTableFillARowAndOneMore() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        ArrayList<ScratcherItem> prizes = new ArrayList<ScratcherItem>();
        // Seven money prizes worth 100 to 700, each needing three matches.
        for (int i = 1; i <= 7; i++) {
            ScratcherItem money = new ScratcherItem();
            money.scratcherItemId = i;
            money.type = "money";
            money.quantity = 100 * i;
            money.numMatches = 3;
            prizes.add(money);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScratcherPayoutTabActivity.class)
                .putParcelableArrayListExtra(ScratcherPayoutTabActivity.INTENT_EXTRA_SCRATCHER_ITEMS, prizes);
        ScratcherPayoutTabActivity activity = Robolectric.buildActivity(ScratcherPayoutTabActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.payout_table_list);
        // The adapter is set later, so the loop runs posted main-looper tasks every 10 ms and
        // gives up after 500 tries, about five seconds.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListAdapter rows = list.getAdapter();
        // Two rows hold the seven prizes. The last row's second panel is invisible, so that row
        // holds only the seventh prize.
        assertEquals(2, rows.getCount());
        ViewGroup lastRow = (ViewGroup) rows.getView(1, null, list);
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.include_scratcher_panel_item_1).getVisibility());
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.include_scratcher_panel_item_2).getVisibility());
    }

    @Test
    public void aWonItemWithoutItsScratcherPrizeStillClosesFromOkay() {
        // Built on a bare Item rather than one of the card's scratcher items, so the okay button
        // has to work with no matching prize.
        ScratcherWinDialog won = new ScratcherWinDialog(showCard(), new DisplayItem(new Item()));
        won.show();

        won.findViewById(R.id.okay_button).performClick();

        assertFalse(won.isShowing());
    }

    /** A bought card with a money prize, shown on an 800x480 screen. */
    private static ScratcherMainActivity showCard() {
        PlayerScratcher card = new PlayerScratcher();
        card.scratcher = new Scratcher();
        card.scratcher.baseCacheKey = "lucky";
        // Three of the six symbols are "money", matching the numMatches the payout test uses for a
        // win.
        card.scratcherCombo = new ArrayList<String>(Arrays.asList("money", "money", "money", "gun", "car", "armor"));
        ScratcherItem money = new ScratcherItem();
        money.scratcherItemId = 1;
        money.type = "money";
        money.quantity = 100;
        card.scratcherItems.add(money);
        // This id matches the money prize's scratcherItemId, which makes money the card's prize.
        card.scratcherItemId = 1;
        ScratcherMainActivity activity = Robolectric.buildActivity(ScratcherMainActivity.class,
                new Intent().putExtra(ScratcherMainActivity.SCRATCHER_KEY, card)).setup().get();
        // Laying out at 800x480 gives the card image a real size and window position, which the
        // touch tests add to their offsets.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);
        return activity;
    }

    @Test
    public void tapsThatNeverTouchTheTopLeftCornerLeaveTheCardUnscratched() {
        ScratcherMainActivity activity = showCard();
        int[] at = new int[2];
        activity.scratcherImage.getLocationInWindow(at);
        int width = activity.scratcherImage.getWidth();
        int height = activity.scratcherImage.getHeight();
        long t = SystemClock.uptimeMillis();
        // Single taps all over the card except its top left corner: each tap is a touch with no
        // stroke behind it, so it scratches only where the finger is.
        for (int y = 5; y < height; y += 10) {
            for (int x = 5; x < width; x += 10) {
                if (x < width / 3 + 20 && y < height / 2 + 20) {
                    continue;
                }
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
            }
        }
        // None of these single taps sets scratched, even though they cover most of the card.
        assertFalse(activity.scratched);
    }
}
