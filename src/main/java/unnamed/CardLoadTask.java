package unnamed;

import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

/**
 * Custom task to load the necessary card info into the DisplayItem that
 * we use to populate the card in question
 */
final class CardLoadTask extends DatabaseAgent.DatabaseTask {

    /**
     * Reference back to the dialog that we're using here
     */
    final LeaderboardCongratsDialog dialog;

    /**
     * Object we use to load the necessary card information
     */
    final LeaderboardReward reward;

    /**
     * Rank that triggered this event
     */
    final int rank;

    /**
     * Resulting display item that will be populated based off the reward
     * passed to this class
     */
    DisplayItem card;

    /**
     * Constructor to initialize the instance members
     */
    CardLoadTask(LeaderboardCongratsDialog dialog, DatabaseAgent agent, LeaderboardReward reward, int rank) {
        // DatabaseTask is an inner class of the agent
        agent.super();
        // Grab our instance members
        this.dialog = dialog;
        this.reward = reward;
        this.rank = rank;
    }

    /**
     * Do the work to load the display item in the background
     */
    @Override
    protected void doInBackground(DatabaseAdapter db) {
        // Runs off the UI thread; the result is only read in onPostExecute, where null means the
        // reward had no card.
        this.card = RPGPlusApplication.getCustomDatabaseTable().getCardSubject(db, this.reward);
    }

    /**
     * Populate the UI elements that we need to
     */
    @Override
    protected void onPostExecute() {
        // When no card can be loaded the dialog is dismissed instead of showing an empty card, and
        // the rank is never shown.
        if (this.card == null) {
            // Without knowing what to show the player, we have to die now
            this.dialog.dismiss();
            return;
        }
        // Show the current rank that the player has
        TextView leaderboardRank = (TextView) this.dialog.findViewById(R.id.leaderboard_rank);
        // Shows the raw rank number, for example 3 shows as "3".
        leaderboardRank.setText(Integer.toString(this.rank));
        // The card is populated into the dialog's parent layout, so the layout must contain
        // parent_layout and leaderboard_rank.
        AbstractCardPopulator<DisplayItem> populator = ExtendedCardPopulatorFactory.getInstance().createCardPopulator(dialog.findViewById(R.id.parent_layout));
        populator.populate(this.card);
    }

}
