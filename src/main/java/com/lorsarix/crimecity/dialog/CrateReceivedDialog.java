/*
 * Shows the items the player received from a crate. The constructor chooses a layout from the list
 * size: exactly three results use a three-cell layout, and any other size shows only the first
 * result in a single-item layout. Each result's item id is resolved to an Item through
 * Game.data(), and its cell shows the item's image, name, attack, defense and rarity tag, with the
 * tag's background colour chosen from the tag text. The OK button and the close button both
 * dismiss the dialog, and onCreate adds nothing to Dialog's own.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCCrateResult;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.List;

public class CrateReceivedDialog extends Dialog {

    private List<CCCrateResult> mCrateItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CrateReceivedDialog(Context context, List<CCCrateResult> crateItems) {
        super(context, R.style.Theme_Translucent_Dim);

        // Only a size of exactly 3 selects the multi-item layout; lists of 1, 2 or 4 results take
        // the else branch and show just the first one, while an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        if (crateItems.size() == 3) {
            setContentView(R.layout.crate_received_multi_item_layout);

            CCCrateResult firstCrateItemResult = crateItems.get(0);
            View firstCrateItemLayout = findViewById(R.id.crate_item_1_layout);
            // The rarity shown comes from the result's tag, not from the Item looked up by id.
            populateCrateReceivedItemCell(firstCrateItemLayout, Game.data().get(Item.class, firstCrateItemResult.mItemId), firstCrateItemResult.mTag);

            CCCrateResult secondCrateItemResult = crateItems.get(1);
            View secondCrateItemLayout = findViewById(R.id.crate_item_2_layout);
            populateCrateReceivedItemCell(secondCrateItemLayout, Game.data().get(Item.class, secondCrateItemResult.mItemId), secondCrateItemResult.mTag);

            CCCrateResult thirdCrateItemResult = crateItems.get(2);
            View thirdCrateItemLayout = findViewById(R.id.crate_item_3_layout);
            populateCrateReceivedItemCell(thirdCrateItemLayout, Game.data().get(Item.class, thirdCrateItemResult.mItemId), thirdCrateItemResult.mTag);
        } else {
            setContentView(R.layout.crate_received_item_layout);

            CCCrateResult firstCrateItemResult = crateItems.get(0);
            // In the single-item layout the cell is the whole parent layout, so
            // populateCrateReceivedItemCell finds the same child ids there as in each multi-item
            // cell.
            View firstCrateItemLayout = findViewById(R.id.parent);
            populateCrateReceivedItemCell(firstCrateItemLayout, Game.data().get(Item.class, firstCrateItemResult.mItemId), firstCrateItemResult.mTag);
        }

        // Both buttons are wired after either branch, so they dismiss the dialog the same way
        // whichever layout was chosen.
        Button bt = (Button)findViewById(R.id.ok_button);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrateReceivedDialog.this.dismiss();
            }
        });
        ImageButton imageBt = (ImageButton)findViewById(R.id.close_button);
        imageBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrateReceivedDialog.this.dismiss();
            }
        });

    }

    /**
     * Fills one cell from the resolved item and the result's rarity tag, with all lookups scoped
     * to cellLayout so that the three cells in the multi-item layout can share child ids.
     */
    private void populateCrateReceivedItemCell(View cellLayout, Item item, String rarityTag) {
        AsyncImageView asyncIv = (AsyncImageView)cellLayout.findViewById(R.id.crate_item_iv);
        asyncIv.setUrl(AssetUtils.getStoreItemImagePath(item.mBaseCacheKey));

        TextView titleTextView = (TextView)cellLayout.findViewById(R.id.title_textview);
        titleTextView.setText(item.mName);

        TextView attackTextViewValue = (TextView)cellLayout.findViewById(R.id.attack_skill_value_textview);
        attackTextViewValue.setText(String.valueOf(item.mAttack));

        TextView defenseTextViewValue = (TextView)cellLayout.findViewById(R.id.defense_skill_value_textview);
        defenseTextViewValue.setText(String.valueOf(item.mDefense));

        TextView rarityTagTextView = (TextView)cellLayout.findViewById(R.id.rarity_tag_text_tv);
        rarityTagTextView.setText(rarityTag);

        // The tag is matched case-sensitively, with the constant on the left so a null tag does
        // not throw: "Rare" is magenta, "Uncommon" is blue, and anything else, including "Common",
        // "rare" or null, is green.
        if ("Rare".equals(rarityTag)) {
            rarityTagTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_magenta));
        } else if ("Uncommon".equals(rarityTag)) {
            rarityTagTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_blue));
        } else {
            rarityTagTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_green));
        }
    }

}
