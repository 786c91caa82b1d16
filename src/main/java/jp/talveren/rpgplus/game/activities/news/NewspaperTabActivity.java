/*
 * Shows one newspaper tab inside NewsRequestActivity. createIntent stores a type string under
 * "newspaper.type", and onCreate copies it into newspaperType. The host then reads that field to
 * choose a feed and sets feedAdapter to fill this activity's list. Each resume saves the store's
 * current time as the news read time and resets the session index to 0.
 */
package jp.talveren.rpgplus.game.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.Game;
import unnamed.GameSessionManager;
import unnamed.NewsFeedAdapter;

/**
 * Activity for showing a single tab of the newspaper activity.
 */
public class NewspaperTabActivity extends CCActivity {

    /**
     * Set by NewsRequestActivity.updateFeedList; this class never assigns it.
     */
    NewsFeedAdapter feedAdapter;
    /**
     * Stays null when the extra is absent, and the host then treats the tab like the news tab.
     */
    String newspaperType;
    

    public static Intent createIntent(Context baseContext, String newspaperType) {
        Intent intent = new Intent(baseContext, NewspaperTabActivity.class);
        intent.putExtra("newspaper.type", newspaperType);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news_tab_layout);
        
        Intent intent = this.getIntent();
        if(intent != null) {
            newspaperType = intent.getStringExtra("newspaper.type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // commit() writes synchronously, so the read time is stored before onResume returns.
        Game.getPrefsService().edit().putLong("newsReadTime", Game.getStore().currentTime()).commit();
        GameSessionManager.getInstance().sessionIndex = 0;
        
    }
    
    public void closeButtonOnClick(View v) {
        this.finish();
    }
}
