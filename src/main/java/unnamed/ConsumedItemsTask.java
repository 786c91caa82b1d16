/*
 * Builds a news row's consumed-items text from the database through
 * NewsFeedAdapter.buildConsumedItemsText. It then shows that text in the row's itemView in the
 * feed's text colour.
 */
package unnamed;

import android.view.View;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.Feed;

final class ConsumedItemsTask extends DatabaseAgent.DatabaseTask {
    final NewsFeedAdapter adapter;
    final Feed feed;
    final NewsFeedAdapter.NewsViewHolder holder;

    /**
     * Carries the result from doInBackground to onPostExecute; it is null when no listed item was
     * found.
     */
    String consumedText;

    ConsumedItemsTask(final NewsFeedAdapter adapter, final DatabaseAgent dbAgent, final Feed feed1, final NewsFeedAdapter.NewsViewHolder holder1) {
        dbAgent.super();
        this.adapter = adapter;
        feed = feed1;
        holder = holder1;
    }

    @Override
    protected void doInBackground(final DatabaseAdapter dbAdapter) {
        consumedText = NewsFeedAdapter.buildConsumedItemsText(dbAdapter, feed);
    }

    @Override
    protected void onPostExecute() {
        holder.itemView.setText(consumedText);
        holder.itemView.setTextColor(feed.getTextColor());
        holder.itemView.setVisibility(View.VISIBLE);
    }
}
