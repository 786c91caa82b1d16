/*
 * Shows decoration props for sale in one tab per category and hands the chosen prop back to the
 * calling activity as a result instead of buying it here. onCreate maps each localized tab label
 * to a prop category string and passes the labels to the parent's addTabs. updateAdapterData later
 * reads the current tab tag, looks up its category and fills the card list from the props table.
 * Tapping a card goes through purchaseClickListener. It either returns the prop id and finishes,
 * or, outside the hood, asks through dialogClickListener whether to go there.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.DetailedCardPopulatorFactory;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.ItemCardData;
import unnamed.MapTravelController;
import unnamed.UncrashableAlertDialogBuilder;

public class StoreDecorationsActivity extends BaseStoreActivity {

    private static final String TAG = StoreDecorationsActivity.class.getSimpleName();

    /**
     * Keyed by localized tab label, with the category string stored on props as the value; it
     * stays null until onCreate fills it, and updateAdapterData dereferences it.
     */
    private HashMap<String, String> tabCategories;
    /**
     * Both buttons of the not-in-hood dialog share this listener: negative only closes the dialog,
     * while positive sends RESULT_FINISH with type extra 15 back to the caller and finishes, so
     * the caller acts on it rather than this store.
     */
    private final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public final void onClick(final DialogInterface dialog, final int which) {
            switch (which){
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("jp.talveren.rpgplus.extras.type", 15);
                setResult(CCActivity.RESULT_FINISH, resultIntent);
                dialog.dismiss();
                finish();
                break;
            }
        }
    };
    /**
     * The tapped view's tag must hold the ItemCardData the card factory attached; a tag without a
     * prop, or a prop canAffordRow rejects, makes the tap return without acting.
     */
    private final View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            ItemCardData tag = (ItemCardData) v.getTag();
            Prop prop = tag.getProp();
            if (prop == null) {
                return;
            }

            if (!canAffordRow(prop)) {
                return;
            }

            GameSessionManager instance = GameSessionManager.getInstance();
            // Outside the HOOD travel mode no result is sent; a dialog offers cancel or go-to-hood
            // instead, and the method returns.
            if (instance.state.mode != MapTravelController.TravelDestination.HOOD) {
                UncrashableAlertDialogBuilder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(
                        StoreDecorationsActivity.this, R.style.Theme_Translucent_Alert));
                builder.setTitle(R.string.not_in_your_hood);
                builder.setMessage(R.string.purchase_props_in_hood);
                builder.setNegativeButton(R.string.cancel, dialogClickListener);
                builder.setPositiveButton(R.string.go_to_hood, dialogClickListener);
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }

            // The purchase is not made here: the result carries type 10, the literal "prop" under
            // the itemId key and the prop's mId under the itemType key, and the caller handles it
            // after finish.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("jp.talveren.rpgplus.extras.type", 10);
            resultIntent.putExtra("jp.talveren.rpgplus.extras.itemId","prop");
            resultIntent.putExtra("jp.talveren.rpgplus.extras.itemType",prop.mId);
            setResult(CCActivity.RESULT_FINISH, resultIntent);

            finish();
        }
    };
    private String specialTabLabel;

    public StoreDecorationsActivity() {
        super();
    }

    @Override
    protected CardPopulatorFactory<ItemCardData> getFactory() {
        return new DetailedCardPopulatorFactory(purchaseClickListener);
    }

    @Override
    public void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> itemCardDataList) {
        // The tab tag is the same label used as a key in tabCategories, so it maps straight to a
        // category string.
        String currentTabLabel = getTabHost().getCurrentTabTag();
        String category = tabCategories.get(currentTabLabel);
        boolean isSpecialTab = currentTabLabel.equals(specialTabLabel);

        List<Prop> items = RPGPlusApplication.getCustomDatabaseTable().getProps(adapter);
        for (Prop p : items) {
            // Props not currently in the store are dropped before any tab matching.
            if(!GameState.getInstance().isInStore(p)) {
                continue;
            }
            // if we're in the special tab and the prop can be purchased with gold then show it
            boolean addPropToCategory = isSpecialTab && p.mGoldCost > 0;
            // A prop shows when its category equals the tab's, or in the special tab whenever it
            // has a gold cost; e.g. a "tree" prop with mGoldCost 5 appears under both the trees
            // tab and the special tab.
            if (category.equals(p.mCategory) || addPropToCategory) {
                itemCardDataList.add(new ItemCardData(p));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Title
        TextView descriptionTextView = (TextView) findViewById(R.id.title_top_textview);
        descriptionTextView.setText(getString(R.string.inventory_decorations));

        // Set category filter
        tabCategories = new LinkedHashMap<String, String>();
        Resources resources = getResources();
        final String sidewalkLabel = resources.getString(R.string.decoration_tab_sidewalk);
        final String treeLabel = resources.getString(R.string.decoration_tab_trees);
        final String recreationLabel = resources.getString(R.string.decoration_tab_recreation);
        final String flagLabel = resources.getString(R.string.decoration_tab_flags);
        final String otherLabel = resources.getString(R.string.decoration_tab_other);
        specialTabLabel = resources.getString(R.string.decoration_tab_special);
        tabCategories.put(sidewalkLabel, "sidewalk");
        tabCategories.put(treeLabel, "tree");
        tabCategories.put(recreationLabel, "recreation");
        tabCategories.put(flagLabel, "flag");
        tabCategories.put(otherLabel, "other");
        // The special tab also maps to "special", so props whose category is literally "special"
        // show there alongside gold-cost props from other categories.
        tabCategories.put(specialTabLabel, "special");

        List<String> tabLabels = new ArrayList<String>();
        // LinkedHashMap keeps insertion order, so tab order follows the put order above.
        tabLabels.addAll(tabCategories.keySet());
        addTabs(tabLabels); // Method in parent class
    }
}
