package unnamed;

import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

/**
 * Dialog to show the "Congratulations" screen for a leaderboard reward
 */
public final class LeaderboardCongratsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Our base constructor
     */
    public LeaderboardCongratsDialog(Context context, int rank, LeaderboardReward reward) {
        // We'll set up the layout using the base dialog
        super(R.layout.leaderboard_congrats, R.style.Theme_Translucent_Dim, context, WindowFlag.MODAL);
        // ... and then connect our event handlers
        findViewById(R.id.close_button).setOnClickListener(this);
        // Both buttons share one handler that just dismisses the dialog.
        findViewById(R.id.okay_button).setOnClickListener(this);
        // Load the card information to show to the player
        new CardLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), reward, rank).executeFor(this.getContext());
    }

    /**
     * Shut ourselves off and get out of the way
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }

}
