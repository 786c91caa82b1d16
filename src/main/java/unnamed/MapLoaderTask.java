/*
 * Builds the tile lists and TileGrid for an area in one of two ways, chosen by constructor. From a
 * grid of integer cell codes, buildGrid picks a 4×4 base tile per cell, writes roads, their
 * surrounding sidewalk ring and intersection crosswalks into a working grid of 2×2 cells per
 * source cell, then adds 2×2 overlay tiles read back from that grid. From an XML map, the inner
 * loader asks the asset store for the file, parses Map, Avatar and Flooring elements into size,
 * avatarPosition and tiles, and unrolls each flooring into 1×1 cellTiles before building the grid.
 * Parse failures are kept in error, and the XML path reports completion through the supplied
 * callback.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.common.callbacks.AssetParser;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds the map tiles of an area, either from a player's cell data or from an XML map definition.
 */
public final class MapLoaderTask {

        /**
         * Assigned by buildGrid in the cell-data path or at the end of parse in the XML path; in
         * the XML path it stays unset until the file is delivered and parsed, and a caught parse
         * exception leaves it unset.
         */
        public volatile TileGrid grid;
    /**
     * Only the XML path writes this, from the Avatar element's x and y; the cell-data path leaves
     * it at (0, 0).
     */
    public GridPoint avatarPosition = new GridPoint(0, 0);
    /**
     * Set by parse when XML reading fails, cleared by takeError and by the one reload in
     * onAssetLoaded; hasError reads it without clearing.
     */
    private Exception error = null;
    /**
     * Every tile to draw: in the cell-data path the 4×4 base tiles plus the 2×2 sidewalk and
     * crosswalk overlays, in the XML path one entry per distinct Flooring group.
     */
    public Vector<MapTile> tiles = new Vector<MapTile>();
    /**
     * Map size in tile units: four times the row count and the first row's length in the cell-data
     * path, the Map element's width and height in the XML path.
     */
    public Size size = new Size(0, 0);
    /**
     * Tiles of the base layer; tiles loaded from XML are unrolled here into single cells.
     */
    public Vector<MapTile> cellTiles = new Vector<MapTile>();

    /**
     * Builds the map from a player's cell data.
     *
     * @param playerDataBundle
     */
    public MapLoaderTask(PlayerDataBundle playerDataBundle) {
        // The outer list is indexed by i and the inner lists by j; it must hold at least one row,
        // since buildGrid reads the first row's size.
        buildGrid(playerDataBundle.itemIdGroups);
    }

    /**
     * Constructs a loader that loads from and parses an XML map definition.
     *
     * @param mapPath  Path to the XML file
     * @param mapFlags Handle into the areaFlags database
     */
    public MapLoaderTask(String mapPath, AreaFlag mapFlags, WorkDoneCallback callback) {
        // Completion is signalled only through callback, from the loader's consumer methods; the
        // loader itself is not kept in a field.
        MapXmlLoader xmlLoader = new MapXmlLoader(mapFlags);
        xmlLoader.load(mapPath, callback);
    }

    /**
     * Return the error captured by the last load, if one occurred.
     *
     * @return The error, or null if none occurred.
     */
    public final Exception takeError() {
        // Read then clear, so each captured error is returned once and hasError turns false
        // afterwards.
        Exception lastError = error;
        error = null;
        return lastError;
    }

    /**
     * Maps a road code to the 4×4 intersection tile: 13 gives the dirt variant, and 11 or any
     * other code, 12 included, gives the city one.
     */
    private static String intersectionName(Integer code) {
        switch (code) {
            case 11:
                return "City_Road_Intersection_4x4";
            case 13:
                return "Dirt_Road_Intersection_4x4";
            default:
                return "City_Road_Intersection_4x4";
        }
    }

    public final boolean hasError() {
        return error != null;
    }

    /**
     * Codes 31–33 are crosswalks, which are also the road codes plus 20, the values intersections
     * write into the working grid.
     */
    private static boolean isCrosswalk(Integer code) {
        return code == 31 || code == 32 || code == 33;
    }

    /**
     * Codes 11–13 are roads; the comparison unboxes, so a null code throws NullPointerException.
     */
    private static boolean isRoad(Integer code) {
        return code == 11 || code == 12 || code == 13;
    }

    /**
     * Codes 21–23 are sidewalks, the road codes plus 10.
     */
    private static boolean isSidewalk(int code) {
        return code == 21 || code == 22 || code == 23;
    }

    /**
     * Converts player cell data into MapTile data and builds vector-based map loading structures
     */
    private void buildGrid(List<List<Integer>> cellData) {
        // Each source cell becomes a 4×4 tile, so 3 rows whose first row has 5 cells give a size
        // of 12 by 20.
        size.width = cellData.size() * 4;
        size.height = cellData.get(0).size() * 4;

        // Working grid of codes, allocated at full tile size and filled with 0, which matches no
        // road, sidewalk or crosswalk range. Placements use two working cells per source cell in
        // each direction, so source cell (i, j) owns rows 2i to 2i+1 and columns 2j to 2j+1.
        List<List<Integer>> cellsEnUpsize = new ArrayList<List<Integer>>(size.width);

        for (int i = 0; i < size.width; i++) {
            cellsEnUpsize.add(new ArrayList<Integer>(size.height));

            for (int j = 0; j < size.height; j++) {
                cellsEnUpsize.get(i).add(0);
            }
        }

        // First pass: write road blocks and their sidewalk rings into the working grid, and add
        // one 4×4 base tile per source cell.
        for (int i = 0; i < cellData.size(); i++) {
            List<Integer> row = cellData.get(i);

            for (int j = 0; j < row.size(); j++) {
                Integer code = row.get(j);

                if (isRoad(code)) {
                    // The road code fills the cell's own 2×2 block; placeCell lets it replace a
                    // neighbour's sidewalk but never road or crosswalk.
                    placeCell(cellsEnUpsize, code, i * 2, j * 2);
                    placeCell(cellsEnUpsize, code, i * 2, j * 2 + 1);
                    placeCell(cellsEnUpsize, code, i * 2 + 1, j * 2);
                    placeCell(cellsEnUpsize, code, i * 2 + 1, j * 2 + 1);

                    // sidewalk codes are the road codes shifted by 10
                    int sidewalkCode = code + 10;

                    // The guarded calls below write the one-cell ring around the block, dropping
                    // sides past the first or last row and column, with the right edge checked
                    // against the current row's length. For source cell (1, 2) the block is rows
                    // 2–3, columns 4–5, and the ring spans rows 1–4 and columns 3–6.
                    if (i > 0) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 - 1, j * 2);
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 - 1, j * 2 + 1);
                    }

                    if (j > 0) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2, j * 2 - 1);
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 + 1, j * 2 - 1);
                    }

                    if (i > 0 && j > 0) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 - 1, j * 2 - 1);
                    }

                    if (i > 0 && j < cellData.get(i).size() - 1) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 - 1, j * 2 + 2);
                    }

                    if (i < cellData.size() - 1) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 + 2, j * 2 + 1);

                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 + 2, j * 2);
                    }

                    if (j < cellData.get(i).size() - 1) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2, j * 2 + 2);

                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 + 1, j * 2 + 2);
                    }

                    if (i < cellData.size() - 1 && j > 0) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 + 2, j * 2 - 1);
                    }

                    if (i < cellData.size() - 1 && j < cellData.get(i).size() - 1) {
                        placeCell(cellsEnUpsize, sidewalkCode, i * 2 + 2, j * 2 + 2);

                    }
                }

                // Choose the base tile for the source cell from its code.
                String tilePath;
                int typeEnlarge = 4;

                // Codes without a case, such as 0, get Sand_4x4.
                switch (code) {
                    case 1:
                        tilePath = "Concrete_a_4x4";

                        break;
                    case 4:
                        tilePath = "Grass_4x4";

                        break;
                    case 14:
                        tilePath = "Cobblestone_4x4";

                        break;
                    case 11:
                    case 12:
                    case 13:
                        // A road is horizontal when a same-row neighbour (j ± 1) is a road and
                        // vertical when an adjacent row (i ± 1) is; both together make an
                        // intersection.
                        boolean horizontal = false;
                        boolean vertical = false;

                        int rightI = cellData.size() - 1;
                        int rightJ = cellData.get(i).size() - 1;

                        if (j > 0 && isRoad(cellData.get(i).get(j - 1))) {
                            horizontal = true;
                        } else if (j < rightJ && isRoad(cellData.get(i).get(j + 1))) {
                            horizontal = true;
                        }

                        if (i > 0 && isRoad(cellData.get(i - 1).get(j))) {
                            vertical = true;
                        } else if (i < rightI && isRoad(cellData.get(i + 1).get(j))) {
                            vertical = true;
                        }

                        Integer uinCode = Integer.valueOf(code);

                        // Only when both directions are set does the else branch run; otherwise
                        // control drops to the straight-road choice below.
                        if  (!horizontal || !vertical) {
                        } else {
                            // intersection codes are the road codes shifted by 20
                            int road = uinCode + 20;

                            // The shifted codes fall in the crosswalk range, so placeCell
                            // overwrites the road just written in this 2×2 block without
                            // condition.
                            placeCell(cellsEnUpsize, road, i * 2, j * 2);
                            placeCell(cellsEnUpsize, road, i * 2, j * 2 + 1);
                            placeCell(cellsEnUpsize, road, i * 2 + 1, j * 2);
                            placeCell(cellsEnUpsize, road, i * 2 + 1, j * 2 + 1);

                            tilePath = intersectionName(Integer.valueOf(code));
                            // Leaves the outer switch, skipping the straight-road selection.
                            break;
                        }

                        // Worked cases: code 13 with only a same-row road neighbour gets
                        // Dirt_Road_Thru_4x4_NE, with only an adjacent-row one
                        // Dirt_Road_Thru_4x4_SE; code 12 always gets the city names.
                        if (horizontal) {
                            uinCode = Integer.valueOf(code);

                            switch (uinCode) {
                                case 11:
                                    tilePath = "City_Road_Thru_4x4_NE";

                                    break;
                                case 13:
                                    tilePath = "Dirt_Road_Thru_4x4_NE";

                                    break;
                                default:
                                    tilePath = "City_Road_Thru_4x4_NE";

                                    break;
                            }
                        } else if (vertical) {
                            uinCode = Integer.valueOf(code);

                            switch (uinCode) {
                                case 11:
                                    tilePath = "City_Road_Thru_4x4_SE";

                                    break;
                                case 13:
                                    tilePath = "Dirt_Road_Thru_4x4_SE";

                                    break;
                                default:
                                    tilePath = "City_Road_Thru_4x4_SE";

                                    break;
                            }
                        } else {
                            // A road cell with no road neighbour also uses the intersection tile.
                            tilePath = intersectionName(Integer.valueOf(code));
                        }

                        break;
                    default:
                        tilePath = "Sand_4x4";

                        break;
                }

                // Base tile at (4i, 4j), 4×4; it goes into both lists, so cellTiles holds exactly
                // one tile per source cell.
                MapTile currTile = new MapTile(tilePath, i * typeEnlarge, j * typeEnlarge, typeEnlarge, typeEnlarge);

                tiles.add(currTile);
                cellTiles.add(currTile);
            }
        }

        // Second pass, run once every ring and crosswalk is written, adding 2×2 overlays to tiles
        // only.
        for (int i = 0; i < cellsEnUpsize.size(); i++) {
            List<Integer> row = cellsEnUpsize.get(i);

            for (int j = 0; j < row.size(); j++) {
                // Each working cell spans two tile units, so cell (i, j) maps to tile position
                // (2i, 2j).
                int cell = cellsEnUpsize.get(i).get(j);

                if (isSidewalk(cell)) {
                    String tilePath;
                    int typeEnlarge = 2;

                    // 21 gives the city elbow, 23 the dirt one, and 22 falls to the city default.
                    switch (cell) {
                        case 21:
                            tilePath = "City_Sidewalk_Elbow_2x2_E";

                            break;
                        case 23:
                            tilePath = "Dirt_Sidewalk_Elbow_2x2_E";

                            break;
                        default:
                            tilePath = "City_Sidewalk_Elbow_2x2_E";

                            break;
                    }

                    MapTile currTile = new MapTile(tilePath, i * typeEnlarge, j * typeEnlarge, typeEnlarge, typeEnlarge);

                    tiles.add(currTile);
                }

                if (isCrosswalk(cell)) {
                    if (isCrosswalk(cell)) {
                        // Each crosswalk cell adds at most one tile, from the first neighbour
                        // pattern that matches in the order below.
                        int maxUpsizeI = cellsEnUpsize.size() - 1;

                        int maxUpsizeJ = cellsEnUpsize.get(i).size() - 1;

                        // Pattern: road at (i-1, j) and (i-1, j+1) with a crosswalk at (i, j+1);
                        // the tile goes at (2i-2, 2j).
                        if (i > 0 && j < maxUpsizeJ && isRoad(cellsEnUpsize.get(i - 1).get(j))
                                && isCrosswalk(cellsEnUpsize.get(i).get(j + 1))
                                && isRoad(cellsEnUpsize.get(i - 1).get(j + 1))) {
                            MapTile currTile = new MapTile("City_Road_Crosswalk_2x4_NE", (i << 1) - 2, j << 1,
                                    2, 2);

                            tiles.add(currTile);
                        } else if (i <= 0 || j <= 0 || !isRoad(cellsEnUpsize.get(i).get(j - 1))
                                || !isCrosswalk(cellsEnUpsize.get(i - 1).get(j))
                                || !isRoad(cellsEnUpsize.get(i - 1).get(j - 1))) {
                            // Reached only when the above-left pattern (road at (i, j-1) and (i-1,
                            // j-1), crosswalk at (i-1, j)) fails; any cell with j = 0 gets here.
                            // This pattern needs road at (i+1, j) and (i+1, j-1) with a crosswalk
                            // at (i, j-1).
                            if (i < maxUpsizeI && j > 0 && isRoad(cellsEnUpsize.get(i + 1).get(j))
                                    && isCrosswalk(cellsEnUpsize.get(i).get(j - 1))
                                    && isRoad(cellsEnUpsize.get(i + 1).get(j - 1))) {
                                // Placed at (2i+2, 2j-2); for i = 3, j = 5 that is (8, 8).
                                MapTile currTile = new MapTile("City_Road_Crosswalk_2x4_NE", (i << 1) + 2,
                                        (j << 1) - 2, 2, 2);

                                tiles.add(currTile);
                            } else if (i < maxUpsizeI && j < maxUpsizeJ && isRoad(cellsEnUpsize.get(i).get(j + 1))
                                    && isCrosswalk(cellsEnUpsize.get(i + 1).get(j))
                                    && isRoad(cellsEnUpsize.get(i + 1).get(j + 1))) {
                                // Road at (i, j+1) and (i+1, j+1) with a crosswalk at (i+1, j);
                                // placed at (2i, 2j+2).
                                MapTile currTile = new MapTile("City_Road_Crosswalk_4x2_SE", i << 1,
                                        (j << 1) + 2, 2, 2);

                                tiles.add(currTile);
                            }
                        } else {
                            // The above-left pattern holds; placed at (2i-2, 2j-2).
                            MapTile currTile = new MapTile("City_Road_Crosswalk_4x2_SE", (i << 1) - 2,
                                    (j << 1) - 2, 2, 2);

                            tiles.add(currTile);
                        }
                    }
                }
            }
        }

        // Built from tiles, which includes the overlays, whereas the XML path passes cellTiles;
        // the first argument also differs between the two paths.
        grid = new TileGrid(true, tiles, size.width, size.height);
    }

    /**
     * Writes type into working cell (i, j) by priority: crosswalk codes always win; road and
     * crosswalk cells otherwise keep their value; 0 and any other non-sidewalk cell take any type;
     * a sidewalk is replaced only by a smaller code, so 21 beats 23 and every road code beats a
     * sidewalk. Indices outside the grid make List.get throw IndexOutOfBoundsException.
     */
    private void placeCell(List<List<Integer>> cell, Integer type, int i, int j) {
        int currentCell = cell.get(i).get(j);

        if (isCrosswalk(type)) {
            cell.get(i).set(j, type);
        } else if (!isRoad(currentCell) && !isCrosswalk(currentCell)) {
            // Net effect of this nesting: a non-sidewalk cell is overwritten, a sidewalk only when
            // type is smaller; 22 onto 21 changes nothing.
            if (!isSidewalk(currentCell) || !isSidewalk(currentCell) || !(type < currentCell)) {
                if (!isSidewalk(currentCell)) {
                    cell.get(i).set(j, type);
                } else {
                    if (isSidewalk(currentCell)) {
                        if (type < currentCell) {
                            cell.get(i).set(j, type);
                        }
                    }
                }
            } else {
                // Reached for a sidewalk cell and a smaller type, such as 21 onto 23.
                cell.get(i).set(j, type);
            }
        }
    }

    /**
     * Parses an XML file and builds a vector of map tiles.
     */
    final class MapXmlLoader implements AssetConsumer<Object>, AssetParser<Object> {

        /**
         * Area-specific flags saved here for the asynchronous callback to use
         */
        private final AreaFlags areaFlags;
        /**
         * Kept, with path, so onAssetLoaded can run load again with the same arguments.
         */
        private volatile WorkDoneCallback callback;
        private volatile String path;
        /**
         * Limits the reload in onAssetLoaded to one attempt per loader.
         */
        private volatile boolean retried;

        /**
         * The flag row is wrapped once and the wrapper is passed to each MapTile that parse
         * builds.
         */
        public MapXmlLoader(AreaFlag mapFlags) {
            areaFlags = new AreaFlags(mapFlags);
        }

        @Override
        public final void onAssetLoaded(String path, Object o) {
            // An empty cellTiles means no Flooring was unrolled. The cached asset at the delivered
            // path is deleted and the load repeated once, using the stored map path so load
            // derives the asset path again; onWorkDone is then called by the second delivery, not
            // here.
            if (cellTiles.size() == 0 && !retried) {
                retried = true;
                // Clears the first parse's error, so only a failure of the reload remains visible.
                error = null;
                Game.getAssetStore().delete(path);
                load(this.path, callback);
            } else {
                // Download all unavailable tiles
                Map<String, Boolean> unavailableTiles = new HashMap<String, Boolean>();
                // Collects the image path of every tile the asset store lacks; the map keys remove
                // duplicates, so each missing path is requested once even when many tiles share
                // it.
                for (MapTile tile : tiles) {
                    String tilePath = ImagePaths.tilePath(tile.name);
                    if (!unavailableTiles.containsKey(tilePath) && !Game.getAssetStore().contains(tilePath)) {
                        unavailableTiles.put(tilePath, true);
                    }
                }
                for (String unavailablePath : unavailableTiles.keySet()) {
                    Game.getAssetStore().downloadAsset(unavailablePath);
                }
                callback.onWorkDone();
            }
        }

        @Override
        public final void onAssetUnavailable(String path) {
            // Also ends the work; this method records no error.
            callback.onWorkDone();
        }

        /**
         * Reads the whole document in one pass and writes straight into the enclosing task's size,
         * avatarPosition, tiles, cellTiles and grid; the returned Object carries no data.
         */
        @Override
        public final Object parse(String path, InputStream in) throws Exception {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setValidating(false);
                XmlPullParser xpp = factory.newPullParser();
                // A null encoding lets the parser detect it from the stream.
                xpp.setInput(in, null);
                // Only START_TAG events are acted on; text, end tags and unknown elements are
                // passed over.
                for (int eventType = xpp.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        continue;
                    }
                    if (eventType == XmlPullParser.START_TAG) {
                        int attrCount = xpp.getAttributeCount();
                        String type;
                        if (xpp.getName().equals("Map")) {
                            for (int i = 0; i < attrCount; ++i) {
                                if (xpp.getAttributeName(i).equals("width")) {
                                    // Numeric attributes go through parseIntOrDefault with 0 as
                                    // the default.
                                    size.width = NumberParser.parseIntOrDefault(xpp.getAttributeValue(i), 0);
                                } else if (xpp.getAttributeName(i).equals("height")) {
                                    size.height = NumberParser.parseIntOrDefault(xpp.getAttributeValue(i), 0);
                                }
                            }
                        } else if (xpp.getName().equals("Avatar")) {
                            for (int i = 0; i < attrCount; ++i) {
                                if (xpp.getAttributeName(i).equals("x")) {
                                    avatarPosition.x = NumberParser.parseIntOrDefault(xpp.getAttributeValue(i), 0);
                                } else if (xpp.getAttributeName(i).equals("y")) {
                                    avatarPosition.y = NumberParser.parseIntOrDefault(xpp.getAttributeValue(i), 0);
                                }
                            }
                        } else if (xpp.getName().equals("Flooring")) {
                            // type and floorSize stay null when the element has no type attribute;
                            // position starts at (0, 0).
                            type = null;
                            Size floorSize = null;
                            GridPoint position = new GridPoint(0, 0);
                            for (int i = 0; i < attrCount; ++i) {
                                // The size comes from the type name: the last underscore-separated
                                // piece, or the last three characters when there is no underscore,
                                // is used if it has an x in the right place, otherwise the
                                // second-to-last piece. Grass_4x4 gives 4x4 directly;
                                // City_Road_Thru_4x4_NE skips NE and takes 4x4.
                                if (xpp.getAttributeName(i).equals("type")) {
                                    type = xpp.getAttributeValue(i);
                                    String attributeValue = xpp.getAttributeValue(i);
                                    Pattern p = Pattern.compile("_");
                                    String[] sizeStrings = p.split(attributeValue);
                                    String sizeString;
                                    if (sizeStrings.length == 1) {
                                        sizeString = attributeValue.substring(attributeValue.length() - 3);
                                    } else {
                                        sizeString = sizeStrings[sizeStrings.length - 1];
                                    }
                                    // Accepted shapes: 3 characters with x second (4x4), 4 with x
                                    // second or third (4x12, 12x4), 5 with x third (12x12).
                                    Boolean sizePresent = sizeString.length() == 3 && sizeString.charAt(1) == 'x' || sizeString.length() == 4
                                            && (sizeString.charAt(1) == 'x' || sizeString.charAt(2) == 'x') || sizeString.length() == 5 && sizeString.charAt(2) == 'x';
                                    if (!sizePresent) {
                                        sizeString = sizeStrings[sizeStrings.length - 2];
                                    }
                                    Pattern pattern = Pattern.compile("x");
                                    String[] sizeArray = pattern.split(sizeString);
                                    // Splits on x, so 12x4 gives width 12 and height 4.
                                    floorSize = new Size(NumberParser.parseIntOrDefault(sizeArray[0], 0), NumberParser.parseIntOrDefault(sizeArray[1], 0));
                                } else if (xpp.getAttributeName(i).equals("x")) {
                                    position.x = NumberParser.parseIntOrDefault(xpp.getAttributeValue(i), 0);
                                } else if (xpp.getAttributeName(i).equals("y")) {
                                    position.y = NumberParser.parseIntOrDefault(xpp.getAttributeValue(i), 0);
                                }
                            }
                            MapTile tile = new MapTile(areaFlags, type, position, floorSize);
                            // A tile equal to one already collected, by MapTile's equals, is
                            // skipped along with its unrolling; continue moves to the next parser
                            // event.
                            if (tiles.contains(tile)) {
                                continue;
                            }
                            tiles.add(tile);

                            // unroll virtual tile groups for rendering in cells
                            AreaFlags flags = areaFlags;
                            Vector<MapTile> oldCellTiles = new Vector<MapTile>();
                            // Unrolls using the constructed tile's size and gridPosition: a 4×4
                            // group at (8, 12) becomes 16 one-cell tiles covering x 8–11 and y
                            // 12–15, all with the group's name.
                            for (int i = 0; i < tile.size.width; ++i) {
                                for (int j = 0; j < tile.size.height; ++j) {
                                    oldCellTiles.add(new MapTile(flags, tile.name, tile.gridPosition.x + i, tile.gridPosition.y + j, 1, 1));
                                }
                            }
                            cellTiles.addAll(oldCellTiles);
                        }
                    }
                }
                // Runs only once END_DOCUMENT is reached; a caught exception skips it.
                grid = new TileGrid(false, cellTiles, size.width, size.height);
            } catch (XmlPullParserException e) {
                Logger3.error("", "TileLoader:XmlPullParserException while parsing Map", e);
                // The error is stored rather than rethrown, so parse returns normally; exception
                // types other than these two propagate to the caller.
                error = e;
            } catch (IOException e) {
                Logger3.error("", "TileLoader:IOException while parsing Map", e);
                error = e;
            }

            return new Object();
        }

        /**
         * Loads an XML map definition and builds a vector of map tiles from it.
         *
         * @param mapPath  Path to the XML file
         * @param callback called when the load completes
         */
        public final void load(String mapPath, WorkDoneCallback callback) {
            path = mapPath;
            this.callback = callback;
            // Spaces are stripped before the name becomes an asset path, so "Old Town" and
            // "OldTown" resolve to the same asset.
            String assetPath = ImagePaths.mapPath(mapPath.replaceAll(" ", ""));
            // This loader serves as both the parser and the consumer for the request.
            Game.getAssetStore().retrieveAsset(assetPath, this, this);
        }

        @Override
        public final boolean resultCacheable() {
            return false;
        }

        @Override
        public final Class<Object> type() {
            return Object.class;
        }
    }
}
