package jp.talveren.rpgplus.game.activities.mafia;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

import unnamed.FontUtils;
import unnamed.GameSessionManager;

public class MafiaVisitRewardActivity extends CCActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafia_visit_reward);
        // Get our session manager, neighbor, and resources. We will use these a lot.
        Resources resources = this.getResources();
        final GameSessionManager session = GameSessionManager.getInstance();
        // The neighbor is read from the session without a null check, so this screen needs the
        // session to already hold a neighbor.
        final NeighborInfo neighbor = session.neighbor;
        // Find the avatar view, and set its image frame.
        final RPGPlusAsyncImageView avatarView = (RPGPlusAsyncImageView) findViewById(R.id.mafia_avatar_imageview);
        final PlayerOutfit outfit = new PlayerOutfit(neighbor.mNeighbor.mOutfitBaseCacheKey);
        // requireNonNull throws at once if no database agent is available. The two outfit lookups
        // then run in the background.
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            OutfitOption bodyOption;
            OutfitOption hairOption;

            @Override
            protected final void doInBackground(DatabaseAdapter adapter) {
                bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, outfit.mBody);
                hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, outfit.mHair);
            }

            @Override
            protected final void onPostExecute() {
                // This runs after doInBackground, so both options have already been looked up. The
                // portrait is drawn only once that is done.
                new CCPortraitImage().load(neighbor.mNeighbor.mOutfitBaseCacheKey, outfit, bodyOption, hairOption, neighbor.mNeighbor.mImageBaseCacheKey, avatarView);
            }
        }.executeFor(MafiaVisitRewardActivity.this);
        // Now, update the text to reflect the hood name.
        TextView hoodTextView = (TextView) findViewById(R.id.mafia_hood_textview);
        // The format string takes the neighbor's username as its argument.
        hoodTextView.setText(resources.getString(R.string.mafia_ones_hood, neighbor.mNeighbor.mUsername));
        hoodTextView.setTypeface(FontUtils.loadTypeface("vonnes"));
        // Set the typeface for a couple text views. They all use the same typeface.
        ((TextView) findViewById(R.id.mafia_you_received_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));

        // With no visit reward, the three reward views keep the text and visibility set in the
        // layout.
        if (neighbor.mVisitReward != null) {
            // Set the text of each reward text view. Hide them if there is none to show.
            setRewardText(R.id.mafia_reward_money_textview, neighbor.mVisitReward.mMoney);
            setRewardText(R.id.mafia_reward_enegy_textview, neighbor.mVisitReward.mEnergy);
            setRewardText(R.id.mafia_reward_stamina_textview, neighbor.mVisitReward.mStamina);
        }
    }

    /**
     * If the reward is greater than zero, then make visible and set the text. Otherwise, hide the text view.
     *
     * @param viewId   The ID of the text view to modify. This is used to decide whether to display the "$" in front of the number.
     * @param reward   The numeric amount of the reward in question. If the value is &lt;= 0, the reward is hidden.
     */
    private void setRewardText(int viewId, int reward) {
        // Examples: 250 on the money view shows "$250", 250 on the energy view shows "250", and 0
        // or -5 hides the view. The view is made visible again whenever the reward is positive.
        TextView rewardView = (TextView) findViewById(viewId);
        rewardView.setTypeface(FontUtils.loadTypeface("vonnes"));
        // Is there no reward to show?
        if (reward <= 0) {
            // No reward to show.
            rewardView.setVisibility(View.GONE);
        } else {
            // Update the reward text view.
            rewardView.setText(String.valueOf(reward));
            // The money view is written a second time, so its "$" form replaces the plain number.
            if (viewId == R.id.mafia_reward_money_textview) {
                // If this is our Money view, then prepend a $.
                rewardView.setText("$" + String.valueOf(reward));
            }
            // Make sure its visible.
            rewardView.setVisibility(View.VISIBLE);
        }
    }

    public void onClickOkay(View v) {
        finish();
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

}
