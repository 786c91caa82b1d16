package unnamed;

import android.database.Cursor;

import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.kingpin.KingpinTabActivity;

/**
 * Loads the VIP level table (level, required points, cutoff points, in ascending level order)
 * and shows the player's progress on the kingpin screen: the bar and the points text run from the
 * current level's required points to the next level's, and the cutoff text shows the points the
 * current level needs to stay active. At the top level the bar is full and the points stand alone.
 */
public final class VipLevelLoader extends DatabaseAgent.DatabaseTask {
    private final KingpinTabActivity activity;
    private final DatabaseAdapter database;
    private final String sql;
    private final String[] selectionArgs;
    /** Every cursor opened by this load, so the caller can see and close them. */
    private final List<Cursor> cursors;
    /** The player's VIP status: "points" and "level" are read. */
    private final Map<String, Object> vipData;

    private long currentRequired = -1;
    private long currentCutoff;
    private long nextRequired = -1;

    public VipLevelLoader(KingpinTabActivity activity, DatabaseAdapter database, String sql, String[] selectionArgs,
            List<Cursor> cursors, Map<String, Object> vipData) {
        RPGPlusApplication.getDatabaseAgent().super();
        this.activity = activity;
        this.database = database;
        this.sql = sql;
        this.selectionArgs = selectionArgs;
        this.cursors = cursors;
        this.vipData = vipData;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        final int level = ((Number) vipData.get("level")).intValue();
        final Cursor cursor = KingpinTabActivity.queryDatabase(database, sql, selectionArgs);
        cursors.add(cursor);
        try {
            // Columns in query order: level, required_points, cutoff_points.
            while (cursor.moveToNext()) {
                final int rowLevel = cursor.getInt(0);
                if (rowLevel == level) {
                    currentRequired = cursor.getLong(1);
                    currentCutoff = cursor.getLong(2);
                } else if (rowLevel == level + 1) {
                    nextRequired = cursor.getLong(1);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected final void onPostExecute() {
        final long points = ((Number) vipData.get("points")).longValue();
        // Below level 1 there is no row for the current level, so progress counts from 0.
        final long from = currentRequired < 0 ? 0 : currentRequired;
        if (nextRequired > from) {
            activity.vipProgressBar.setMax((int) (nextRequired - from));
            activity.vipProgressBar.setProgress((int) Math.max(0, Math.min(points, nextRequired) - from));
            activity.pointsText.setText(NumberFormatter.format2(points) + "/" + NumberFormatter.format2(nextRequired));
        } else {
            activity.vipProgressBar.setMax(1);
            activity.vipProgressBar.setProgress(1);
            activity.pointsText.setText(NumberFormatter.format2(points));
        }
        activity.cutOffText.setText(NumberFormatter.format2(currentCutoff));
    }
}
