/*
 * Builds a friend profile screen with three tabs (stats, inventory and comments), each a separate
 * activity started through an intent. The stats tab gets fixed extras: bonus and faction on,
 * invite off, and type "ally". The screen opens on the stats tab, sets its title, and enlarges the
 * close button's touch area after setup.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

public class MafiaProfileActivity extends CCTabActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tab);
        
        Intent statsTabIntent;
        Intent inventoryIntent;
        Intent commentsIntent;
        
        // stats tab
        statsTabIntent = new Intent(this, MafiaProfileStatsActivity.class);
        statsTabIntent.putExtra("jp.talveren.rpgplus.extras.bonus", true); 
        statsTabIntent.putExtra("jp.talveren.rpgplus.extras.faction", true); 
        statsTabIntent.putExtra("jp.talveren.rpgplus.extras.invite", false); 
        statsTabIntent.putExtra("jp.talveren.rpgplus.extras.type", "ally");
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_stats), R.drawable.button_tab_left_corner, statsTabIntent);

        // inventory tab
        inventoryIntent = new Intent(this, MaifaProfileInventoryActivity.class);
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_inventory), R.drawable.button_tab_middle, inventoryIntent);
        
        // comments tab
        commentsIntent = new Intent(this, MafiaProfileCommentActivity.class);
        addTabWithIntent(getString(R.string.profile_tab_tv_tab_comments), R.drawable.button_tab_right_corner, commentsIntent);
        
        // Index 0 is the stats tab, the first one added.
        getTabHost().setCurrentTab(0);
        
        // Set the title of the screen
        Resources res = getResources();
        TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText(res.getString(R.string.mafia_friend_profile));
        
        View layout = findViewById(R.id.parent_layout);
        // Posted so expandTouchArea runs on the UI thread after onCreate has returned.
        layout.post(new Runnable() { 
            public void run() { 
                expandTouchArea(findViewById(R.id.close_button), layout);
        } }); 
    }
    
    public void closeButtonOnClick(View view){
        this.finish();
    }
}
