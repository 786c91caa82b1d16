/*
 * Shows a crate's possible loot in three rows (rare, uncommon and common), with three cells per
 * row that each show an item's name, image, attack and defense. Callers pass the three item sets
 * through chained setters and then call show. The views are filled in onCreate, which runs when
 * the dialog is first shown, so the sets must be in place before that call. Each row copies its
 * set into an array and fills exactly three cells.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.CrateItem;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.Set;

public class CrateLootDialog extends Dialog {

    /**
     * One set per rarity row; each stays null until its setter runs, and populateCellViewsForRow
     * reads it in onCreate.
     */
    private Set<CrateItem> mRareItems;
    private Set<CrateItem> mUncommonItems;
    private Set<CrateItem> mCommonItems;

    public CrateLootDialog(Context context) {
        super(context, R.style.Theme_Translucent);
    }

    /**
     * Returns this so the setters can chain straight into show, as CrateStartupDialog does.
     */
    public CrateLootDialog setRareItemSet(Set<CrateItem> rareItemSet) {
        mRareItems = rareItemSet;
        return this;
    }

    public CrateLootDialog setUncommonItemSet(Set<CrateItem> uncommonItemSet) {
        mUncommonItems = uncommonItemSet;
        return this;
    }

    public CrateLootDialog setCommonItemSet(Set<CrateItem> commonItemSet) {
        mCommonItems = commonItemSet;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than in the constructor, so the rows exist only once the
        // dialog is created and the item sets have been supplied.
        this.setContentView(R.layout.crate_loot_popup);

        Button bt = (Button)findViewById(R.id.close_dialog_button);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrateLootDialog.this.dismiss();
            }
        });

        populateCellViewsForRow(findViewById(R.id.rare_row_layout), mRareItems);
        populateCellViewsForRow(findViewById(R.id.uncommon_row_layout), mUncommonItems);
        populateCellViewsForRow(findViewById(R.id.common_row_layout), mCommonItems);
    }

    private void populateCellViewsForRow(View row, Set<CrateItem> crateItems) {
        // toArray fills this array in place when the set has three or fewer items; otherwise it
        // returns a new, larger array, and only the first three items in the set's iteration order
        // are shown.
        CrateItem[] crateItemArray = new CrateItem[3];
        crateItemArray = crateItems.toArray(crateItemArray);

        View[] cellViews = {
                row.findViewById(R.id.loot_item_cell_1),
                row.findViewById(R.id.loot_item_cell_2),
                row.findViewById(R.id.loot_item_cell_3)
        };

        // The count of three matches the three fixed cell ids looked up above.
        for (int i = 0; i < 3; i++) {
            populateCellViewForItem(cellViews[i], crateItemArray[i]);
        }
    }

    /**
     * Views are looked up inside the given cell, so the same child ids can repeat across every
     * cell and row.
     */
    private void populateCellViewForItem(View cellView, CrateItem crateItem) {
        TextView titleTextView = (TextView)cellView.findViewById(R.id.title_textview);
        titleTextView.setText(crateItem.mItem.mName);

        AsyncImageView iconImageView = (AsyncImageView)cellView.findViewById(R.id.icon_imageview);
        iconImageView.setUrl(AssetUtils.getStoreItemImagePath(crateItem.mItem.mBaseCacheKey));

        TextView attackTextView = (TextView)cellView.findViewById(R.id.attack_textview);
        attackTextView.setText(String.valueOf(crateItem.mItem.mAttack));

        TextView defenseTextView = (TextView)cellView.findViewById(R.id.defense_textview);
        defenseTextView.setText(String.valueOf(crateItem.mItem.mDefense));

    }

}
