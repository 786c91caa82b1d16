/*
 * Builds the equipment store screen: sets and styles the title, then adds six tabs (guns, melee,
 * explosives, armor, vehicles, loot) to the tab host from CCTabActivity. Each tab gets its own
 * indicator view inflated from custom_tab_widget, with its localized label in the Serpentine font
 * and a background chosen by its position. All six tabs use the same list view, from
 * profile_inventory_detail_view, as their content. The first tab is selected only after every tab
 * exists, and the back button finishes the activity.
 */
package com.lorsarix.crimecity.activities.store;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;

public class EquipmentActivity extends CCTabActivity implements FontUser {

	private TextView title_top;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Apply font to Title
		title_top = (TextView) findViewById(R.id.title_top_textview);
		title_top.setText("EQUIPMENT");
		
		// Must run after title_top is assigned, since applyFontToLayout styles that view.
		applyFontToLayout();
		
		final TabHost tabHost = getTabHost();
		
		final Resources res = getResources();
		
		// Tab for Guns List
        LayoutInflater.from(this).inflate(R.layout.profile_inventory_detail_view,
        		tabHost.getTabContentView());
    	// The inflate above places the list layout inside the tab host's content frame, so
    	// setContent can find profile_inventory_detail_listview by id.
    	String tabText = getResources().getString(R.string.store_equipment_guns_text);
    	// With a null root, the indicator view is inflated unattached and then handed to
    	// setIndicator.
    	View view = getLayoutInflater().inflate( R.layout.custom_tab_widget, null );
    	TextView tv = (TextView)view.findViewById(R.id.tab_id_textview);
    	tv.setText(tabText);
    	tv.setTypeface(FontManager.getSerpentineFont());
    	// The first tab gets the left-corner background, the four inner tabs get
    	// button_tab_middle, and the last gets the right-corner background.
    	tv.setBackgroundDrawable( res.getDrawable( R.drawable.button_tab_left_corner ) );
    	// The localized label also serves as the tab's tag, so each tab is identified by its text.
    	TabHost.TabSpec spec = tabHost.newTabSpec(tabText).setIndicator(view)
        .setContent(R.id.profile_inventory_detail_listview);
        
    	tabHost.addTab(spec);
    	
    	// Tab for Melee List
    	tabText = getResources().getString(R.string.store_equipment_melee_text);
		view = getLayoutInflater().inflate(R.layout.custom_tab_widget, null);
		tv = (TextView) view.findViewById(R.id.tab_id_textview);
    	tv.setText(tabText);
    	tv.setTypeface(FontManager.getSerpentineFont());
    	tv.setBackgroundDrawable( res.getDrawable( R.drawable.button_tab_middle ) );
    	spec = tabHost.newTabSpec(tabText).setIndicator(view)
        .setContent(R.id.profile_inventory_detail_listview);
    	
    	tabHost.addTab(spec);
    	
    	// Tab for Explosive Tab List
    	tabText = getResources().getString(R.string.store_equipment_explosives_text);
    	view = getLayoutInflater().inflate( R.layout.custom_tab_widget, null );
    	tv = (TextView)view.findViewById(R.id.tab_id_textview);
    	tv.setText(tabText);
    	tv.setTypeface(FontManager.getSerpentineFont());
    	tv.setBackgroundDrawable( res.getDrawable( R.drawable.button_tab_middle ) );
    	spec = tabHost.newTabSpec(tabText).setIndicator(view)
        .setContent(R.id.profile_inventory_detail_listview);
    	
    	tabHost.addTab(spec);
    	
    	// Tab for Armour Tab List
    	tabText = getResources().getString(R.string.store_equipment_armor_text);
		view = getLayoutInflater().inflate( R.layout.custom_tab_widget, null );
		tv = (TextView)view.findViewById(R.id.tab_id_textview);
    	tv.setText(tabText);
    	tv.setTypeface(FontManager.getSerpentineFont());
    	tv.setBackgroundDrawable( res.getDrawable( R.drawable.button_tab_middle ) );
    	spec = tabHost.newTabSpec(tabText).setIndicator(view)
        .setContent(R.id.profile_inventory_detail_listview);
    	
    	tabHost.addTab(spec);
    	
    	// Tab for Vehicles List
    	tabText = getResources().getString(R.string.store_equipment_vehicles_text);
    	view = getLayoutInflater().inflate( R.layout.custom_tab_widget, null );
    	tv = (TextView)view.findViewById(R.id.tab_id_textview);
    	tv.setText(tabText);
    	tv.setTypeface(FontManager.getSerpentineFont());
    	tv.setBackgroundDrawable( res.getDrawable( R.drawable.button_tab_middle ) );
    	spec = tabHost.newTabSpec(tabText).setIndicator(view)
        .setContent(R.id.profile_inventory_detail_listview);
    	
    	tabHost.addTab(spec);
    	
    	// Tab for Loot List
    	tabText = getResources().getString(R.string.store_equipment_loot_text);
		view = getLayoutInflater().inflate( R.layout.custom_tab_widget, null );
		tv = (TextView)view.findViewById(R.id.tab_id_textview);
    	tv.setText(tabText);
    	tv.setTypeface(FontManager.getSerpentineFont());
    	tv.setBackgroundDrawable( res.getDrawable( R.drawable.button_tab_right_corner ) );
    	spec = tabHost.newTabSpec(tabText).setIndicator(view)
        .setContent(R.id.profile_inventory_detail_listview);
    	
    	tabHost.addTab(spec);
    	
    	// Selects the guns tab now that all six tabs have been added.
    	tabHost.setCurrentTab(0);
	}
	
	/**
	 * Public with a single View parameter, which is the shape an XML onClick handler needs; it
	 * only finishes the activity.
	 */
	public void onBackImageButtonClick(View targe) {
		finish();
	}

	/**
	 * Only the title gets the Frankie font here; tab labels get the Serpentine font as each tab is
	 * built.
	 */
	@Override
	public void applyFontToLayout() {
		
		title_top.setTypeface(FontManager.getFrankieFont());
	}
}
