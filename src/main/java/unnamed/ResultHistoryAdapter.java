/*
 * Lists battle history records. Each row shows the defender's portrait and level, a won or lost
 * title in a result color, and how long ago the battle happened. Portraits come from an outfit
 * loader built once from the records, indexed by the same positions as the list. Each row's detail
 * button carries its record in its tag and calls the shared click listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Adapter for listing successful and unsuccessful battle results.
 */
public final class ResultHistoryAdapter extends BaseAdapter {
    private List<BattleRecord>   items;
    private OutfitPortraitLoader outfitLoader;
    private final LayoutInflater inflater;
    private final Resources      resources;
    private final View.OnClickListener clickListener;

    /**
     * items must be non-null here, because createOutfitLoader iterates it, even though getCount
     * and getItem allow null.
     */
    public ResultHistoryAdapter(List<BattleRecord> items, View.OnClickListener clickListener) {
        this.items = items;
        this.outfitLoader = createOutfitLoader(items);
        this.clickListener = clickListener;
        Context context = RPGPlusApplication.getAppContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
    }

    @Override
    public final int getCount() {
        // A null list reads as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Rows are not selectable; only the detail button reacts to clicks.
        return false;
    }

    @Override
    public final View getView(int position, View itemConvertView, ViewGroup parent) {
        // Prepare view holder
        HistoryViewHolder viewHolder;
        if (itemConvertView == null) {
            viewHolder = new HistoryViewHolder();
            // Inflating against the parent with attachToRoot false gives the row correct layout
            // params without adding it to the parent, since the list attaches it itself.
            itemConvertView = inflater.inflate(
                    ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_history_item"), parent, false);
            // Init components of view holder
            viewHolder.avatar = (RPGPlusAsyncImageView)itemConvertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "avatar"));
            viewHolder.level = (AutoResizeTextView)itemConvertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "level"));
            viewHolder.title = (AutoResizeTextView)itemConvertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
            viewHolder.date = (CustomTextView)itemConvertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "date"));
            viewHolder.detailButton = (StyleableButton)itemConvertView.findViewById(
                    ResourceLookup.getResourceId(ResourceLookup.idClass, "detail_button"));
            itemConvertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder)itemConvertView.getTag();
        }

        BattleRecord item = items.get(position);

        // The position indexes the outfit list built in createOutfitLoader, whose order matches
        // items.
        outfitLoader.loadPortrait(viewHolder.avatar, item.defenderImageCacheKey, item.defenderImageCacheKey, position);
        viewHolder.level.setText(String.valueOf(item.defenderLevel));

        // Get result type from BattleRecord
        ResultType resultType = ResultType.resultOf(item);

        viewHolder.title.setText(getTitle(item));
        // The color follows ResultType, which looks at alternativePlayerId, while getTitle picks
        // its wording from roleType.
        viewHolder.title.setTextColor(resources.getColor(
                ResourceLookup.getResourceId(ResourceLookup.colorClass, resultType.color)));
        viewHolder.date.setText(TimeAgoFormatter.formatTimeAgo(RPGPlusApplication.getAppContext(), item.elapsedSeconds, true));

        // Assign history entry to the detail button
        viewHolder.detailButton.setTag(item);
        // Tag and listener are set again on every bind, so a recycled row's button always refers
        // to the record now shown.
        viewHolder.detailButton.setOnClickListener(clickListener);
        return itemConvertView;
    }

    /**
     * Get the display title of the history entry.
     */
    private String getTitle(BattleRecord item) {
        String wonText = resources.getString(
                ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_history_won"));
        String lostText = resources.getString(
                ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_history_lose"));
        String defenderName;
        // When the current player is the defender, the title shows the literal YOU instead of a
        // username.
        if (GameState.getInstance().player.player.mPlayerID.equals(item.defenderId)) {
            defenderName = "YOU";
        } else {
            defenderName = item.defenderUsername;
        }

        if (item.playerWon) {
            // Role type 3 marks an alternative revenge
            if (item.roleType == 3) {
                // This variant passes only the attacker name to its string.
                return resources.getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_history_alternative_revenge"),
                        item.attackerUsername);
            } else {
                // A won record with defender D and attacker A fills the format with D, the won
                // text and A, in that order; a lost record uses the lost text in the same slot.
                return resources.getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_history_title_format"),
                        defenderName, wonText, item.attackerUsername);
            }
        } else {
            return resources.getString(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_history_title_format"),
                    defenderName, lostText, item.attackerUsername);
        }
    }

    /**
     * Builds one PlayerOutfit per record in list order, so the loader's index equals the adapter
     * position. It is built once, so later changes to the list are not reflected in it.
     */
    private static OutfitPortraitLoader createOutfitLoader(List<BattleRecord> records) {
        Context context = RPGPlusApplication.getAppContext();
        List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(records.size());
        for (BattleRecord record : records) {
            outfits.add(new PlayerOutfit(record.defenderImageCacheKey));
        }
        return new OutfitPortraitLoader(context, outfits);
    }

    /**
     * Viewholder object
     */
    private static final class HistoryViewHolder {
        public RPGPlusAsyncImageView avatar;
        public AutoResizeTextView level;
        public AutoResizeTextView title;
        public CustomTextView     date;
        public StyleableButton    detailButton;
    }

    enum ResultType {
        /**
         * Each color string is the name of a color resource looked up in getView.
         */
        WON("green"),
        LOSE("red"),
        ALTERNATIVE_REVENGE("green");

        public final String color;

        ResultType(String color) {
            this.color = color;
        }

        /**
         * A lost record is LOSE whatever its alternative player. A won record with a non-empty
         * alternativePlayerId is ALTERNATIVE_REVENGE, and any other won record is WON.
         */
        public static ResultType resultOf(BattleRecord record) {
            if (!record.playerWon) {
                return LOSE;
            }
            return (record.alternativePlayerId != null && !record.alternativePlayerId.isEmpty()) ? ALTERNATIVE_REVENGE
                    : WON;
        }
    }
}
