/*
 * Static helpers that post floating text onto MapViewActivity through its handler: one shows costs
 * for auto-purchased job requirements, the other shows the job outcome. Both cast the given
 * Activity to MapViewActivity, and the text positions are computed before the Runnable is posted.
 */
package com.lorsarix.crimecity.game.job;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCAbstractActionResult;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCMissingJobRequirement;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.area.CCMapCity;

import java.util.List;

public class JobFloatyText {
    public static void renderPurchasedItems(CCMapJob mapJob, List<CCMissingJobRequirement> purchases,
            final Activity activity) {
        // Only this method returns early on a null activity; renderRewards has no such check.
        if (activity == null)
            return;
        final MapViewActivity mapViewActivity = (MapViewActivity)activity;
        final PointF pointF;

        if (mapJob != null) {
            CCMapObject jobTarget = mapJob.mJobTarget.get();
            // With a job, the text starts at the target's centre. The result of get() is not
            // null-checked here. Without a job, the text starts at the avatar.
            pointF = jobTarget.getCenterPixels();
        } else {
            CCMapCity mapCity = CCMapCity.getInstance();
            CCAvatar avatar = mapCity.mAreaModel.mAvatar;
            pointF = avatar.getCenterPixels();
        }

        if (purchases != null && purchases.size() > 0) {
            for (int count = 0; count < purchases.size(); count++) {
                final int position = count;
                final CCMissingJobRequirement purchase = purchases.get(count);

                int purchaseQuantity = purchase.mMissingQuantity;
                // The price is quantity times unit cost. For example, 3 items at 200 give "-$600"
                // and "Name X3"; a quantity of 1 shows the name alone.
                int actualPrice = purchaseQuantity * purchase.mData.getMoneyCost();
                String subMessage = purchase.mData.getName();
                String[] texts = new String[] { String.format("-$%d", actualPrice), subMessage };
                if (purchaseQuantity > 1) {
                    texts =
                            new String[] { String.format("-$%d", actualPrice),
                                    String.format("%s X%d", subMessage, purchaseQuantity) };
                }
                final String[] resultText = texts;
                // Red is for the cost line and green for the item line.
                final int[] resultTextColors = new int[] { Color.RED, Color.GREEN };
                mapViewActivity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mapViewActivity.mFloatingTextsViewFloating.addFloatingText(resultText, resultTextColors,
                                (int)(pointF.x + (100 * position)), (int)pointF.y + (50 * position), 1);
                    }
                });
            }
        }
    }

    public static void renderRewards(CCMapJob mapJob, CCAbstractActionResult results, Activity activity) {

        final String[] resultText;
        final int[] resultTextColors;
        CCMapObject jobTarget = mapJob.mJobTarget.get();
        final MapViewActivity mapViewActivity = (MapViewActivity)activity;

        // Failure text appears only when the job failed and stamina changed. A failure with a zero
        // stamina change falls through to "Success!". A character target reads "Fight Lost" and
        // any other target reads "Robbery Failed".
        if (!results.mSuccess && results.mStaminaChange != 0) {
            if (jobTarget instanceof CCCharacter) {
                resultText = new String[] { "Fight Lost" };
                resultTextColors = new int[] { CrimeCityApplication.getContext().getResources().getColor(R.color.red) };
            } else {
                resultText = new String[] { "Robbery Failed" };
                resultTextColors = new int[] { CrimeCityApplication.getContext().getResources().getColor(R.color.red) };
            }
        } else {
            resultText = new String[] { "Success!", String.format("+%d xp", results.mExperienceChange) };
            resultTextColors = new int[] { Color.GREEN, Color.WHITE };
        }

        CCMapCity mapCity = CCMapCity.getInstance();
        CCAvatar avatar = mapCity.mAreaModel.mAvatar;
        // The outcome text is anchored at the avatar, not the target.
        final PointF pointF = avatar.getCenterPixels();

        mapViewActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mapViewActivity.mFloatingTextsViewFloating
                        .addFloatingText(resultText, resultTextColors, (int)pointF.x, (int)pointF.y, 1);
            }
        });
    }
}
