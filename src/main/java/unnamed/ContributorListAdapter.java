/*
 * Shows one row per ContributorEntry in an Android list: the entry's name, money and contribution,
 * plus a portrait when the entry has a member. Callers assign the public entries list directly.
 * Each row view keeps a ContributorHolder as its tag, so a recycled view skips inflation and view
 * lookups, and getView only rebinds the values.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

public final class ContributorListAdapter extends BaseAdapter {

    /**
     * Read on every adapter call; null counts as zero rows. The adapter never notifies the list
     * itself, so a new list shows only when the hosting list redraws or is notified.
     */
    public List<ContributorEntry> entries;

    private final Context context;

    public ContributorListAdapter(Context context) {
        this.context = context;
        entries = null;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow row order rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContributorEntry entry = entries.get(position);
        ContributorHolder holder;

        // Inflation and findViewById happen only for a new row view; a recycled view supplies its
        // holder from the tag set below.
        if (convertView == null) {
            holder = new ContributorHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faction_member_contribution_list_item, parent, false);
            holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(R.id.guild_point_rank_entry_player_icon);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.guild_point_rank_entry_name);
            holder.centerImage = (ImageView) convertView.findViewById(R.id.guild_point_rank_center_image);
            holder.moneyLabel = (TextView) convertView.findViewById(R.id.guild_point_rank_entry_money);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.guild_point_rank_right_image);
            holder.contributionLabel = (TextView) convertView.findViewById(R.id.guild_point_rank_entry_contribution);
            convertView.setTag(holder);
        } else {
            holder = (ContributorHolder) convertView.getTag();
        }

        // Converted to String because TextView.setText(int) would treat the number as a string
        // resource ID.
        holder.moneyLabel.setText(Integer.toString(entry.money));
        holder.contributionLabel.setText(Integer.toString(entry.contribution));
        holder.nameLabel.setText(entry.name);

        // A new portrait object on each bind replaces whatever the recycled holder held before.
        holder.portrait = new CCPortraitImage();
        // Without a member, no portrait load starts, so the icon is hidden rather than showing
        // whatever the recycled row last showed.
        if (entry.member != null) {
            holder.icon.setVisibility(View.VISIBLE);
            // The outfit and its top and bottom options come from the entry, the two cache keys
            // from the member, and the result is drawn into the row's icon.
            holder.portrait.load(entry.member.mOutfitBaseCacheKey,
                    entry.outfit,
                    entry.topOutfitOption,
                    entry.bottomOutfitOption,
                    entry.member.mImageBaseCacheKey,
                    holder.icon);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Plain data filled by the caller; the outfit fields are read only when member is non-null.
     */
    public static final class ContributorEntry {
        public GuildMember member;
        public String playerId;
        public String name;
        public int contribution, money;
        public String title;

        public PlayerOutfit outfit;
        public OutfitOption topOutfitOption;
        public OutfitOption bottomOutfitOption;
    }

    final class ContributorHolder {
        RPGPlusAsyncImageView icon;
        TextView nameLabel;
        ImageView centerImage;
        TextView moneyLabel;
        ImageView rightImage;
        TextView contributionLabel;
        CCPortraitImage portrait;
    }
}
