/*
 * Popup that asks the player to join a guild first. The close button just finishes; the join
 * button opens the guild screen on its "faction_create" tab and then finishes, so the popup does
 * not stay behind it.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;

/**
 * Popup prompting the player to join a faction first
 */
public class GuildGoalGuildNeededActivity extends CCActivity {
    /**
     * Inside the anonymous click listener `this` means the listener, so this field supplies the
     * Activity as the Intent context.
     */
    GuildGoalGuildNeededActivity selfActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selfActivity = this;
        setContentView(R.layout.faction_join_popup);

        final View parentLayout = findViewById(R.id.parent_layout);
        // Deferred until after layout so the close button's bounds are known when the touch
        // delegate is made.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                View closeButton = findViewById(R.id.close_button);
                useTouchDelegate(closeButton, parentLayout);
            }
        });

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.join_faction_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(selfActivity, CCGuildActivity.class);
                i.putExtra("jp.talveren.rpgplus.extras.startingTab", "faction_create");
                startActivity(i);
                // Finishing right after startActivity keeps the popup off the back stack.
                finish();
            }
        });
    }
}
