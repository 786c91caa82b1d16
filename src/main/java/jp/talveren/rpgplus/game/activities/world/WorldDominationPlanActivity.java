/*
 * Shows the world domination plan screen. onCreate attaches the plan list adapter, sets the
 * campaign title when the event name is available, and then branches on guild membership. A player
 * with guild details sees the second note and hint with no buttons; a player without a guild gets
 * create and join buttons that open the guild activity. The hint text from the shared game
 * properties goes into whichever hint view the branch picked.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.GameState;
import unnamed.WorldDominationPlanAdapter;

public class WorldDominationPlanActivity extends CCActivity {

    private ListView planListView;
    /**
     * Created with the activity and attached to the list in onCreate, so the list shows the
     * adapter's plan rows.
     */
    private final WorldDominationPlanAdapter planAdapter = new WorldDominationPlanAdapter(this);
    private TextView hintTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_domination_plan);

        planListView = (ListView) findViewById(R.id.plan_browser_listview);
        planListView.setAdapter(this.planAdapter);

        WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;
        // The title is set only when the details, the event and its display name are all present;
        // otherwise the label keeps its layout text.
        if (worldDominationDetails != null && worldDominationDetails.mEvent != null && worldDominationDetails.mEvent.mDisplayName != null) {


            CustomTextView titleTextView = (CustomTextView) findViewById(R.id.campaign_label);
            titleTextView.setText(worldDominationDetails.mEvent.mDisplayName.toUpperCase());
        }

        // Update the button visibility
        if (GameState.getInstance().getGuildDetails() != null) {
            // In guild, don't show buttons
            findViewById(R.id.wd_plan_button_layout).setVisibility(View.GONE);
            // INVISIBLE keeps the first note's space while the second note is shown.
            findViewById(R.id.wd_plan_note_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.wd_plan_note_2).setVisibility(View.VISIBLE);
            // Both branches assign hintTextView, so it is set by the time the hint text is written
            // below.
            hintTextView = ((TextView) findViewById(R.id.hint_textview_2));

        } else {
            findViewById(R.id.wd_plan_note_2).setVisibility(View.GONE);
            findViewById(R.id.wd_plan_button_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.wd_plan_note_1).setVisibility(View.VISIBLE);
            hintTextView = ((TextView) findViewById(R.id.hint_textview));

            Button createFactionButton = (Button) findViewById(R.id.create_faction_button);
            createFactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the guild activity with no extras, so it starts on its default tab.
                    Intent intent = new Intent();
                    intent.setClass(WorldDominationPlanActivity.this, CCGuildActivity.class);
                    startActivity(intent);
                }
            });

            Button joinFactionButton = (Button) findViewById(R.id.join_faction_button);
            joinFactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(WorldDominationPlanActivity.this, CCGuildActivity.class);
                    // The same guild activity, but this extra names the faction list as its
                    // starting tab.
                    intent.putExtra("jp.talveren.rpgplus.extras.startingTab", "faction_list");
                    startActivity(intent);
                }
            });
        }

        String hint = " ";
        // Adds a leading space before the shared hint text.
        hintTextView.setText(hint + GameState.getInstance().sharedGameProperties.mWDHintText);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
