/*
 * Lists the world domination plan through WorldDominationPlanAdapter and shows the hint text from
 * the shared game properties.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.GameState;
import unnamed.WorldDominationPlanAdapter;

public class WPlanActivity extends CCActivity {
    /**
     * The adapter is created at field initialization, before onCreate runs, and is given this
     * activity.
     */
    private final WorldDominationPlanAdapter adapter = new WorldDominationPlanAdapter(this);
    private ListView planListView;
    private TextView hintTextView;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_plan_view);
        planListView = (ListView) findViewById(R.id.plan_browser_listview);
        planListView.setAdapter(adapter);
        hintTextView = (TextView) findViewById(R.id.hint_textview);
        // The hint is read once in onCreate; onResume does not refresh it.
        hintTextView.setText(" "+GameState.getInstance().sharedGameProperties.mWDHintText);
    }

    @Override
    protected void onResume ( ) {
        super.onResume();
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
