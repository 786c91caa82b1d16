package jp.talveren.rpgplus.game.activities.mafia;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

/**
 * This tab activity holds the VIP invite and VIP status tabs.
 * 
 */
public class MafiaVIPActivity extends CCTabActivity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tabs are added in order, so index 0 is the invite tab selected below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mafia_vip);
        TabHost tabHost = getTabHost();
        Resources resources = getResources();

        // the invite tab
        Intent intent =
                new Intent().setClass(this, MafiaVIPInviteActivity.class);
        // The left and right corner drawables match the tab's position, invite first and status
        // second.
        addDrawableTabWithIntent(resources.getString(R.string.mafia_invite_vips),
                resources.getDrawable(R.drawable.button_tab_left_corner), intent);

        // the VIP status tab
        intent = new Intent().setClass(this, MafiaVIPGetStatusActivity.class);
        addDrawableTabWithIntent(resources.getString(R.string.mafia_get_vip_status),
                resources.getDrawable(R.drawable.button_tab_right_corner), intent);

        // set default tab
        tabHost.setCurrentTab(0);
    }
}
