/*
 * Shows the opening world domination popup from a caller-supplied layout, with buttons for help,
 * the guild screen and the world domination rewards, and text filled from GameState. While it
 * builds, it shows a wait dialog and asks LeaderboardManager for guild rewards. On success, the
 * first reward fills an item card, and both outcomes hide the wait dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.activities.world.WorldDominationActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Dialog displayed at the start of WD with faction name, a request for asking faction join, and how to.
 * 
 */
public class WorldDominationStartupDialog extends UncrashableDialog {
    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = WorldDominationStartupDialog.class.getSimpleName();

    public WorldDominationStartupDialog(final Context context, int layoutId) {
        super(context, R.style.Theme_Translucent_Dim);
        
        setContentView(layoutId);
        
        // setup listeners
        final Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        Button questionButton = (Button) findViewById(R.id.question_button);
        // Opens HelpActivity with one string extra and leaves this dialog open, unlike the join
        // and rewards buttons.
        questionButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, HelpActivity.class);
                intent.putExtra("http://www.lorsarix.com/cc-mobile/index.html", "http://www.game-help.example/cc-mobile/guild.html");
                context.startActivity(intent);
            }
        });
        
        Button button = (Button) findViewById(R.id.join_faction_button);
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // open up guild screen
                Intent intent = new Intent();
                intent.setClass(context, CCGuildActivity.class);
                context.startActivity(intent);
                // Dismissing after starting the activity closes the popup once the guild screen is
                // launched.
                dismiss();
            }
        });
        
        button = (Button) findViewById(R.id.view_rewards);
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // open up world domination screen on its rewards tab
                Intent intent = new Intent();
                intent.setClass(context, WorldDominationActivity.class);
                // The startingTab extra is set to 10 for WorldDominationActivity to read.
                intent.putExtra("jp.talveren.rpgplus.extras.startingTab", 10);
                context.startActivity(intent);
                dismiss();
            }
        });
        
        // change button text
        if (GameState.getInstance().hasGuildMembers()) {
            // When GameState reports guild members, the join button gets the alternate label from
            // resources; otherwise the layout's text stays.
            Button joinFactionButton = (Button) findViewById(R.id.join_faction_button);
            String altText = getContext().getResources().getString(R.string.wd_startup_popup_faction_button_alt);
            joinFactionButton.setText(altText);
        }
        
        // set up labels
        ArrayList<String> wdNames = GameState.getInstance().startupPopups.mWdNames;
        // The name at index 1 is used, so at least two names are required; with fewer, the body
        // and title keep their layout text.
        if (wdNames != null && wdNames.size() > 1){
            String eventName = wdNames.get(1);
            
            TextView factionNameText = (TextView) findViewById(R.id.wd_startup_popup_content);
            
            // The same name fills the body format string and, in upper case, the battle title.
            String factionText = String.format(getContext().getResources().getString(R.string.wd_startup_popup_body), eventName);
            factionNameText.setText(factionText);
            ((TextView) findViewById(R.id.battle_title_textview)).setText(eventName.toUpperCase());
        }
        
        
        // Final so that the anonymous callback can reach the card view later.
        final View itemView = findViewById(R.id.wd_startup_popup_item);
        // A wait dialog shows while rewards load; both callbacks call hideDialog, which
        // runs after the fetch ends either way.
        WaitProgressDialog.showDialog(context);
        final LeaderboardManager leaderboardManager = LeaderboardManager.getInstance();
        // The context is wrapped in a WeakReference so that the fetch does not hold it strongly.
        leaderboardManager.fetchGuildRewards(new WeakReference<Context>(context), new CommandProtocol() {
            @Override
            public void onCommandSuccess(CommandResponse response) {
                // Rewards are read from the manager's leaderboardRewards field rather than from
                // the response.
                List<DisplayItem> rewards = leaderboardManager.leaderboardRewards;
                // Only the first reward is shown; with an empty list, the card keeps its layout
                // visibility.
                if (!rewards.isEmpty()) {
                    DisplayItem item = rewards.get(0);
                    BuildingCardPopulatorFactory.getInstance().createCardPopulator(itemView).populate(item);
                    itemView.setVisibility(View.VISIBLE);
                }
                WaitProgressDialog.hideDialog();
            }
            @Override
            public void onCommandError(CommandResponse response, String errorMessage, String title) {
                // A null response skips logging, and the wait dialog is still hidden.
                if (response != null) {
                    // The built message is logged, and an error leaves the reward card
                    // unchanged.
                    Log.e(TAG, new StringBuilder().append(response.toString()).append("\n").append(errorMessage).toString());
                }
                WaitProgressDialog.hideDialog();
            }
        });
    }
}
