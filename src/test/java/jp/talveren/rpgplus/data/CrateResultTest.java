/*
 * Covers crate rarity from end to end. A CrateResult's tag is deserialized and resolved to a
 * Rarity, and the received-items adapter shows a card's rarity key. On the shipped database, every
 * prize listed under a rarity resolves to that rarity. The common, uncommon and rare percentages
 * add to 100, and one shared CrateOdds gives each crate the same odds a fresh one would.
 */
package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.databaserow.CrateItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTable;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import unnamed.CrateOdds;
import unnamed.CrateReceivedAdapter;
import unnamed.ItemCardData;
import unnamed.Rarity;
import unnamed.ResourceLookup;

/**
 * A crate's result carries the rarity tag of the item it gave; the tag resolves to a rarity,
 * anything but common and uncommon counting as rare, and the received item's card shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrateResultTest {

    /**
     * Unknown properties are ignored so that the JSON need only carry CrateResult's fields. Only
     * the tag changes between calls.
     */
    private static Rarity rarityOf(String tag) throws Exception {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        CrateResult result = mapper.readValue(
                "{\"mystery_group_id\":3,\"object_id\":17,\"quantity\":1,\"type\":\"item\",\"tag\":\"" + tag + "\"}",
                CrateResult.class);
        return result.getRarityType();
    }

    @Test
    public void tagResolvesToRarity() throws Exception {
        assertEquals(Rarity.COMMON, rarityOf(Rarity.COMMON.key));
        assertEquals(Rarity.UNCOMMON, rarityOf(Rarity.UNCOMMON.key));
        assertEquals(Rarity.RARE, rarityOf(Rarity.RARE.key));
        // The legendary key folds into RARE, so only three rarities come out of a tag.
        assertEquals(Rarity.RARE, rarityOf(Rarity.LEGENDARY.key));
    }

    @Test
    public void receivedItemCardShowsItsRarity() {
        // These lookup classes are set as the application sets them at start, because the adapter
        // resolves ids, drawables, colours and strings by name.
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.drawableClass = R.drawable.class;
        ResourceLookup.colorClass = R.color.class;
        ResourceLookup.stringClass = R.string.class;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The card wraps an empty Item row. Only its rarity key is set, and that is all the
        // assertion reads.
        ItemCardData card = new ItemCardData(new Item());
        card.setKey(Rarity.RARE.key);

        // Passing a null convertView makes the adapter inflate a new cell, with a FrameLayout as
        // its parent.
        View cell = new CrateReceivedAdapter(activity, Collections.singletonList(card)).getView(0, null, new FrameLayout(activity));

        // The rarity text view shows the key string itself.
        assertEquals(Rarity.RARE.key, ((TextView) cell.findViewById(R.id.rarity_textview)).getText().toString());
    }

    /**
     * The shipped crates' prizes: a won prize reads the rarity of the Info column that lists it, and the
     * card's common, uncommon and rare odds add up to all of the prizes.
     */
    @Test
    public void shippedCratePrizesReadTheirInfoRarityAndTheOddsAddUp() throws Exception {
        // Each test opens its own temporary copy and closes it in finally, even when an assertion
        // fails.
        DatabaseAgent agent = CustomCrimeCityDatabaseTableTest.openShippedDatabase();
        try {
            CustomCrimeCityDatabaseTable table = new CustomCrimeCityDatabaseTable();
            // Each of crates 4 and 900 is checked against every rarity in turn.
            for (int crate : new int[] {4, 900}) {
                for (Rarity rarity : Rarity.values()) {
                    // The prizes fetched under a rarity must resolve back to that same rarity
                    // through their tag.
                    for (CrateItem prize : table.getCrateItems(agent.adapter, crate, rarity)) {
                        assertEquals(rarity, rarityOf(prize.mTag));
                    }
                }
                List<CrateItem> prizes = table.getCrateItems(agent.adapter, crate);
                CrateOdds odds = new CrateOdds(null);
                // Only the common, uncommon and rare percentages are summed, and together they
                // must give 100 over the crate's full prize list.
                assertEquals(100, odds.getTagPercent(Rarity.COMMON, prizes) + odds.getTagPercent(Rarity.UNCOMMON, prizes)
                        + odds.getTagPercent(Rarity.RARE, prizes));
            }
        } finally {
            agent.close();
        }
    }

    /** One odds helper shows two shipped crates in turn: each gets its own odds, not the first one's. */
    @Test
    public void oneOddsHelperShowsEachShippedCratesOwnOdds() throws Exception {
        DatabaseAgent agent = CustomCrimeCityDatabaseTableTest.openShippedDatabase();
        try {
            CustomCrimeCityDatabaseTable table = new CustomCrimeCityDatabaseTable();
            // One instance serves crate 4 and then crate 3. A fresh CrateOdds per comparison is
            // the reference, so odds held over from crate 4 would fail on crate 3.
            CrateOdds shared = new CrateOdds(null);
            for (int crate : new int[] {4, 3}) {
                List<CrateItem> prizes = table.getCrateItems(agent.adapter, crate);
                for (Rarity rarity : Rarity.values()) {
                    assertEquals(new CrateOdds(null).getTagPercent(rarity, prizes), shared.getTagPercent(rarity, prizes));
                }
            }
        } finally {
            agent.close();
        }
    }
}
