/*
 * Fills a list with one row per crate, pairing crates.get(i) with rewardMaps.get(i) by index, so
 * both lists must be at least as long as getCount for every row to bind. getView inflates a row
 * only when no recycled one is given, caches its child views in a ViewHolder stored as the row's
 * tag, and on each bind writes the crate's title, gold cost, three reward percentages and icon.
 * The info button goes to a CrateClickListener for the crate, and the buy button opens a
 * StoreItemDialog for it as a featured entry.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.game.activities.store.ItemAdapter;

public final class CrateItemAdapter extends BaseAdapter {
    private final Activity                 activity;
    private final List<Crate>              crates;
    /**
     * Parallel to crates: the map at index i holds the percentages shown for the crate at index i,
     * keyed by rarity.
     */
    private final List<Map<Rarity, Integer>> rewardMaps;
    /**
     * Picks the row layout; it is fixed for the adapter's life, so a recycled row always has the
     * layout this adapter inflates.
     */
    private final boolean                  showRewards;

    public CrateItemAdapter(Activity activity, List<Crate> crates, List<Map<Rarity, Integer>> rewardMaps, boolean showRewards) {
        this.activity = activity;
        this.crates = crates;
        this.rewardMaps = rewardMaps;
        this.showRewards = showRewards;
    }

    @Override
    public int getCount() {
        return this.crates.size();
    }

    @Override
    public Object getItem(int position) {
        return getCrate(position);
    }

    private Crate getCrate(int position) {
        return this.crates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids stay stable only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // lookups cached; a recycled row already carries its ViewHolder as tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(this.activity);
            if (this.showRewards) {
                convertView = inflater.inflate(R.layout.crate_item_popup, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.crate_item_popup_no_reward, parent, false);
            }
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.crate_title_textview);
            viewHolder.goldCostView = (TextView) convertView.findViewById(R.id.crates_gold_cost_textview);
            viewHolder.commonView = (TextView) convertView.findViewById(R.id.common_value_tv);
            viewHolder.uncommonView = (TextView) convertView.findViewById(R.id.uncommon_value_tv);
            viewHolder.rareView = (TextView) convertView.findViewById(R.id.rare_value_tv);
            viewHolder.iconView = (RPGPlusAsyncImageView) convertView.findViewById(R.id.crate_icon_imageview);
            viewHolder.infoButton = (ImageButton) convertView.findViewById(R.id.crates_info_bt);
            viewHolder.buyButton = (Button) convertView.findViewById(R.id.crates_buy_now_button);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Crate crate = getCrate(position);
        final Map<Rarity, Integer> rewards = this.rewardMaps.get(position);

        viewHolder.titleView.setText(Game.identity(crate.mName));
        viewHolder.goldCostView.setText(String.valueOf(crate.mGoldCost));
        // Each value prints with a percent sign, e.g. 40 becomes "40%"; Formatter prints a null
        // argument for %d as the text null, so a map without this rarity shows "null%".
        viewHolder.commonView.setText(String.format("%d%%", rewards.get(Rarity.COMMON)));
        viewHolder.uncommonView.setText(String.format("%d%%",rewards.get(Rarity.UNCOMMON)));
        viewHolder.rareView.setText(String.format("%d%%",rewards.get(Rarity.RARE)));
        viewHolder.iconView.loadPath(ImagePaths.storeItemPath(crate.mBaseCacheKey));

        // Listeners are set again on every bind because the row may be recycled; keeping the old
        // ones would act on the crate the row showed before.
        final CrateClickListener listener = new CrateClickListener(this.activity, crate);
        viewHolder.infoButton.setOnClickListener(listener);
        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemAdapter.StoreItemEntry entry = new ItemAdapter.StoreItemEntry();
                entry.featured = true;
                entry.crate = crate;
                StoreItemDialog d = new StoreItemDialog(activity, entry, null);
                d.show();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips the findViewById calls.
     */
    final class ViewHolder {
        TextView           titleView;
        TextView           goldCostView;
        TextView           commonView;
        TextView           uncommonView;
        TextView           rareView;
        RPGPlusAsyncImageView iconView;
        ImageButton        infoButton;
        Button             buyButton;
    }
}
