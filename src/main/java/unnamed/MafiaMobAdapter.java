/*
 * List adapter for a player's mob members. setPlayers builds a portrait loader from each player's
 * outfit key in list order, so loader entries line up with row positions. getView reuses row views
 * through a holder kept in the view's tag, fills name, level and portrait, and points the remove
 * and visit buttons at the hosting activity. Each button is tagged with its row position so the
 * activity can tell which row was tapped.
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

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.game.activities.mafia.MafiaMobActivity;

public final class MafiaMobAdapter extends BaseAdapter {
    private final MafiaMobActivity activity;
    private RecyclingOutfitPortraitLoader portraitLoader;
    private List<Player> players;

    public MafiaMobAdapter(MafiaMobActivity activity) {
        this.activity = activity;
        // Null means no data yet; getCount then returns 0, so the list asks for no rows.
        this.players = null;
    }

    public final void setPlayers(List<Player> vips) {
        this.players = vips;
        // A null list leaves the previous portrait loader in place, which is harmless because
        // getCount becomes 0.
        if (this.players != null) {
            // Sized to the player count, with one outfit per player in the same order.
            List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(this.players.size());
            for (Player player : this.players) {
                outfits.add(new PlayerOutfit(player.mOutfitBaseCacheKey));
            }
            this.portraitLoader = new RecyclingOutfitPortraitLoader(this.activity, outfits);
        }
    }

    @Override
    public final int getCount() {
        return this.players == null ? 0 : this.players.size();
    }

    @Override
    public final Object getItem(int i) {
        // Only called for positions below getCount, so players is set when this runs.
        return this.players.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MobViewHolder holder;
        // Rows are inflated once; recycled views reuse the holder found through their tag instead
        // of repeating findViewById.
        if (convertView == null) {
            holder = new MobViewHolder();
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the row itself.
            convertView = vi.inflate(R.layout.mafia_mob_list_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.mob_name_textview);
            holder.avatarView = (RPGPlusAsyncImageView) convertView.findViewById(R.id.mob_avatar_imageview);
            holder.removeButton = (Button) convertView.findViewById(R.id.remove_mob_button);
            holder.visitButton = (Button) convertView.findViewById(R.id.visit_mob_button);
            holder.levelText = (TextView) convertView.findViewById(R.id.mob_level_textview);
            convertView.setTag(holder);
        } else {
            holder = (MobViewHolder) convertView.getTag();
        }
        Player mafioso = this.players.get(position);
        // The position lets the loader match this view to the outfit built for the same index in
        // setPlayers.
        this.portraitLoader.load(holder.avatarView, mafioso.mOutfitBaseCacheKey, mafioso.mImageBaseCacheKey, position);
        holder.nameText.setText(mafioso.mUsername);
        holder.removeButton.setOnClickListener(this.activity);
        // Listener and tag are set on every bind because a recycled row may now show a different
        // position.
        holder.removeButton.setTag(Integer.valueOf(position));
        holder.visitButton.setOnClickListener(this.activity);
        holder.visitButton.setTag(Integer.valueOf(position));
        // Converted to a string because setText with an int would be taken as a resource id.
        holder.levelText.setText(Integer.toString(mafioso.mLevel));
        return convertView;
    }

    final class MobViewHolder {
        TextView nameText;
        RPGPlusAsyncImageView avatarView;
        Button removeButton;
        Button visitButton;
        TextView levelText;

        MobViewHolder() {
        }
    }
}
