/*
 * Keeps a column-major grid of map tiles. Each tile definition is written into every in-bounds
 * cell it covers, with a separate copy in each cell. Objects are placed by storing them on every
 * covered tile, which also marks the tile not NPC-walkable, and removal places null the same way.
 * isColliding checks bounds, tile flags and occupancy for a proposed area before a placement.
 * expandTo returns a larger grid that keeps the existing tiles and uses new tiles only to fill
 * empty cells.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCMapObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapGrid {
    /**
     * Indexed as [column][row]. A cell stays null where no tile covers it.
     */
    private final CCMapTile[][] mGrid;
    public final int mWidth;
    public final int mHeight;
    public final boolean mIsHometown;

    public MapGrid(final boolean isHomeTown, final List<CCMapTile> tiles, final int numCols, final int numRows) {
        mIsHometown = isHomeTown;
        mWidth = numCols;
        mHeight = numRows;
        // With dimensions {numCols, numRows}, this creates a rectangular
        // CCMapTile[numCols][numRows] with every cell null.
        mGrid = (CCMapTile[][]) Array.newInstance(CCMapTile.class, new int[] {
                numCols, numRows
        });

        for (final CCMapTile tile : tiles) {
            addTile(tile);
        }
    }

    /**
     * Returns a new location and leaves mapLocation unchanged. The column drops when the
     * direction's degrees are at least WEST's and rises when they lie between EAST's and SOUTH's.
     * The row drops when the degrees are at most EAST's and rises when they lie between SOUTH's
     * and WEST's. The result is null for INVALID or for a neighbour outside the grid.
     */
    public CCMapLocation getAdjacentLocation(final CCMapLocation mapLocation, final CCMapDirection direction) {

        if (direction == CCMapDirection.INVALID) {
            return null;
        }

        final CCMapLocation location = new CCMapLocation(mapLocation.mColumn, mapLocation.mRow);

        final int degrees = direction.degrees;

        if (degrees >= CCMapDirection.WEST.degrees) {
            location.mColumn -= 1;
        } else if ((degrees >= CCMapDirection.EAST.degrees) && (degrees <= CCMapDirection.SOUTH.degrees)) {
            location.mColumn += 1;
        }

        if ((degrees <= CCMapDirection.EAST.degrees)) {
            location.mRow -= 1;
        } else if ((degrees >= CCMapDirection.SOUTH.degrees) && (degrees <= CCMapDirection.WEST.degrees)) {
            location.mRow += 1;
        }

        if (location.mColumn < 0 || location.mRow < 0 || location.mColumn >= mWidth
                || location.mRow >= mHeight) {
            return null;
        }

        return location;
    }

    /**
     * Throws if either dimension would shrink. Example: going from 10×10 to 12×10 copies columns
     * 0–9, and newTiles then fill columns 10–11 and any old cell that was still null. Existing
     * cells always win over newTiles.
     */
    public MapGrid expandTo(final int numCols, final int numRows, final List<CCMapTile> newTiles) {

        if (numCols < mWidth || numRows < mHeight) {
            throw new IllegalStateException("Invalid expansion " + mWidth + " x " + mHeight
                    + " -> " + numCols + " x " + numRows);
        }

        // An empty tile list leaves every cell of the new grid null, ready for the copy below.
        final MapGrid grid = new MapGrid(mIsHometown, Collections.<CCMapTile> emptyList(), numCols, numRows);

        // blit existing tiles over
        for (int i = 0; i < mWidth; ++i) {
            // Copies only the first mHeight entries of each old column, so cells in added rows
            // stay null for newTiles. The tile objects themselves are shared with this grid, not
            // duplicated.
            System.arraycopy(mGrid[i], 0, grid.mGrid[i], 0, mHeight);
        }

        for (final CCMapTile tile : newTiles) {
            grid.addTileIfAbsent(tile);
        }
        return grid;
    }

    /**
     * The first covered cell gets the passed instance, and each later cell gets a fresh copy.
     * Cells past the right or bottom edge are skipped. A negative top-left is not checked and must
     * not be passed.
     */
    public void addTile(CCMapTile tile) {
        final CCMapLocation topLeft = tile.mLocation;
        final CCMapSize size = tile.mTileSize;

        for (int col = 0; col < size.mWidth; ++col) {
            for (int row = 0; row < size.mHeight; ++row) {
                if (((topLeft.mColumn + col) >= mWidth) ||
                        ((topLeft.mRow + row) >= mHeight)) {
                    continue;
                }

                mGrid[topLeft.mColumn + col][topLeft.mRow + row] = tile;
                tile = tile.copy();
            }
        }
    }

    /**
     * Works like addTile but writes only into null cells. A copy is taken only after the current
     * instance has been stored, so the original goes to the first empty cell.
     */
    private void addTileIfAbsent(CCMapTile tile) {
        final CCMapLocation topLeft = tile.mLocation;
        final CCMapSize size = tile.mTileSize;

        for (int col = 0; col < size.mWidth; ++col) {
            for (int row = 0; row < size.mHeight; ++row) {
                if (((topLeft.mColumn + col) >= mWidth) ||
                        ((topLeft.mRow + row) >= mHeight)) {
                    continue;
                }

                if (mGrid[topLeft.mColumn + col][topLeft.mRow + row] == null) {
                    mGrid[topLeft.mColumn + col][topLeft.mRow + row] = tile;
                    tile = tile.copy();
                }
            }
        }
    }

    /**
     * Any location outside 0..mWidth-1 by 0..mHeight-1 gives null instead of an index exception.
     */
    public CCMapTile getTileAt(final CCMapLocation loc) {
        final int locColumn = loc.mColumn;
        final int locRow = loc.mRow;

        return ((locColumn < mWidth) && (locColumn >= 0) &&
                (locRow < mHeight) && (locRow >= 0)) ? mGrid[locColumn][locRow] : null;
    }

    public CCMapTile getTileAt(final int col, final int row) {
        return ((col < mWidth) && (col >= 0) &&
                (row < mHeight) && (row >= 0)) ? mGrid[col][row] : null;
    }

    public void clear() {
        for (int col = 0; col < mWidth; ++col) {
            for (int row = 0; row < mHeight; ++row) {
                mGrid[col][row] = null;
            }
        }
    }

    public void placeObjects(List<CCMapObject> objs) {
        for (final CCMapObject obj : objs) {
            place(obj, obj.mMapArea);
        }
    }

    public void placeObject(CCMapObject obj) {
        place(obj, obj.mMapArea);
    }

    public void removeObject(CCMapObject obj) {
        place(null, obj.mMapArea);
    }

    /**
     * Covers columns loc.mColumn to loc.mColumn+width-1 and the matching rows. Example: an area at
     * (3,4) of size 2×2 touches (3,4), (3,5), (4,4) and (4,5). Cells past the right or bottom edge
     * and null tiles are skipped. The start location must not be negative.
     */
    public void place(final CCMapObject obj, final CCMapArea atArea) {
        final CCMapLocation loc = atArea.mLocation;
        final CCMapSize size = atArea.mSize;

        final int holdColumn = loc.mColumn + size.mWidth;
        final int holdRow = loc.mRow + size.mHeight;

        for (int i = loc.mColumn; i < holdColumn; ++i) {
            for (int j = loc.mRow; j < holdRow; ++j) {
                if ((i >= mWidth) || (j >= mHeight)) {
                    continue;
                }

                final CCMapTile tile = mGrid[i][j];
                if (tile != null) {
                    tile.mObject = obj;
                    tile.mNpcWalkable = false;
                }
            }
        }
    }

    public void debug() {
        final StringBuilder buf = new StringBuilder();

        for (int col = 0; col < mWidth; ++col) {
            for (int row = 0; row < mHeight; ++row) {
                final CCMapTile t = mGrid[col][row];
                final CCMapObject obj = (t != null) ? t.mObject : null;
                if (obj instanceof CCMapPlayerProp) {
                    buf.append("P");
                } else if (obj instanceof CCMapPlayerBuilding) {
                    buf.append("B");
                } else {
                    buf.append("X");
                }
            }
            buf.setLength(0);
        }
    }

    /**
     * The points are not bounds-checked against the grid and come out column by column. Example:
     * an area at (2,3) of size 2×1 gives (2,3) and then (3,3).
     */
    public List<PointF> coordinatesInArea(final CCMapArea area) {
        final int left = area.mLocation.mColumn;
        final int top = area.mLocation.mRow;

        final List<PointF> ret = new ArrayList<PointF>();

        for (int i = 0; i < area.mSize.mWidth; ++i) {
            for (int j = 0; j < area.mSize.mHeight; ++j) {
                ret.add(new PointF(left + i, top + j));
            }
        }

        return ret;
    }

    public void moveObject(final CCMapObject obj, final CCMapArea currentArea,
            final CCMapArea newArea) {

        // Clearing must come first. If the order were reversed, cells shared by both areas would
        // end up null instead of holding obj.
        place(null, currentArea); // clean up currentArea
        place(obj, newArea); // place new area
    }

    /**
     * A location off the grid, or a cell with no tile, counts as not walkable.
     */
    public boolean isTileNpcWalkable(final CCMapLocation location) {
        final CCMapTile tile = getTileAt(location);
        return (tile != null ? tile.mNpcWalkable : false);
    }

    public boolean isTileNpcWalkable(final int x, final int y) {
        final CCMapTile tile = getTileAt(x, y);
        return (tile != null ? tile.mNpcWalkable : false);
    }

    /**
     * A building needs every covered tile to be buildable, and any other object needs every
     * covered tile to be propable. A tile already holding an object equal to obj does not collide,
     * so an object can be checked at an area that overlaps its own current cells.
     */
    public boolean isColliding(final CCMapObject obj, final CCMapArea atArea) {

        final boolean isBuilding = (obj instanceof CCMapPlayerBuilding);
        final CCMapLocation loc = atArea.mLocation;
        final CCMapSize size = atArea.mSize;

        final int leftCol = loc.mColumn;
        final int topRow = loc.mRow;

        // Example: an area at (5,5) of size 2×3 gives maxCol 5+2-1 = 6 and maxRow 5+3-1 = 7, so
        // columns 5–6 and rows 5–7 are checked.
        final int maxCol = leftCol + size.mWidth - 1;
        final int maxRow = topRow + size.mHeight - 1;

        // Any part past an edge of the grid counts as a collision.
        if ((leftCol < 0) || (topRow < 0) || (maxCol >= mWidth) || (maxRow >= mHeight)) {
            return true;
        }

        for (int i = leftCol; i <= maxCol; ++i) {
            for (int j = topRow; j <= maxRow; ++j) {
                final CCMapTile tile = mGrid[i][j];
                if ((tile == null) ||
                        (isBuilding ? !tile.mIsBuildable : !tile.mIsPropable) ||
                        ((tile.mObject != null) && !tile.mObject.equals(obj))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Assigns the same subdivision to every cell. Every cell must hold a tile, or a
     * NullPointerException is thrown.
     */
    public void addSimpleSubdivision(final CDSubdivision subdivision) {
        for (int i = 0; i < mWidth; ++i) {
            for (int j = 0; j < mHeight; ++j) {
                final CCMapTile tile = mGrid[i][j];
                tile.mSubdivision = subdivision;
            }
        }
    }
}
