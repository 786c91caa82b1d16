package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Rarity;

/**
 * A crate's result carries the rarity tag of the item it gave; the tag resolves to a rarity,
 * anything but common and uncommon counting as rare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrateResultTest {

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
        assertEquals(Rarity.RARE, rarityOf(Rarity.LEGENDARY.key));
    }
}
