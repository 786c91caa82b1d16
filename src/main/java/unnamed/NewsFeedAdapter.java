/*
 * List adapter that turns Feed entries into news rows. The constructor keeps the non-null feeds
 * and builds a parallel outfit list for the portrait loader, so both lists share indices. getView
 * inflates a row and fills the image, title, age, body, action button and consumed-items line. It
 * hands database lookups to ProducedItemTask and ConsumedItemsTask, which set the body or item
 * text once their reads finish. buildConsumedItemsText is the text builder ConsumedItemsTask
 * calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.AcFeed;
import jp.talveren.rpgplus.data.Feed;
import jp.talveren.rpgplus.data.NewsConsumedItem;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

public final class NewsFeedAdapter extends BaseAdapter {

    /**
     * Holds one row's views so the tasks can update them after their lookups; it is also stored as
     * the row's tag.
     */
    static final class NewsViewHolder {
        RPGPlusAsyncImageView imageView;
        AutoResizeTextView titleView;
        CCPortraitImage portrait;
        CustomTextView bodyView;
        CustomTextView whenView;
        CustomTextView itemView;
        CustomTextView actionButton;
    }

    private final List<Feed> feeds;
    private final Activity activity;
    /**
     * Holds one outfit per kept feed, in feed order, and is asked to load by row position.
     */
    private RecyclingOutfitPortraitLoader outfitPortraits;


    public NewsFeedAdapter(final Activity sourceActivity, final List<Feed> feedsList) {
        activity = sourceActivity;
        feeds = new ArrayList<>();

        // feedsList may be null
        if (feedsList == null) {
            // A null list gives an empty adapter and a loader with no outfits.
            outfitPortraits = new RecyclingOutfitPortraitLoader(activity, new ArrayList<PlayerOutfit>());
        } else {
            // build the list of outfits for the portrait loader
            final List<PlayerOutfit> outfits = new ArrayList<>(feedsList.size());

            for (final Feed feed : feedsList) {
                // Null feeds are dropped, and each outfit is added together with its feed, so
                // index i means the same entry in both lists. For example, [a, null, b] keeps a at
                // 0 and b at 1.
                if (feed != null) {
                    outfits.add(new PlayerOutfit(feed.getOutfitBaseCacheKey()));
                    feeds.add(feed);
                }
            }
            outfitPortraits = new RecyclingOutfitPortraitLoader(activity, outfits);
        }
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(final int position) {
        // Out-of-range positions return null rather than throwing.
        if (position >= 0 && position < feeds.size()) {
            return feeds.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(final int position) {
        if (position >= 0 && position < feeds.size()) {
            // The id is the position itself, with -1 marking an out-of-range position.
            return position;
        } else {
            return -1;
        }
    }

    /**
     * Joins a "quantity name" pair for each consumed item found in the database, skipping lookups
     * that return null or id 0. delimiter starts empty and becomes ", " after the first append, so
     * it also records whether anything was written. Two found items with quantities 3 and 1 give
     * "3 A, 1 B" inside the news_consumed_item_lost string. A null list, an empty list or no found
     * items return null.
     */
    public static String buildConsumedItemsText(final DatabaseAdapter dbAdapter, final Feed feed) {
        final StringBuilder builder = new StringBuilder();
        final List<NewsConsumedItem> consumedItems = feed.getNewsConsumedItems();

        String result = null;
        if (consumedItems != null && consumedItems.size() > 0) {
            String delimiter = "";
            for (final NewsConsumedItem consumedItem : consumedItems) {
                final Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(dbAdapter, consumedItem.mItemID);
                if (item != null && item.mId != 0) {
                    builder.append(String.format("%s%d %s", delimiter, consumedItem.mQuantity, Game.identity(item.mName)));
                    delimiter = ", ";
                }
            }

            if (!delimiter.equals("")) {
                final Resources rs = RPGPlusApplication.getAppContext().getResources();
                result = rs.getString(R.string.news_consumed_item_lost, builder.toString());
            }
        }

        return result;
    }

    @Override
    public boolean isEnabled(final int position) {
        // No row is enabled, so the list treats none as selectable; taps are handled only by the
        // action button's listener.
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Each call inflates a new row and holder without using convertView, so a task started
        // here updates only this row's views.
        final NewsViewHolder holder = new NewsViewHolder();
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.news_entry_layout, parent, false);

        holder.titleView = (AutoResizeTextView) rowView.findViewById(R.id.news_title_textview);
        holder.whenView = (CustomTextView) rowView.findViewById(R.id.news_when_textview);
        holder.bodyView = (CustomTextView) rowView.findViewById(R.id.news_body_textview);
        holder.itemView = (CustomTextView) rowView.findViewById(R.id.news_item_textview);
        holder.actionButton = (CustomTextView) rowView.findViewById(R.id.news_action_button);
        holder.imageView = (RPGPlusAsyncImageView) rowView.findViewById(R.id.news_imageview);
        holder.portrait = new CCPortraitImage();
        rowView.setTag(holder);

        final Feed feed = feeds.get(position);

        // set the feed image.
        holder.imageView = (RPGPlusAsyncImageView) rowView.findViewById(R.id.news_imageview);

        if (feed.isPortraitImage()) {
            // The position also serves as the loader's index into its outfit list, which lines up
            // with feeds.
            outfitPortraits.load(holder.imageView, feed.getOutfitBaseCacheKey(), feed.getPortraitUrl(), position);

            // Rows without an outfit cache key hide the image after the load call.
            if (TextUtils.isEmpty(feed.getOutfitBaseCacheKey())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
            }

        } else {
            holder.imageView.loadPath(feed.getImagePath());
        }
        holder.titleView.setText(feed.getTitle());
        holder.titleView.setTextColor(feed.getTextColor());

        // set the timestamp.
        final String timeText = TimeAgoFormatter.formatTimeDifference(activity, Game.getStore().getCurrentTime(), feed.mDate.getTime());
        // Only the text before the first comma is shown; text with no comma, or with its first
        // comma at index 0, is kept whole. If the formatter returned "2 days, 3 hours", the row
        // would show "2 days".
        final int index = timeText.indexOf(',');
        final String formatted = index > 0 ? timeText.substring(0, index) : timeText;
        holder.whenView.setText(formatted);

        // If the feed is an AC feed, then we'll load the item from the database, if we can
        if (feed instanceof AcFeed) {
            holder.actionButton.setTextSize(10);
            final int itemId = ((AcFeed) feed).getItemId();
            // An item id of -1 means the AC feed names no item, so the body is set directly.
            // Otherwise ProducedItemTask attaches the item first and sets the body when it
            // finishes.
            if (itemId != -1) {
                new ProducedItemTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), itemId, feed, holder).executeFor(activity);
            } else {
                holder.bodyView.setText(Html.fromHtml(feed.getBody()));
            }

        } else {
            holder.bodyView.setText(Html.fromHtml(feed.getBody()));
        }

        // set the action button if there's an action
        if (!TextUtils.isEmpty(feed.getActionText())) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText(feed.getActionText());
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener captures this row's feed, so each button acts on its own entry.
                    feed.performAction(activity);
                }
            });
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }

        // Items consumed.
        if (feed.hasDisplayableConsumedItems()) {
            // The task sets the text and shows the line later; feeds without displayable consumed
            // items hide the line at once.
            new ConsumedItemsTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), feed, holder).executeFor(activity);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

        return rowView;
    }

}
