/*
 * List adapter for the VIP invite screen, built from RowRecord rows. setVips builds a portrait
 * loader from each row's description, used as the outfit key, in list order, so loader entries
 * line up with row positions. getView reuses rows through a holder in the view's tag. It fills the
 * level, a mafia-size string from sortOrder and the name from subtitle, and loads the portrait
 * with iconName as the image key. The invite button sends clicks to the activity and is tagged
 * with the whole RowRecord.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.game.activities.mafia.MafiaVIPInviteActivity;

public final class VipInviteAdapter extends BaseAdapter {
    private final MafiaVIPInviteActivity activity;
    private RecyclingOutfitPortraitLoader portraitLoader;
    /**
     * Public, so callers can read the rows directly as well as through getVip.
     */
    public List<RowRecord> vips;

    public VipInviteAdapter(MafiaVIPInviteActivity activity) {
        this.activity = activity;
        // Null until setVips is called; getCount treats it as an empty list.
        this.vips = null;
    }

    /**
     * Sets the vip list
     */
    public final void setVips(List<RowRecord> vips) {
        this.vips = vips;
        // A null list keeps the previous portrait loader; with a count of 0 no row asks for it.
        if (this.vips != null) {
            List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(this.vips.size());
            for (RowRecord vip : this.vips) {
                outfits.add(new PlayerOutfit(vip.description));
            }
            this.portraitLoader = new RecyclingOutfitPortraitLoader(this.activity, outfits);
        }
    }

    @Override
    public final int getCount() {
        // Returns 0 for a null list, so the list view never calls getView before setVips.
        return this.vips == null ? 0 : this.vips.size();
    }

    @Override
    public final Object getItem(int i) {
        return getVip(i);
    }

    /**
     * Same lookup as getItem, but typed, so callers avoid casting.
     */
    public final RowRecord getVip(int i) {
        return this.vips.get(i);
    }

    @Override

    public final long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VipViewHolder holder;
        // The click listener is set only at inflate time because it is always the same activity;
        // only the tag changes between binds.
        if (convertView == null) {
            holder = new VipViewHolder();
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.mafia_vip_table_cell, parent, false);
            holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(R.id.vip_table_icon_asyncimageview);
            holder.mafiaText = (TextView) convertView.findViewById(R.id.vip_table_mafia_textview);
            holder.levelText = (TextView) convertView.findViewById(R.id.vip_table_level_textview);
            holder.nameText = (TextView) convertView.findViewById(R.id.vip_table_name_textview);
            holder.inviteButton = (Button) convertView.findViewById(R.id.vip_table_invite_button);
            holder.inviteButton.setOnClickListener(this.activity);
            holder.inviteButton.setOnClickListener(this.activity);
            convertView.setTag(holder);
        } else {
            holder = (VipViewHolder) convertView.getTag();
        }
        RowRecord vip = this.vips.get(position);
        // The tag is reset on every bind so a recycled row's button refers to the record now
        // shown, not the earlier one.
        holder.inviteButton.setTag(vip);
        holder.levelText.setText(String.valueOf(vip.level));
        // sortOrder fills the mafia_size_text format; for example a value of 12 is passed as
        // Integer 12.
        holder.mafiaText.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.mafia_size_text, new Object[]{Integer.valueOf(vip.sortOrder)}));
        holder.nameText.setText(Game.identity(vip.subtitle));
        // The description and position match the outfit list built in setVips for the same index.
        this.portraitLoader.load(holder.icon, vip.description, vip.iconName, position);
        return convertView;
    }

    final class VipViewHolder {
        RPGPlusAsyncImageView icon;
        TextView levelText;
        TextView mafiaText;
        TextView nameText;
        Button inviteButton;

        VipViewHolder() {
        }
    }
}
