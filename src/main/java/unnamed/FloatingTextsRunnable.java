/*
 * When run, adds a set of coloured labels to the map's floating text view at a stored origin and
 * animates them upwards.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.uilib.text.FloatingTextsView;

public final class FloatingTextsRunnable implements Runnable {
    final MapViewActivity activity;
    final List            labels;
    final List            colors;
    final PointF          origin;

    @SuppressWarnings("boxing")
    public FloatingTextsRunnable(final MapViewActivity activity, final List labels, final List colors,
                                 final PointF origin) {
        this.activity = activity;
        this.labels = labels;
        this.colors = colors;
        this.origin = origin;
    }

    @Override
    public final void run() {
        // The origin's float coordinates are truncated to whole numbers.
        this.activity.floatingTextsView.addTexts(this.labels, this.colors, (int) this.origin.x, (int) this.origin.y,
                FloatingTextsView.AnimationType.GOING_UP);
    }
}
