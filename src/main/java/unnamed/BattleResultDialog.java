/*
 * Builds a modal battle-result dialog from the shared KingHillState. The constructor reads the
 * current war and the last ended battle. It fills the battle-number text only when both exist, and
 * records that outcome so show() can refuse to display a dialog with no data. The back and OK
 * buttons share one CloseClickListener bound to this dialog.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.War;

/**
 * Dialog providing extra battle related information
 */
public class BattleResultDialog extends BaseDialog {
    public static final String TAG = BattleResultDialog.class.getSimpleName();

    private final Resources        resources;

    /**
     * Set once in the constructor and read only by show(); false means the war or the last ended
     * battle was null at construction time.
     */
    private final boolean hasBattleData;
    
    public BattleResultDialog(Context context) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass , "king_of_the_hill_battle_result_dialog"), context, WindowFlag.MODAL);
        resources = context.getResources();

        final KingHillState state = KingHillState.getInstance();
        final Guild myGuild = state.myGuild;
        final Battle lastEndedBattle = state.getLastEndedBattle();
        final War currentWar = state.currentWar;
        
        // Vars
        boolean hasData = false;
        if (currentWar != null && lastEndedBattle != null) {
            // If we have all the data we need, fill in the view
            hasData = true;
            // The round is passed as a format argument to the "battle_number" string, so round 3
            // yields that string with 3 substituted.
            final String round = resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass , "battle_number"), lastEndedBattle.round);
            ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "koth_battle_number"))).setText(round);
        }
        this.hasBattleData = hasData;
        
        final View backButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "close_button"));
        final View okButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "koth_results_ok"));
        final CloseClickListener clickListener = new CloseClickListener(this);
        backButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        // When data was missing at construction, this silently does nothing, so callers may call
        // show() without checking state themselves.
        if (hasBattleData) {
            super.show();
        }
    }
}
