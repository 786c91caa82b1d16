/*
 * Shows the inventory screen: it sets the layout and title, then adds four tabs, each backed by a
 * fragment class. A currency display is registered as an observer of the shared player state in
 * onCreate and removed in onDestroy, so player updates stop reaching it once the screen is gone.
 * onActivityResult either passes a finish result on to this activity's caller and closes, or hands
 * the returned data to onNewIntent.
 */
package jp.talveren.rpgplus.game.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.app.TabFragmentActivity;

import unnamed.ConsumableListener;
import unnamed.CurrencyDisplay;
import unnamed.GameState;
import unnamed.InventoryBuildingsFragment;
import unnamed.InventoryDecorationsFragment;
import unnamed.InventoryItemsFragment;

/**
 * Displays the player's inventory, one tab per category.
 */
public class InventoryActivity extends TabFragmentActivity implements View.OnClickListener {

    /**
     * Only this instance is added as an observer, and onDestroy must remove this same instance.
     */
    private CurrencyDisplay currencyDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_layout);

        this.currencyDisplay = new CurrencyDisplay(this);
        GameState.getInstance().player.addObserver(currencyDisplay);

        // setup the title bar buttons
        findViewById(R.id.title_back_button).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_top_textview);
        title.setText(R.string.inventory_title);

        // Setup tabs
        addTab(tabHost, R.string.inventory_items, R.drawable.tabstore_left, InventoryItemsFragment.class);
        addTab(tabHost, R.string.inventory_buildings, R.drawable.tabstore_center, InventoryBuildingsFragment.class);
        addTab(tabHost, R.string.inventory_decorations, R.drawable.tabstore_center, InventoryDecorationsFragment.class);
        addTab(tabHost, R.string.inventory_special, R.drawable.tabstore_right, ConsumableListener.class);

        attachTabChangeListener();
        // Called after the listener is attached, so the starting tab goes through setTabPosition
        // like any later tab change.
        setTabPosition(tabHost.getCurrentTab());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameState.getInstance().player.deleteObserver(this.currencyDisplay);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back_button) {
            finish();
        }
    }

    /**
     * Enables or disables the whole tab strip at once; the boxed argument is unboxed, so null
     * throws.
     */
    public final void setTabsEnabled(Boolean enabled) {
        TabWidget tabwidget = tabHost.getTabWidget();
        tabwidget.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FINISH is handled here. For REQUEST_FINISH the same result and data go to
        // this activity's caller and it closes, returning before the superclass sees the result.
        // For REQUEST_FINISH_TO_CUR with data, the data is processed as a new intent on this
        // screen and then also passed to super.
        if (resultCode == CCActivity.RESULT_FINISH) {

            if (requestCode == CCActivity.REQUEST_FINISH) {
                setResult(CCActivity.RESULT_FINISH, data);
                finish();
                return;
            } else if (requestCode == CCActivity.REQUEST_FINISH_TO_CUR && data != null) {
                onNewIntent(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
