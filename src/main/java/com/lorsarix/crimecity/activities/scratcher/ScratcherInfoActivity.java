/*
 * Hosts a two-tab popup about scratchers: an info tab run by ScratcherInfoTabActivity and a
 * payout-table tab run by ScratcherPayoutTabActivity. onCreate reads the requested starting tab
 * from the launching intent, then createTabs adds both tabs and selects that tab.
 */
package com.lorsarix.crimecity.activities.scratcher;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;

public class ScratcherInfoActivity extends CCTabActivity {

  public static final String INTENT_EXTRA_STARTING_TAB = "com.lorsarix.crimecity.extras.startingTab";

  /**
   * These tab indices also index the label and background arrays in createTabs, and must match the
   * order the tabs are added, because setCurrentTab selects by position.
   */
  public static final int INFO_TAB = 0;
  public static final int PAYOUT_TABLE_TAB = 1;

  private int mStartingTab = INFO_TAB;

  @Override
  protected void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    setContentView( R.layout.scratcher_info_popup );
    // Without the starting-tab extra the popup opens on the info tab.
    mStartingTab = getIntent().getIntExtra( INTENT_EXTRA_STARTING_TAB, INFO_TAB );

    createTabs();
  }

  private void createTabs() {
    final TabHost tab_host = getTabHost();
    final Resources res = getResources();
    Intent intent;
    final int[] tab_label = new int[] { R.string.scratcher_info_tab, R.string.scratcher_payout_table_tab };
    final Drawable[] tab_background = new Drawable[] { res.getDrawable( R.drawable.button_tab_left_corner ),
        res.getDrawable( R.drawable.button_tab_right_corner ) };

    intent = new Intent().setClass( this, ScratcherInfoTabActivity.class );
    addTab( res.getString( tab_label[INFO_TAB] ), tab_background[INFO_TAB], intent );

    // The payout tab gets a copy of the SCRATCHER_LEVEL extra that launched this activity, or 0 if
    // that extra is absent.
    intent = new Intent().setClass( this, ScratcherPayoutTabActivity.class );
    // tell the payout table which scratcher level to display
    intent.putExtra( "SCRATCHER_LEVEL", getIntent().getIntExtra( "SCRATCHER_LEVEL", 0 ) );
    addTab( res.getString( tab_label[PAYOUT_TABLE_TAB] ), tab_background[PAYOUT_TABLE_TAB], intent );

    // set starting tab
    tab_host.setCurrentTab( mStartingTab );
  }

  public void closeButtonOnClick( final View button ) {
    finish();
  }
}
