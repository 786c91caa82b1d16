package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.WorldDominationPlayer;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

/**
 * This adapter displays each player's faction stats.
 */
public final class FactionBrowserAdapter extends BaseAdapter {
    /**
     * HashMap which maps a GuildMember ID to its GuildMember, allowing quick lookup of members found in the data.
     */
    private final HashMap<String, GuildMember> membersById = new HashMap<String, GuildMember>();

    /**
     * A weak reference to the Context referenced by this Adapter. We need this in order to create the inflater that
     * we use to create each of this Adapter's cells.
     */
    private final WeakReference<Context> contextRef;

    /**
     * A RecyclingOutfitPortraitLoader, responsible for loading player outfit images into our ListView.
     */
    public RecyclingOutfitPortraitLoader outfitLoader;

    /**
     * Create a FactionBrowserAdapter referencing the given Context. We need to initialize an internal HashMap which
     * maps guild member ID to guild member (so that we can look up player details based on the guild member IDs found
     * in the faction data), as well as rebuild an OutfitPortraitLoader based on data from GameState.
     *
     * @param context The Context holding a reference to this Adapter.
     */
    public FactionBrowserAdapter(Context context) {
        // Make a weak reference to the referencing context
        this.contextRef = new WeakReference<Context>(context);

        // Initialize the internal HashMap so that we can associate guild member IDs to guild members
        for (GuildMember m : GameState.getInstance().getGuildDetails().mGuildMembers) {
            // A player id that appears twice keeps only the last member with that id.
            this.membersById.put(m.mPlayerID, m);
        }

        // Build the initial outfit loader relevant to the Guild Member's outfits
        rebuildOutfits();
    }

    /**
     * Rebuilds the outfit loader after the base refresh, so it follows the current
     * worldDominationPlayers list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        rebuildOutfits();
    }

    /**
     * Rebuild the RecyclingOutfitPortraitLoader associated with this Adapter, using player stat data from {@link GameState} and
     * the member information stored in {@link #membersById}.
     */
    private void rebuildOutfits() {
        // The outfit list holds only players who are also guild members, so its indices can differ
        // from list positions whenever some player has no matching member.
        List<WorldDominationPlayer> players = GameState.getInstance().worldDominationPlayers;
        Context context = this.contextRef.get();

        // If either the referencing context or our data is null then there's nothing to do
        if (players == null || context == null) {
            // Keeps the previous outfitLoader, which may still be null if it was never built.
            return;
        }

        List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(players.size());
        for (WorldDominationPlayer player : players) {
            // Ensure that the player from stats is also on the member list
            GuildMember found = this.membersById.get(player.mPlayerId);
            if (found != null) {
                outfits.add(new PlayerOutfit(found.mOutfitBaseCacheKey));
            }
        }

        // Create the portrait loader with the known list of outfits
        this.outfitLoader = new RecyclingOutfitPortraitLoader(context, outfits);
    }

    /**
     * A null player list counts as empty, so the list shows no rows.
     */
    @Override
    public int getCount() {
        // If our internal list is null, we have no world domination player count
        return GameState.getInstance().worldDominationPlayers != null ? GameState.getInstance().worldDominationPlayers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object item;

        if (position < GameState.getInstance().worldDominationPlayers.size()) {
            item = GameState.getInstance().worldDominationPlayers.get(position);
        } else {
            // out of range: fall back to the last player
            item = GameState.getInstance().worldDominationPlayers.get(GameState.getInstance().worldDominationPlayers.size() - 1);
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // Try to retrieve our context, and do nothing if we can't access it
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }

        // try to re-cycle the view
        FactionCellHolder holder;
        // A cell with no tag is inflated fresh, because the holder stored in the tag is the only
        // way back to its views.
        if (cell == null || cell.getTag() == null) {
            holder = new FactionCellHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(R.layout.world_domination_faction_browser_cell, parent, false);
            holder.portrait = (RPGPlusAsyncImageView) cell.findViewById(R.id.portrait_asyncimageview);
            holder.portraitData = new CCPortraitImage();
            holder.nameText = (TextView) cell.findViewById(R.id.name);
            holder.recordText = (TextView) cell.findViewById(R.id.record);
            holder.pointsText = (TextView) cell.findViewById(R.id.points);

            // save holder
            cell.setTag(holder);
        } else {
            holder = (FactionCellHolder) cell.getTag();
        }

        List<WorldDominationPlayer> players = GameState.getInstance().worldDominationPlayers;

        if (players != null) {
            // Rows whose player has no matching guild member show empty text.
            WorldDominationPlayer player = players.get(position);
            GuildMember member = this.membersById.get(player.mPlayerId);

            // request is in the scope of the players.
            if (position < players.size() && member != null) {
                // set the description
                String record = context.getString(R.string.world_domination_record_entry, player.mStatAttacksWon, player.mStatBattlesWon - player.mStatAttacksWon, player.mStatBattlesLost);
                holder.recordText.setText(Html.fromHtml(record));

                // set the points
                holder.pointsText.setText(Long.toString(player.mWdPoints));

                // set the name
                holder.nameText.setText(member.mUsername);

                // The loader may still be null if the context was gone when outfits were last
                // rebuilt.
                if (this.outfitLoader != null) {
                    this.outfitLoader.load(holder.portrait, member.mOutfitBaseCacheKey, member.mImageBaseCacheKey, position);
                }
            } else {
                holder.recordText.setText("");
                holder.pointsText.setText("");
                holder.nameText.setText("");
            }
        }

        return cell;
    }

    /**
     * Holder for the views that are displayed by a row in the ListView. It stores RPGPlusAsyncImageView, CCPortraitImage
     * and TextView information to allow the ListView cells to be reused, preventing unnecessary calls to {@link
     * LayoutInflater}.
     */
    final class FactionCellHolder {

        /**
         * RPGPlusAsyncImageView which displays a portrait of the player in the cell.
         */
        RPGPlusAsyncImageView portrait;

        /**
         * CCPortraitImage instance created along with the holder.
         */
        CCPortraitImage portraitData;

        /**
         * TextView containing the player's name.
         */
        TextView nameText;

        /**
         * TextView which displays the player's battle record.
         */
        TextView recordText;

        /**
         * TextView which displays the player's total factions points.
         */
        TextView pointsText;
    }
}
