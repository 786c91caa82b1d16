/*
 * Shows the equipment store as a titled tab screen with six category tabs (guns, melee,
 * explosives, armor, vehicles, loot). onCreate sets the title, applies the title font, inflates
 * the inventory list layout into the tab content area and then adds every tab against that list
 * view. Each tab label comes from createTabIndicator, which builds a custom indicator view with
 * its own font and a background chosen by the tab's position in the strip.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.CCTabActivity;

import unnamed.FontUtils;

public class EquipmentActivity extends CCTabActivity implements FontUser {

    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This field must be assigned before applyFontToLayout runs, because that method sets the
        // typeface on it directly.
        mTitleView = (TextView) findViewById(R.id.title_top_textview);
        mTitleView.setText(getResources().getString(R.string.store_equipment_text));

        applyFontToLayout();

        TabHost tabHost = getTabHost();
        LayoutInflater lif = LayoutInflater.from(this);
        // The list layout must be inflated into the tab content container before any addTab call,
        // since setContent(int) looks up the view by id inside that container.
        lif.inflate(R.layout.profile_inventory_detail_view, tabHost.getTabContentView());

        // Each tab is tagged with its localized label; the first tab gets the left-corner
        // background, the last gets the right-corner one and the four between use the middle
        // drawable, so the strip reads as one row. All six tabs point at the same list view id.
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.store_equipment_guns_text)).setIndicator(createTabIndicator(R.string.store_equipment_guns_text, R.drawable.button_tab_left_corner)).setContent(R.id.profile_inventory_detail_listview));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.store_equipment_melee_text)).setIndicator(createTabIndicator(R.string.store_equipment_melee_text, R.drawable.button_tab_middle)).setContent(R.id.profile_inventory_detail_listview));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.store_equipment_explosives_text)).setIndicator(createTabIndicator(R.string.store_equipment_explosives_text, R.drawable.button_tab_middle)).setContent(R.id.profile_inventory_detail_listview));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.store_equipment_armor_text)).setIndicator(createTabIndicator(R.string.store_equipment_armor_text, R.drawable.button_tab_middle)).setContent(R.id.profile_inventory_detail_listview));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.store_equipment_vehicles_text)).setIndicator(createTabIndicator(R.string.store_equipment_vehicles_text, R.drawable.button_tab_middle)).setContent(R.id.profile_inventory_detail_listview));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.store_equipment_loot_text)).setIndicator(createTabIndicator(R.string.store_equipment_loot_text, R.drawable.button_tab_right_corner)).setContent(R.id.profile_inventory_detail_listview));

        // Opens on index 0, the guns tab.
        tabHost.setCurrentTab(0);
    }

    /**
     * Inflates a tab indicator with the given label and background.
     */
    private View createTabIndicator(int textId, int backgroundId) {
        String text = getResources().getString(textId);
        // Inflated with no parent; the TabHost attaches the indicator when the tab is added.
        View indicator = getLayoutInflater().inflate(R.layout.custom_tab_widget, null);
        TextView textView = (TextView) indicator.findViewById(R.id.tab_id_textview);
        textView.setText(text);
        // Tab labels use the "serpentine" face, while the title uses "frankie".
        textView.setTypeface(FontUtils.loadTypeface("serpentine"));
        textView.setBackgroundDrawable(getResources().getDrawable(backgroundId));
        return indicator;
    }

    /**
     * Closes only this screen, leaving whatever activity started it.
     */
    public void onBackImageButtonClick(View view) {
        finish();
    }

    @Override
    public void applyFontToLayout() {
        mTitleView.setTypeface(FontUtils.loadTypeface("frankie"));
    }
}
