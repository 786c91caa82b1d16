/*
 * Store page for boost buildings. onCreate sets the top title and, when the layout has one, shows
 * a bottom title. getBuildings supplies the building rows from the custom database table.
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

public class StoreBoostBuildingsActivity extends BaseStoreBuildingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView title = (TextView) findViewById(R.id.title_top_textview);
		title.setText(getResources().getString(R.string.boost_building_title));

		TextView bottomTitle = (TextView) findViewById(R.id.title_bottom_textview);
		// Not every layout has the bottom title view, so it is updated only when the view exists.
		if (bottomTitle != null) {
			bottomTitle.setText(getResources().getString(R.string.store_buildings));
			bottomTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected List<Building> getBuildings(DatabaseAdapter db) {
		return RPGPlusApplication.getCustomDatabaseTable().getStoreBoostBuildings(db);
	}
}
