/*
 * Shows a popup listing crates with the chance of each rarity, with a featured reward card on top
 * when a reward source is given. onCreate picks the layout, fills the card, wires the close button
 * and starts a CrateLoadTask. That task reads the package-private activity, crates and
 * rarityPercentCache fields and fills the crate list.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.MysteryGift;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.CrateItem;

public final class CratePopupDialog extends UncrashableDialog {
    final Activity activity;
    private MysteryGift mysteryGift;
    private RewardItem rewardSource;
    final List<Crate> crates;
    /**
     * Keyed by rarity only, so it holds for one crate at a time and must be cleared before another
     * crate is measured, as CrateLoadTask does.
     */
    final Map<Rarity, Integer> rarityPercentCache = new HashMap<Rarity, Integer>();

    int getRarityPercent(DatabaseAdapter adapter, Crate crate, Rarity rarity) {
        int percent;
        if (rarityPercentCache.containsKey(rarity)) {
            percent = rarityPercentCache.get(rarity);
        } else {
            float w = 0;
            float rw = 0;
            for (CrateItem ci : RPGPlusApplication.getCustomDatabaseTable().getCrateItems(adapter, crate.mId)) {
                w += ci.mWeight;
                if (ci.mTag.equals(rarity.key)) {
                    rw += ci.mWeight;
                }
            }
            // Gives the rarity's share of the crate's total weight. Weights of 3 tagged with the
            // rarity and 1 otherwise give round(3 / 4 * 100) = 75. A crate with no items gives 0 /
            // 0, which is NaN, and Math.round of NaN is 0.
            percent = Math.round(rw / w * 100);
            rarityPercentCache.put(rarity, percent);
        }
        return percent;
    }

    public CratePopupDialog(Activity activity, List<Crate> crates) {
        super(activity, R.style.Theme_Translucent);
        this.activity = activity;
        this.crates = crates;
    }


    public CratePopupDialog(Activity activity, List<Crate> crates, RewardItem rewardSource, MysteryGift mysteryGift) {
        this(activity, crates);
        this.mysteryGift = mysteryGift;
        this.rewardSource = rewardSource;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the four-argument constructor sets rewardSource. When it is non-null, mysteryGift
        // must be non-null too, since its quantity is read below.
        boolean showRewards = rewardSource != null;

        if (showRewards) {
            // Get and populate the card portion of the view
            setContentView(R.layout.crate_popup);
            RewardItem rewardSource = this.rewardSource;


            View view = findViewById(R.id.featured_reward_card);
            DisplayItem rewardToDisplay = rewardSource.buildDisplayReward((LeaderboardRewardInterface) null);

            rewardToDisplay.setQuantity(mysteryGift.mQuantity);

            BuildingCardPopulatorFactory.getInstance().createCardPopulator(view).populate(rewardToDisplay);
        } else {
            setContentView(R.layout.crate_popup_no_reward);
        }

        Button closeButton = (Button) findViewById(R.id.close_dialog_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // requireNonNull throws at once if the application has no database agent.
        CrateLoadTask task = new CrateLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), showRewards);
        task.executeFor(getContext());
    }
}
