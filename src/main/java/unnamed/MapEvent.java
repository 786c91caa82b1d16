package unnamed;

/**
 * A change that the map screen shows, published through PopupNotifier: type 1 (new stories, the
 * payload is their count), 2 (new requesters, their count) and 3 (a crime: all map objects are
 * refreshed).
 */
public final class MapEvent {
    public final int type;
    public final Object payload;

    public MapEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
