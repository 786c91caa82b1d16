/*
 * Shows news, mafia requests, syndicate and system messages as four tabs, each run by its own
 * child activity. Three of the tabs are NewspaperTabActivity children that carry a type string.
 * After any tab change, the host takes the matching feed list from the shared GameState newspaper.
 * It then either fills that child's list view or shows the child's no-news text. The starting tab
 * comes from an intent extra and defaults to news.
 */
package jp.talveren.rpgplus.game.activities.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.data.Feed;
import jp.talveren.rpgplus.data.Newspaper;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaRequestsActivity;

import unnamed.GameState;
import unnamed.NewsFeedAdapter;

public class NewsRequestActivity extends CCTabActivity {
    /**
     * Intent extra key holding the index of the tab to open first; the value is read in onCreate
     * and passed to setCurrentTab.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    /**
     * Tab indexes follow the order of the addTab calls below: news is added first and mafia
     * requests second.
     */
    public static final int NEWS_TAB = 0;
    public static final int REQUESTS_TAB = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news_request_layout);

        // Without the extra, the news tab is opened.
        int startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, NEWS_TAB);

        // Set up tabs for different categories of messages.
        Intent otherFeedsIntent = NewspaperTabActivity.createIntent(this, getString(R.string.news_title));
        addTab(getString(R.string.news_title), R.id.name, R.layout.tab_button, R.drawable.tabstore_left, otherFeedsIntent);

        // Add mafia requests tab.
        Intent mafiaRequestsIntent = new Intent(this, MafiaRequestsActivity.class);
        mafiaRequestsIntent.putExtra("jp.talveren.rpgplus.extras.updateMafiaActivity", false);
        addTab(getString(R.string.mafia_requests), R.id.name, R.layout.tab_button, R.drawable.tabstore_center, mafiaRequestsIntent);

        // Add syndicate and system tabs.
        Intent alliancefeedsIntent = NewspaperTabActivity.createIntent(this, getString(R.string.syndicate_title));
        addTab(getString(R.string.syndicate_title), R.id.name, R.layout.tab_button, R.drawable.tabstore_center, alliancefeedsIntent);
        
        Intent systemFeedsIntent = NewspaperTabActivity.createIntent(this, getString(R.string.system_title));
        addTab(getString(R.string.system_title), R.id.name, R.layout.tab_button, R.drawable.tabstore_right, systemFeedsIntent);
        
        
        // Refreshing on every switch means each newspaper tab is refilled from the current
        // GameState newspaper whenever it is selected.
        this.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            
            @Override
            public final void onTabChanged(String tabId) {
                updateFeedList();
            }
        });
        
        // The tab is selected before the refresh so that updateFeedList reads the starting child.
        // TabHost skips the change listener when the requested tab is already current, so the
        // explicit call that follows still covers that case.
        this.getTabHost().setCurrentTab(startingTab);
        this.updateFeedList();
        
    }
    
    
    /**
     * Picks the feed for the current newspaper child and shows it, or shows the child's empty-text
     * view instead. It writes the new adapter into the child's feedAdapter field.
     */
    public final void updateFeedList() {
        // The current local activity id is compared with the three tab titles. The mafia requests
        // tab therefore returns early, and the cast below only runs for newspaper children.
        String currentActivityid = getLocalActivityManager().getCurrentId();
        // Only the news, syndicate and system tabs show newspaper feeds.
        if(!(currentActivityid.equals(getString(R.string.news_title)) ||currentActivityid.equals(getString(R.string.syndicate_title)) ||  currentActivityid.equals(getString(R.string.system_title)))) {
            return;
        }
        List<Feed> feed = null;
        NewspaperTabActivity currentSubActivity = (NewspaperTabActivity) getLocalActivityManager().getCurrentActivity();
        Newspaper mNewspaper = GameState.getInstance().newspaper;
        
        //we check the subtab current activity tab and update those tab
        //feed list
        if(mNewspaper == null) {
            // With no newspaper loaded yet, feed stays null and the no-news branch runs.
            feed = null;
        } else if(currentSubActivity.getString(R.string.system_title).equals(currentSubActivity.newspaperType)) {
            feed = mNewspaper.getSystemFeeds();
        } else if(currentSubActivity.getString(R.string.syndicate_title).equals(currentSubActivity.newspaperType)) {
            feed = mNewspaper.getAllianceFeeds();
        } else {
            // Any type other than the system or syndicate title, including the news title or null,
            // gets the other feeds.
            feed = mNewspaper.getOtherFeeds();
        }
        
        if(feed != null && !feed.isEmpty())
        {
            //We have content.
            currentSubActivity.findViewById(R.id.request_no_news_textview).setVisibility(View.GONE);
            
            // The text view is hidden and the list is made visible again, so a tab that once
            // showed no news shows its entries once they arrive.
            ListView listView = (ListView) currentSubActivity.findViewById(R.id.news_entries_listview);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on each refresh and kept on the child, so the child always
            // holds the adapter for the list it shows.
            currentSubActivity.feedAdapter = new NewsFeedAdapter(this, feed);
            listView.setAdapter(currentSubActivity.feedAdapter);
        }
        else {
            //No news.
            currentSubActivity.findViewById(R.id.request_no_news_textview).setVisibility(View.VISIBLE);
            // A null or empty feed hides the list and shows the no-news text.
            currentSubActivity.findViewById(R.id.news_entries_listview).setVisibility(View.GONE);
        }      
        
    }
    public void closeButtonOnClick(View v) {
        this.finish();
    }
}
