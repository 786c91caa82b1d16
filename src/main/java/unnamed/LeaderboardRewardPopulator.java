/*
 * Fills the rank part of a leaderboard reward card. It hides the buy button, picks a gold, silver
 * or bronze medal for max ranks 1 to 3, and writes a rank description into either the medal text
 * view or the no-medal one. That text is then fitted to its view 100 ms later, and the card is
 * laid out again. Cards without a reward are left untouched.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class LeaderboardRewardPopulator extends AbstractCardPopulator {

    private final ImageView medalImage;
    private final TextView infoText;
    private final TextView infoTextNoMedal;
    private final View buyButton;

    public LeaderboardRewardPopulator(View v) {
        super(v);
        this.medalImage = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "medal_imageview"));
        this.infoText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview"));
        this.infoTextNoMedal = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview_no_medal"));
        this.buyButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        // activeInfo is final so that the delayed runnable can capture it.
        final TextView activeInfo;
        int minRank;
        int maxRank;
        boolean showInfoDescriptionRes;
        LeaderboardRewardInterface leaderboardReward = displayItem.getLeaderboardReward();
        if (leaderboardReward != null) {
            // A reward is not for sale, so the card's buy button is hidden.
            ViewUtils2.setVisibility(this.buyButton, View.GONE);
            maxRank = leaderboardReward.getMaxRank();
            minRank = leaderboardReward.getMinRank();

            // A card whose reward has no positive max rank, or whose item has an expiry time,
            // shows no medal and no rank text.
            if (maxRank <= 0 || displayItem.getExpiryTime() > 0) {
                ViewUtils2.setVisibility(this.medalImage, View.GONE);
                ViewUtils2.setVisibility(this.infoText, View.GONE);
                ViewUtils2.setVisibility(this.infoTextNoMedal, View.GONE);
            } else {
                showInfoDescriptionRes = true; //the medal layout is used unless the rank has no medal
                if (this.medalImage != null) {
                    // For example, maxRank 3 shows the bronze medal, while maxRank 5 hides the
                    // medal and switches to the no-medal text view. If medalImage is null the
                    // switch is skipped, and the medal text view is still used.
                    switch (maxRank) {
                        case 1:
                            ViewUtils2.setVisibility(this.medalImage, View.VISIBLE);
                            this.medalImage.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_medal_gold"));
                            break;
                        case 2:
                            ViewUtils2.setVisibility(this.medalImage, View.VISIBLE);
                            this.medalImage.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_medal_silver"));
                            break;
                        case 3:
                            ViewUtils2.setVisibility(this.medalImage, View.VISIBLE);
                            this.medalImage.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_medal_bronze"));
                            break;
                        default:
                            ViewUtils2.setVisibility(this.medalImage, View.GONE);
                            showInfoDescriptionRes = false;
                            break;
                    }
                }

                // Both text views must exist; if either one is missing, no rank text is set and
                // nothing is fitted.
                if (this.infoText != null && this.infoTextNoMedal != null) {
                    if (showInfoDescriptionRes) {
                        activeInfo = this.infoText;
                    } else {
                        activeInfo = this.infoTextNoMedal;
                    }

                    if (showInfoDescriptionRes) {
                        ViewUtils2.setVisibility(this.infoTextNoMedal, View.GONE);
                        ViewUtils2.setVisibility(this.infoText, View.VISIBLE);
                    } else { //no medal for this rank, use the text view without one
                        ViewUtils2.setVisibility(this.infoTextNoMedal, View.VISIBLE);
                        ViewUtils2.setVisibility(this.infoText, View.GONE);
                    }

                    //determine descriptive text from ranks
                    String infoDescription;
                    // Examples: ranks 1 to 3 use the top-place string with 3, ranks 4 to 4 use the
                    // single-rank string with 4, and ranks 4 to 10 use the range string with 4 and
                    // 10.
                    if (minRank == 1) {
                        infoDescription = String.format(view.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "wd_top_place")), maxRank);
                    } else if (minRank == maxRank) {
                        infoDescription = String.format(view.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "wd_reward_rank_label")), minRank);
                    } else {
                        infoDescription = String.format(view.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "wd_reward_range")), minRank, maxRank);
                    }
                    ViewUtils.setText(activeInfo, infoDescription);

                    //fit the text after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            TextFormatUtils.fitText(activeInfo, 0);
                            view.requestLayout(); //relayout after the text fit
                        }
                    }, 100);
                }
            }
        }
    }
}
