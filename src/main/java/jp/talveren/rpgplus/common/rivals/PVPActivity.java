/*
 * Hosts the player-versus-player screen as a tabbed activity, and a subclass builds the tabs in
 * setupTabs. onCreate reads the starting tab from the launching intent, falling back to the rivals
 * tab, then builds the tabs and wires the close and refresh buttons. Refresh reloads the list of
 * the fragment tagged with the rivals string. A later intent can switch tabs, and a finish result
 * from a child screen closes this one as well.
 */
package jp.talveren.rpgplus.common.rivals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.CloseClickListener;
import unnamed.ResourceLookup;
import unnamed.Rival;
import unnamed.RivalListHost;
import unnamed.RivalListLoader;

public abstract class PVPActivity extends TabFragmentActivity {

    /**
     * Intent extra key holding the tag of the tab to show first; it is read both in onCreate and
     * in onNewIntent.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.pvpActivityStartingTab";
    private final static String className = PVPActivity.class.getCanonicalName();
    protected String rivalsTag;
    public TextView refreshButton;
    public View arrowAnchorButton;

    protected String startingTab;
    public ArrayList<Rival> rivals = null;

    /**
     * Finds the fragment by rivalsTag and starts a new RivalListLoader on that fragment's list,
     * activity and callback. If the fragment is absent or is not a RivalListHost, the exception is
     * caught and logged as a warning.
     */
    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                final RivalListHost rivalListHost = (RivalListHost) getSupportFragmentManager().findFragmentByTag(rivalsTag);
                new RivalListLoader(rivalListHost.rivalsList, rivalListHost.getActivity(), rivalListHost.loadCallback);
            } catch (Exception e) {
                Log.w(className, new StringBuilder().append("Could not refresh rivals list due to exception: ").append(e.getMessage()).toString(), e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "pvp_activity"));
        arrowAnchorButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_arrow_anchor_button"));
        refreshButton = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_refresh_button"));
        // This string is both the rivals fragment tag and the default starting tab.
        rivalsTag = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rivals"));


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startingTab = extras.getString(INTENT_EXTRA_STARTING_TAB);
        }

        // Covers a missing extras bundle as well as an absent or empty extra.
        if (TextUtils.isEmpty(startingTab)) {
           startingTab = rivalsTag;
        }

        // Runs after startingTab is settled, so subclasses can read it while they build tabs.
        setupTabs();

        final View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        if (!isFinishing()) {
            closeButton.setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));
            refreshButton.setOnClickListener(refreshClickListener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that answers REQUEST_FINISH with RESULT_FINISH makes this activity pass the same
        // result and data to its own caller and close.
        if (resultCode == CCActivity.RESULT_FINISH && requestCode == CCActivity.REQUEST_FINISH) {
            setResult(CCActivity.RESULT_FINISH, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // This local shadows the field, so the field keeps its onCreate value; an empty extra
            // leaves the current tab as it is.
            String startingTab = intent.getStringExtra(INTENT_EXTRA_STARTING_TAB);
            if (!TextUtils.isEmpty(startingTab)) {
                selectTab(startingTab);
            }
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        View view = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        if (view != null) {
            // INVISIBLE, not GONE, keeps the button's space in the layout while the activity can't
            // be cancelled.
            view.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sets up the tabs of this activity.
     */
    public abstract void setupTabs();

}
