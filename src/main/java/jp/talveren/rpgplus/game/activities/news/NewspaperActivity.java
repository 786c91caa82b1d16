/*
 * Shows the player's news feed as a list, or a no-news message when there is nothing to show, and
 * records when the news was last viewed. onCreate reads the newspaper from the shared game state
 * once and binds its entries to a NewsFeedAdapter. onResume runs each time the screen returns to
 * the foreground and stamps the read time.
 */
package jp.talveren.rpgplus.game.activities.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.data.Newspaper;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.AppStorage;
import unnamed.GameState;
import unnamed.NewsFeedAdapter;
import unnamed.GameSessionManager;

public class NewspaperActivity extends CCActivity {

    private NewsFeedAdapter newsAdapter;

    public void closeButtonOnClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news_layout);

        final View parentLayout = findViewById(R.id.parent_layout);

        ListView lvNews;
        Newspaper newspaper = GameState.getInstance().newspaper;
        // A missing newspaper and an empty feed are treated alike: both take the no-news branch,
        // which hides the list.
        List newspaperEntries = newspaper == null ? null : newspaper.mFeed;
        if ((newspaperEntries != null) && (!newspaperEntries.isEmpty())) {
            ((TextView) findViewById(R.id.request_no_news_textview)).setVisibility(View.GONE);
            lvNews = (ListView) findViewById(R.id.news_entries_listview);
            newsAdapter = new NewsFeedAdapter(this, newspaperEntries);
            lvNews.setAdapter(newsAdapter);
        } else {
            ((TextView) findViewById(R.id.request_no_news_textview)).setVisibility(View.VISIBLE);
            ((ListView) findViewById(R.id.news_entries_listview)).setVisibility(View.GONE);
        }

        // The posted Runnable runs on the UI thread after onCreate returns, so the views have gone
        // through layout before being handed to useTouchDelegate.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button), parentLayout);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // commit writes synchronously. Because this runs on every resume, the stored
        // "newsReadTime" is the most recent viewing, not the first.
        AppStorage.getPreferences().edit().putLong("newsReadTime", AppStorage.getClock().now()).commit();
        GameSessionManager.getInstance().sessionIndex = 0;
    }
}
