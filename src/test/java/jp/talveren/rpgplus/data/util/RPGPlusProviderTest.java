/*
 * Registers RPGPlusProvider under Robolectric, bulk-inserts NPC outfit, NPC and outfit-option rows
 * through a ContentResolver, then reads them back through the RPGDataDictionary singleton: by id,
 * by a DataQuery filter with ordering, and by a two-column filter. The outfit row with id 7
 * matches each NPC's NPC_OUTFIT_ID, and the read of Vinnie is expected to come back with that
 * outfit filled into npcOutfit.
 */
package jp.talveren.rpgplus.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Npc;
import jp.talveren.rpgplus.data.NpcOutfit;
import jp.talveren.rpgplus.data.OutfitOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DataQuery;

/** Cached rows written through the program's content provider and read back through the data dictionary. */
@RunWith(RobolectricTestRunner.class)
public class RPGPlusProviderTest {

    /**
     * Builds one NPC row in which only id, name and area vary; every other column, including
     * outfit 7, gets the same fixed value in each row.
     */
    private static ContentValues npc(int id, String name, int areaId) {
        ContentValues values = new ContentValues();
        values.put(Npc.COLUMNS.ID.getColumnName(), id);
        values.put(Npc.COLUMNS.NAME.getColumnName(), name);
        values.put(Npc.COLUMNS.AREA_ID.getColumnName(), areaId);
        values.put(Npc.COLUMNS.BASE_CACHE_KEY.getColumnName(), "npc_" + id);
        values.put(Npc.COLUMNS.DEFENSE.getColumnName(), 10);
        values.put(Npc.COLUMNS.GENDER.getColumnName(), "male");
        values.put(Npc.COLUMNS.IS_AVAILABLE.getColumnName(), 1);
        values.put(Npc.COLUMNS.NPC_OUTFIT_ID.getColumnName(), 7);
        values.put(Npc.COLUMNS.VERSION.getColumnName(), "cc_20140818_37783");
        return values;
    }

    @Test
    public void readsRowsByIdAndByCriteriaWithTheRowsTheyReferTo() {
        // Binds the provider to this authority so the bulkInsert calls on the Npc, NpcOutfit and
        // OutfitOption content URIs reach it.
        Robolectric.setupContentProvider(RPGPlusProvider.class, "com.lorsarix.crimecity.provider.RPGPlusProvider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues outfit = new ContentValues();
        outfit.put(NpcOutfit.COLUMNS.ID.getColumnName(), 7);
        outfit.put(NpcOutfit.COLUMNS.GENDER.getColumnName(), "male");
        outfit.put(NpcOutfit.COLUMNS.HAIR.getColumnName(), "mohawk");
        outfit.put(NpcOutfit.COLUMNS.VERSION.getColumnName(), "cc_20140818_37783");
        resolver.bulkInsert(NpcOutfit.CONTENT_URI, new ContentValues[] { outfit });
        // bulkInsert returns the number of rows inserted, so 3 shows that none of the three NPCs
        // was dropped.
        assertEquals(3, resolver.bulkInsert(Npc.CONTENT_URI,
                new ContentValues[] { npc(1, "Vinnie", 2), npc(2, "Sal", 2), npc(3, "Lou", 3) }));

        Npc vinnie = RPGDataDictionary.getInstance().findById(Npc.class, 1);
        assertEquals("Vinnie", vinnie.name);
        assertEquals("mohawk", vinnie.npcOutfit.hair);
        // An id with no row yields null rather than an exception.
        assertNull(RPGDataDictionary.getInstance().findById(Npc.class, 99));

        // AREA_ID 2 matches Vinnie (id 1) and Sal (id 2); ordering by ID with false gives
        // descending order, which is why Sal comes first.
        ArrayList<Npc> area2 = RPGDataDictionary.getInstance().findAllByQuery(Npc.class,
                new DataQuery(Npc.COLUMNS.AREA_ID, 2).orderBy(Npc.COLUMNS.ID, false));
        assertEquals("Sal", area2.get(0).name);
        assertEquals(2, area2.size());
        // and() narrows the same filter, so area 2 together with name Vinnie leaves one row.
        assertEquals(1, RPGDataDictionary.getInstance().findAllByQuery(Npc.class,
                new DataQuery(Npc.COLUMNS.AREA_ID, 2).and(Npc.COLUMNS.NAME, "Vinnie")).size());

        ContentValues hat = new ContentValues();
        // Every OutfitOption column is first set to 5, which fills each column the table has and
        // makes the id 5; NAME and VERSION are then overwritten with text.
        for (OutfitOption.COLUMNS column : OutfitOption.COLUMNS.values()) {
            hat.put(column.getColumnName(), 5);
        }
        hat.put(OutfitOption.COLUMNS.NAME.getColumnName(), "red");
        hat.put(OutfitOption.COLUMNS.VERSION.getColumnName(), "cc_20140818_37783");
        resolver.bulkInsert(OutfitOption.CONTENT_URI, new ContentValues[] { hat });
        assertEquals("red", RPGDataDictionary.getInstance().findById(OutfitOption.class, 5).name);
    }
}
