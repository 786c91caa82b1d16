/*
 * Holds one Area row as a pager item, sortable by its unlock level.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.Area;

public final class MapArea {
    public Area area;

    public MapArea(Area area) {
        this.area = area;
    }
}
