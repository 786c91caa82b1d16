/*
 * Offers two crates for purchase side by side, each showing its title, rarity percentages, gold
 * cost and icon, plus an info button that opens CrateLootDialog with that crate's possible items
 * and a buy button that shows a wait dialog and runs CratePurchaseCommand. The views are filled in
 * onCreate. show() forces creation first so it can check mFilled, and it shows nothing when fewer
 * than two crates were given or when either of the first two is null. Only the first two crates in
 * the list are used.
 */
package com.lorsarix.crimecity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.communication.CratePurchaseCommand;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.List;

public class CrateStartupDialog extends CCBasicDialog {

    private List<Crate> mCrates;
    /**
     * The two slot views, found in onCreate once the layout has been set.
     */
    private View mFirstCrate;
    private View mSecondCrate;

    /**
     * Set once both crate slots are filled; otherwise show() shows nothing.
     */
    private boolean mFilled;

    /**
     * Only stores the list; the layout is inflated later in onCreate, which create() in show()
     * triggers.
     */
    public CrateStartupDialog(Context context, List<Crate> crates) {
        super(context, R.style.Theme_Translucent);
        mCrates = crates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.crate_popup);

        Button bt = (Button)findViewById(R.id.close_dialog_button);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrateStartupDialog.this.dismiss();
            }
        });

        mFirstCrate = findViewById(R.id.crate_item_1_linearlayout);
        mSecondCrate = findViewById(R.id.crate_item_2_linearlayout);

        // With zero or one crate, mFilled stays false and show() skips super.show().
        if (mCrates.size() < 2) {
            dismiss();
        } else {
            // The flag is set before the slots are filled so that a null crate can clear it again;
            // for example, [crateA, null] sets it, fills slot one, and then clears it at slot two,
            // so nothing is shown.
            mFilled = true;
            populateViewForCrateLayout(mFirstCrate, mCrates.get(0));
            populateViewForCrateLayout(mSecondCrate, mCrates.get(1));
        }
    }

    @Override
    public void show() {
        // onCreate fills the dialog before it counts as showing, so a dismiss() there does nothing;
        // the dialog is created first and shown only when filled.
        create();
        // Dialog runs onCreate only once per instance, so a later call to show reuses the mFilled
        // result from the first creation.
        if (mFilled) {
            super.show();
        }
    }

    private void populateViewForCrateLayout(View v, Crate crate) {
        if (crate == null) {
            mFilled = false;
            dismiss();
        } else {

            TextView titleTextView = (TextView)v.findViewById(R.id.crate_title_textview);
            titleTextView.setText(crate.mName);

            TextView rareValueTextView = (TextView)v.findViewById(R.id.rare_value_tv);
            // The rarity is formatted with %d and a literal percent sign, so a rarity of 15 shows
            // as "15%".
            rareValueTextView.setText(String.format("%d%%", crate.getRarityForTag("Rare")));

            TextView uncommonValueTextView = (TextView)v.findViewById(R.id.uncommon_value_tv);
            uncommonValueTextView.setText(String.format("%d%%", crate.getRarityForTag("Uncommon")));

            TextView commonValueTextView = (TextView)v.findViewById(R.id.common_value_tv);
            commonValueTextView.setText(String.format("%d%%", crate.getRarityForTag("Common")));

            TextView goldCostTextView = (TextView)v.findViewById(R.id.crates_gold_cost_textview);
            goldCostTextView.setText(String.valueOf(crate.mGoldCost));

            AsyncImageView iconImageView = (AsyncImageView)v.findViewById(R.id.crate_icon_imageview);
            iconImageView.setUrl(AssetUtils.getStoreItemImagePath(crate.mBaseCacheKey));

            ImageButton infoButton = (ImageButton)v.findViewById(R.id.crates_info_bt);
            infoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each press builds a new loot dialog from this crate's three rarity sets, and
                    // that dialog fills its rows when it is shown.
                    new CrateLootDialog(getContext())
                            .setRareItemSet(crate.getPossibleCrateItemsForTag("Rare"))
                            .setUncommonItemSet(crate.getPossibleCrateItemsForTag("Uncommon"))
                            .setCommonItemSet(crate.getPossibleCrateItemsForTag("Common"))
                            .show();
                }
            });

            Button buyNowButton = (Button)v.findViewById(R.id.crates_buy_now_button);
            // The crate is stored as the button's tag, and the listener reads it back from the
            // clicked view.
            buyNowButton.setTag(crate);
            buyNowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Crate crate = (Crate)v.getTag();
                    // The wait dialog appears before the purchase command runs, and this dialog
                    // stays open underneath it.
                    WaitDialog.show(getContext());
                    new CratePurchaseCommand(getContext(), crate).execute();
                }
            });
        }

    }
}
