/*
 * Lists defense buildings on the shared buildings store screen from BaseStoreBuildingsActivity,
 * supplying only its titles and the query for the rows.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Building;

public class StoreDefenseBuildingsActivity extends BaseStoreBuildingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.title_top_textview);
        title.setText(getResources().getString(R.string.defense_building_title));

        TextView tabTitle = (TextView) findViewById(R.id.title_bottom_textview);
        // The bottom title view may be missing from the layout, so it is only set and shown when
        // found.
        if (tabTitle != null) {
            tabTitle.setText(getResources().getString(R.string.store_buildings));
            tabTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<Building> getBuildings(DatabaseAdapter adapter) {
        // The parent calls this to get the building rows to show; this subclass only chooses the
        // defense query.
        return RPGPlusApplication.getCustomDatabaseTable().getStoreDefenseBuildings(adapter);
    }
}
