/*
 * Shows the money spent on a job's rewards as rising floating texts on the map, one pair per
 * reward: the cost in red and the item name in green.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.uilib.text.FloatingTextsView;

public final class FloatingCostDisplay {
    public static void showCostFloatingTexts(JobInfo job, List<TimedRewardKey> rewards, Activity jobActivity) {
        if (jobActivity == null)
            return;
        final MapViewActivity activity = (MapViewActivity) jobActivity;
        PointF textOriginPosition;
        if (job != null) {
            MapObject owner = job.owner.get();
            // The owner is weakly held and may already be gone.
            if (owner == null)
                return;
            textOriginPosition = owner.getSpritePosition();
        } else {
            MapLayer area = HoodManager.getInstance().area;
            textOriginPosition = area.pathfinder.getSpritePosition();
        }
        if (rewards == null || rewards.size() <= 0)
            return;
        // Each reward's quantity is its duration, so a row costing 20 with duration 3 shows "-$60"
        // and "Name X3"; a quantity of 1 or less shows the bare name. The i-th pair is offset by
        // 100 times i across and 50 times i down from the origin, so the third pair sits 200 and
        // 100 away.
        for (int i = 0; i < rewards.size(); i++) {
            final TimedRewardKey reward = rewards.get(i);
            final PointF point = textOriginPosition;
            final int index = i;
            long quantity = reward.duration;
            long cost = (GameState.getInstance().getMoneyCost(reward.row) * quantity);
            String itemName = OutfitUtils.RowHelper.getRowName(reward.row);
            List strings = Arrays.asList(String.format("-$%d", cost), itemName);
            if (quantity > 1)
                strings = Arrays.asList(String.format("-$%d", cost), String.format("%s X%d", itemName, quantity));
            final List labels = strings;
            final List colors = Arrays.asList(Color.RED, Color.GREEN);
            // Posted to the root view, so the texts are added on the UI thread; every runnable
            // shares the same origin point object.
            activity.rootView.post(new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    activity.floatingTextsView.addTexts(labels, colors, (int) (point.x + (index * 100)), (int) point.y + (index * 50),
                            FloatingTextsView.AnimationType.GOING_UP);
                }
            });
        }
    }
}
