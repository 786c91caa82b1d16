package jp.talveren.rpgplus.game.activities.map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * Opens the map screen for a test, which starts a login, and finishes it after the test, so a login still failing
 * then (there is no server) shows no dialog in the next test's set-up, where Robolectric has no application yet.
 */
public final class MapScreenRule extends ExternalResource {
    private MapViewActivity map;

    public MapViewActivity open() {
        map = Robolectric.buildActivity(MapViewActivity.class).create().get();
        return map;
    }

    @Override
    protected void after() {
        if (map != null) {
            map.finish();
        }
    }
}
