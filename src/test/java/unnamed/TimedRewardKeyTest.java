package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * A goal item purchase is keyed by the row with the owned count and the required count: it buys
 * the difference, and two keys match only for the same kind of row, id and counts.
 */
public class TimedRewardKeyTest {

    @Test
    public void buysTheMissingCount() {
        assertEquals(3, new TimedRewardKey(new Item(), 2, 5).duration);
    }

    @Test
    public void matchesSameKindIdAndCountsOnly() {
        TimedRewardKey item = new TimedRewardKey(new Item(), 2, 5);
        assertTrue(item.equals(new TimedRewardKey(new Item(), 2, 5)));
        assertFalse(item.equals(new TimedRewardKey(new Building(), 2, 5)));
        assertFalse(item.equals(new TimedRewardKey(new Item(), 1, 5)));
    }
}
