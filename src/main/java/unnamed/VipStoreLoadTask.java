package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.KingPinAddPointsItem;
import jp.talveren.rpgplus.game.kingpin.KingPinAddPointsAdapter;
import jp.talveren.rpgplus.game.kingpin.KingpinStoreActivity;

/**
 * Loads the kingpin point packs of the store from the game data (one row per pack: id, points,
 * gold price) and lists them; a tap on a price buys that pack.
 */
public final class VipStoreLoadTask extends DatabaseAgent.DatabaseTask {
    private final KingpinStoreActivity activity;
    private final DatabaseAdapter database;
    private final QueryCriteria queryCriteria;
    private final String tableName;
    private final String[] columnNames;
    /** The rows read, as column name to value. */
    private final ArrayList<Map<String, String>> parseData;
    private final ArrayList<KingPinAddPointsItem> items = new ArrayList<KingPinAddPointsItem>();

    public VipStoreLoadTask(KingpinStoreActivity activity, DatabaseAdapter database, QueryCriteria queryCriteria,
            String tableName, String[] columnNames, ArrayList<Map<String, String>> parseData) {
        RPGPlusApplication.getDatabaseAgent().super();
        this.activity = activity;
        this.database = database;
        this.queryCriteria = queryCriteria;
        this.tableName = tableName;
        this.columnNames = columnNames;
        this.parseData = parseData;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        Cursor cursor = KingpinStoreActivity.queryStore(database, queryCriteria, tableName, columnNames);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < columnNames.length; i++) {
                    row.put(columnNames[i], cursor.getString(i));
                }
                parseData.add(row);
                KingPinAddPointsItem item = new KingPinAddPointsItem();
                item.setId(row.get("id"));
                item.setVipPoints(row.get("vip_points"));
                item.setGold(row.get("gold"));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected final void onPostExecute() {
        LoadingIndicator.hide();
        activity.pointsList.setAdapter(new KingPinAddPointsAdapter(activity, items, new KingPinAddPointsAdapter.ListAdapterListener() {
            @Override
            public void onClickAtBuyButton(int position, KingPinAddPointsItem item) {
                activity.buyVipPoints(item.getGold(), item.getId(), item.getVipPoints());
            }
        }));
    }
}
