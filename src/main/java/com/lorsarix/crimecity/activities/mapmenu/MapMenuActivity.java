/*
 * Screen that lists every map area except "Hometown" and returns the player's choice to the
 * activity that started it. onCreate sets the layout, attaches MapAreaAdapter to a
 * HorizontalListView and then fills it through populateViews. Picking an unlocked area, or the
 * go-to-hood button, sets result code 1005 with a type extra and finishes the activity.
 */
package com.lorsarix.crimecity.activities.mapmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.mapmenu.MapAreaAdapter.MapListItem;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.List;

public class MapMenuActivity extends CCActivity implements FontUser {
    /**
     * Created with this activity as its Context. The adapter casts that Context back to
     * MapMenuActivity to reach onMapAreaClickListener.
     */
    private final MapAreaAdapter mAdapter = new MapAreaAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_map);

        // goto myhood button click callback
        View gotoMyhoodButton = findViewById(R.id.goto_myhood_button);
        gotoMyhoodButton.setOnClickListener(onHoodClickListener);

        applyFontToLayout();

        HorizontalListView lv = (HorizontalListView)findViewById(R.id.listview);
        // The adapter is attached before populateViews hands it the list; until then getCount
        // reports no columns.
        lv.setAdapter(mAdapter);
        populateViews();

        final View parent = findViewById(R.id.parent_layout);
        // Posted to the view's message queue, so useTouchDelegate runs after onCreate returns
        // instead of against a layout that has not been laid out yet.
        parent.post(new Runnable() {
            @Override
            public void run() {
                useTouchDelegate((Button)findViewById(R.id.close_button), parent);
            }

        });
    }

    private void populateViews() {
        List<MapListItem> mapAreaItemList = new ArrayList<MapListItem>();
        // Loads every Area except the one whose name column equals "Hometown". The adapter
        // re-sorts the result by unlock level.
        List<Area> areas = Game.data().getList(Area.class, new Criteria().addNe(CrimeCityContent.DbArea.COLUMNS.NAME, "Hometown"));
        for (Area area : areas) {
            mapAreaItemList.add(new MapListItem(area));
        }
        mAdapter.setList(mapAreaItemList);
    }

    /**
     * Public so that MapAreaAdapter can attach it to each area half. Expects the clicked view's
     * tag to be an Area.
     */
    public View.OnClickListener onMapAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
            Area area = (Area)v.getTag();

            // Clicks on locked areas are ignored and the screen stays open.
            if (player.getLevel() >= area.mUnlockLevel) {
                Intent data = new Intent();
                // Type 12 together with the area name tells the caller which area to travel to.
                data.putExtra("com.lorsarix.crimecity.extras.type", 12);
                data.putExtra("com.lorsarix.crimecity.extras.areaName", area.mName);
                setResult(1005, data);
                finish();
            }
        }
    };

    private View.OnClickListener onHoodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // Type 15 with no area name tells the caller to go to the player's own hood.
            data.putExtra("com.lorsarix.crimecity.extras.type", 15);
            setResult(1005, data);
            finish();
        }
    };

    @Override
    public void applyFontToLayout() {
        TextView tv = (TextView)this.findViewById(R.id.title_textview);
        tv.setTypeface(FontManager.getFrankieFont());
    }

    /**
     * Closes without calling setResult, so neither result above is delivered.
     */
    public void closeButtonOnClick(View v) {
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
