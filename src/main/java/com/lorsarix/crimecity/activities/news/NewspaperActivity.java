/*
 * News screen that lists the newspaper feed held by CCGameInformation, or shows a no-news message
 * when there is none. Each time the screen comes to the foreground, it stores the current game
 * time under "newsReadTime" and resets the controller's new-news count.
 */
package com.lorsarix.crimecity.activities.news;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.datamodel.CCNewspaper;
import com.lorsarix.crimecity.datamodel.newsfeed.CCFeed;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;

import java.util.List;

public class NewspaperActivity extends CCActivity {

    /**
     * Assigned only when the feed has entries.
     */
    private NewsStoryAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout);

        final CCNewspaper news = CCGameInformation.getInstance().mNewsFeed;
        // A missing newspaper and an empty feed are treated the same way: the message is shown and
        // the list is hidden.
        final List<CCFeed> newspaper = news == null ? null : news.mFeed;
        if (newspaper == null || newspaper.isEmpty()) {
            // No News Found
            final TextView noNewsTextView = (TextView) findViewById(R.id.request_no_news_textview);
            noNewsTextView.setVisibility(View.VISIBLE);

            ((ListView) findViewById(R.id.news_entries_listview)).setVisibility(View.GONE);
        } else {
            // Found some news
            final TextView noNewsTextView = (TextView) findViewById(R.id.request_no_news_textview);
            noNewsTextView.setVisibility(View.GONE);

            final ListView newsEntries = (ListView) findViewById(R.id.news_entries_listview);
            mAdapter = new NewsStoryAdapter(this, newspaper);
            newsEntries.setAdapter(mAdapter);
        }

        // make the close button's touch area bigger
        final View parent = findViewById(R.id.parent_layout);
        // Deferred until after layout so that the close button's hit rect has been measured.
        parent.post(new Runnable() {

            @Override
            public void run() {
                useTouchDelegate((Button) findViewById(R.id.close_button), parent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // tell the controller we're looking at the news so there's no new news counter
        final SharedPreferences.Editor preferences = Game.preferences().startEdit();
        preferences.putLong("newsReadTime", Game.time().inMillis()).commit();
        CCGameController.getInstance().resetNewsCount();
    }

    public void closeButtonOnClick(final View view) {
        // Nothing is saved here; the read time was already stored in onResume.
        finish();
    }
}
