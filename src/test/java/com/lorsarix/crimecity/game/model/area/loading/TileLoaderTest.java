/*
 * Builds a tile loader from a one-row terrain grid and checks which image it picks for the
 * cobblestone road block.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import static org.junit.Assert.assertEquals;

import com.lorsarix.crimecity.datamodel.PlayerAreaInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A hood's terrain grid becomes its 4x4 floor tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TileLoaderTest {

    @Test
    public void aCobblestoneRoadBlockIsDrawnAsARoad() {
        ArrayList<ArrayList<Integer>> terrain = new ArrayList<ArrayList<Integer>>();
        // city road (11) beside cobblestone road (12)
        terrain.add(new ArrayList<Integer>(Arrays.asList(11, 12)));

        // Only the terrain is given. The other two parts of the area info are null.
        TileLoader loader = new TileLoader(new PlayerAreaInfo(null, null, terrain));

        // The test expects the tile at index 1 to belong to the cobblestone block and to carry the
        // city road through image.
        assertEquals("City_Road_Thru_4x4_NE", loader.mTiles.get(1).mImageName);
    }
}
