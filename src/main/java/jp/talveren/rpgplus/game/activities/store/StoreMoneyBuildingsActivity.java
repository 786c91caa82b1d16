/*
 * Lists money-making buildings on the shared buildings store screen, supplying its titles and data
 * query, and can freeze the screen's header and list. hideHeaderControls disables the back button,
 * the cash, gold and respect headers, and list scrolling; nothing in this class turns them back
 * on.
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

import unnamed.ViewUtils2;

public class StoreMoneyBuildingsActivity extends BaseStoreBuildingsActivity {

    private static final String TAG = StoreMoneyBuildingsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(R.id.title_top_textview);
        title.setText(getResources().getString(R.string.money_building_title));

        // The bottom title view may be absent from the layout, so it is only filled and made
        // visible when found.
        TextView tabTitle = (TextView) findViewById(R.id.title_bottom_textview);
        if (tabTitle != null) {
            tabTitle.setText(getResources().getString(R.string.store_buildings));
            tabTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<Building> getBuildings(DatabaseAdapter adapter) {
        // The parent asks for the rows to show; this subclass picks the money-building query.
        return RPGPlusApplication.getCustomDatabaseTable().getStoreMoneyBuildings(adapter);
    }

    /**
     * Public so that other code can lock the screen; listView comes from the parent class.
     */
    public final void hideHeaderControls(){
        // disable the header buttons and list scrolling
        ViewUtils2.setEnabled(findViewById(R.id.title_back_button), false);
        ViewUtils2.setEnabled(findViewById(R.id.cash_title_ll), false);
        ViewUtils2.setEnabled(findViewById(R.id.gold_title_ll), false);
        ViewUtils2.setEnabled(findViewById(R.id.respect_title_ll), false);
        listView.setScrollEnabled(false);
    }
}
