/*
 * Shows the world map image for the first entry of GameData's mapNames, and opens a WinnersDialog
 * from the winner button. applyFontToLayout, required by FontUser, sets the title's typeface from
 * TypefaceCache.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.font.FontUser;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.ui.widget.AsyncImageView;

import unnamed.TypefaceCache;
import unnamed.GameData;
import unnamed.WinnersDialog;

public class WMapActivity extends CCActivity implements FontUser {
    private AsyncImageView mapImageView;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_map_view);
        mapImageView = (AsyncImageView) findViewById(R.id.world_map_imageview);
        // Needs at least one map name; for a name such as Harbor, the path becomes
        // images/guilds/WD_Map_harbor.png because the name is lowercased.
        mapImageView.setUrl("images/guilds/WD_Map_" + GameData.getInstance().mapNames.get(0).toLowerCase() + ".png");
        ((Button)findViewById(R.id.winner_button)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, bound to this activity.
                WinnersDialog dialog = new WinnersDialog(WMapActivity.this);
                dialog.show();
            }});
    }

    @Override
    protected void onResume ( ) {
        super.onResume();
    }

    @Override
    public void applyFontToLayout ( ) {
        TextView titleTextview = (TextView)findViewById(R.id.title_textview);
        titleTextview.setTypeface(TypefaceCache.getTypeface("frankie"));
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
