/*
 * Database task for AC feeds. It loads the item with the given id, stores it on the feed with
 * setProducedItem, then renders the feed's body as HTML into the row. Setting the body in
 * onPostExecute means it is read only after the item is attached to the feed.
 */
package unnamed;

import android.text.Html;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AcFeed;
import jp.talveren.rpgplus.data.Feed;
import jp.talveren.rpgplus.data.databaserow.Item;

final class ProducedItemTask extends DatabaseAgent.DatabaseTask {
    final NewsFeedAdapter adapter;
    final NewsFeedAdapter.NewsViewHolder holder;
    final int itemId;
    final Feed feed;

    ProducedItemTask(final NewsFeedAdapter adapter, final DatabaseAgent dbAgent, final int itemId, final Feed feed, final NewsFeedAdapter.NewsViewHolder holder) {
        dbAgent.super();
        this.adapter = adapter;
        this.itemId = itemId;
        this.feed = feed;
        this.holder = holder;
    }

    @Override
    protected void doInBackground(final DatabaseAdapter dbAdapter) {
        final Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(dbAdapter, itemId);
        ((AcFeed) feed).setProducedItem(item);
    }

    @Override
    protected void onPostExecute() {
        holder.bodyView.setText(Html.fromHtml(feed.getBody()));
    }
}
