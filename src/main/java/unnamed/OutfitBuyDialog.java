/*
 * Confirmation dialog for buying an outfit option from the outfit grid activity. The constructor
 * picks the gold or the money layout from the option's cost, and onClick either buys, shows a
 * not-enough-currency dialog, or cancels. The price shown comes from the outfit passed in, but the
 * buy path checks and buys the activity's selectedOption, so both are expected to be the same
 * option.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.NumberFormat;

import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarOutfitGridActivity;

public final class OutfitBuyDialog extends BaseDialog implements View.OnClickListener {

    final Button buyButton;
    final Button cancelButton;
    final AvatarOutfitGridActivity activity;
    final OutfitOption outfit;

    public OutfitBuyDialog(AvatarOutfitGridActivity activity, OutfitOption outfit) {
        super(activity, R.style.Theme_Translucent);

        this.activity = activity;
        this.outfit = outfit;

        // Same precedence as the list: a positive gold cost picks the gold layout, and anything
        // else picks the money layout, even when the money cost is 0. Gold is shown unformatted,
        // while money gets locale grouping.
        if (OutfitUtils.getGoldCost(this.outfit) > 0) {
            setContentView(R.layout.avatar_buy_by_gold);

            TextView goldText = (TextView) findViewById(R.id.tv_avatar_gold_cost);
            goldText.setText(Integer.toString(OutfitUtils.getGoldCost(this.outfit)));

        } else {
            setContentView(R.layout.avatar_buy_by_money);

            TextView moneyText = (TextView) findViewById(R.id.tv_avatar_money_cost);
            moneyText.setText("$" + NumberFormat.getInstance().format(OutfitUtils.getMoneyCost(this.outfit)));
        }

        // Both layouts are expected to define these two button ids, because the buttons are looked
        // up the same way whichever layout was set.
        buyButton = (Button) findViewById(R.id.b_avatar_buy);
        cancelButton = (Button) findViewById(R.id.b_avatar_cancel);

        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (buyButton.getId() == v.getId()) {
            final AvatarOutfitGridActivity activity = this.activity;
            // Restores the grid's item-click listener and dismisses and clears the activity's
            // dialog before the balance check, so the grid is usable again whichever branch
            // follows.
            activity.gridView.setOnItemClickListener(activity);

            if (activity.outfitDialog != null) {
                activity.outfitDialog.dismiss();
            }
            activity.outfitDialog = null;

            final PlayerStats stats = GameState.getInstance().player;
            if (OutfitUtils.getGoldCost(activity.selectedOption) > 0) {
                // With too little gold, the outfit preview is reverted through unchangeOutfit
                // before the shortfall dialog opens; this dialog gets the activity's parent as its
                // context, while the money dialog below gets the activity itself.
                if (stats.getGold() < OutfitUtils.getGoldCost(activity.selectedOption)) {
                    activity.unchangeOutfit();
                    new NeedMoreGoldDialog(activity.getParent(), OutfitUtils.getGoldCost(activity.selectedOption), stats
                            .getGold()).show();
                } else {
                    activity.buyOutfitOption(activity.selectedOption);
                }
            } else {
                if (stats.getMoney() < OutfitUtils.getMoneyCost(activity.selectedOption)) {
                    activity.unchangeOutfit();
                    new NeedMoreMoneyDialog(activity, OutfitUtils.getMoneyCost(activity.selectedOption), stats.getMoney()).show();
                } else {
                    activity.buyOutfitOption(activity.selectedOption);
                }
            }
        } else {
            // Any other clicked view, which is the cancel button, goes to onClickCancel, just as
            // the back key does.
            activity.onClickCancel();
        }
    }

    @Override
    public void onBackPressed() {
        activity.onClickCancel();
    }
}
