/*
 * Checks that a two by two hood grid with no tiles returns no location for a step past its edge,
 * and that it reports an area starting at column -1 as colliding.
 */
package com.lorsarix.crimecity.game.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hood grid keeps placement and walking inside its columns and rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapGridTest {

    private final MapGrid grid = new MapGrid(true, Collections.<CCMapTile>emptyList(), 2, 2);

    @Test
    public void aStepOffTheLastColumnAndRowHasNoLocation() {
        // From (1, 1), the last cell of the grid, a step south has no cell to land on, so the
        // result is null.
        assertNull(grid.getAdjacentLocation(new CCMapLocation(1, 1), CCMapDirection.SOUTH));
    }

    @Test
    public void anAreaPastTheLeftEdgeCollides() {
        CCMapArea area = new CCMapArea();
        area.mLocation = new CCMapLocation(-1, 0);
        area.mSize = new CCMapSize(1, 1);

        assertTrue(grid.isColliding(null, area));
    }
}
