/*
 * Builds a two-tab popup about scratchers, with an info tab and a payout-table tab, each run as a
 * child activity added through addDrawableTabWithIntent. The payout item list from this activity's
 * intent is passed on to the payout tab, and an index read from the same intent picks which tab
 * opens first. The close button gets a listener that holds only a weak reference to this activity.
 */
package jp.talveren.rpgplus.common.activity.scratcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.CCTabActivity;

import unnamed.CloseClickListener;
import unnamed.ResourceLookup;

public class ScratcherInfoActivity extends CCTabActivity {
    /**
     * Intent extra key for the index of the tab shown first; the tabs are added info first, then
     * payout, so 0 selects info and 1 selects payout.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    private int startingTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "scratcher_info_popup"));
        // Falls back to 0, the info tab, when the caller sends no index.
        startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(
                new CloseClickListener(new WeakReference<Activity>(this)));

        TabHost tabHost = getTabHost();
        Resources resources = getResources();

        // Scratcher info tab
        Intent scratcherInfoIntent = new Intent().setClass(this, ScratcherInfoTabActivity.class);
        Drawable infoDrawable = resources.getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "button_tab_left_corner"));
        String infoTitle = resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_info_tab"));
        addDrawableTabWithIntent(infoTitle, infoDrawable, scratcherInfoIntent);

        // Scratcher payout tab
        Intent payoutScratcherIntent = new Intent().setClass(this, ScratcherPayoutTabActivity.class);
        // Forwards whatever list the caller put under the same key; when there is none the payout
        // tab receives null and falls back to the ScratcherManager's items.
        payoutScratcherIntent.putParcelableArrayListExtra(ScratcherPayoutTabActivity.INTENT_EXTRA_SCRATCHER_ITEMS,
                getIntent().getParcelableArrayListExtra(ScratcherPayoutTabActivity.INTENT_EXTRA_SCRATCHER_ITEMS));
        Drawable payoutDrawable = resources.getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "button_tab_right_corner"));
        String payoutTitle = resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_payout_table_tab"));
        addDrawableTabWithIntent(payoutTitle, payoutDrawable, payoutScratcherIntent);
        // Runs after both tabs are added, because the index refers to tabs already in the host.
        tabHost.setCurrentTab(startingTab);
    }
}
