/*
 * Shows a limited-time banner and countdown on a store card. The limit flag, start date and
 * duration are taken from the building, else the item, else the scratcher. The banners are shown
 * and the timer started only when the flag is set and the store says the current time is inside
 * that window. Otherwise both banners become INVISIBLE, keeping their layout space, and the timer
 * view is left as it was.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import java.util.Date;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class LimitedItemTimerPopulator extends AbstractCardPopulator {
    private final FormattingTimerTextView limitedTimer;
    private final View saleBanner;
    private final ImageView limitedBanner;

    public LimitedItemTimerPopulator(View view) {
        super(view);

        this.limitedTimer = (FormattingTimerTextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "limited_availability_timer"));
        this.saleBanner = this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "sale_banner"));
        this.limitedBanner = (ImageView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "limited_item_banner"));
    }

    @Override
    public final void populate(Object data) {
        ItemCardData itemCardData = (ItemCardData) data;
        boolean isLimited;
        Date startDate;
        long duration;

        final Building building = itemCardData.getBuilding();
        final Item item = itemCardData.getItem();
        final Scratcher scratcher = itemCardData.getScratcher();
        if (building != null) {
            isLimited = building.mIsLimited;
            startDate = building.mStartDate;
            duration = building.mDuration;
        } else if (item != null) {
            // Items store the flag as an int, and only the value 1 counts as limited.
            isLimited = item.mIsLimited == 1;
            startDate = item.mStartDate;
            duration = item.mDuration;
        } else if (scratcher != null) {
            // Scratchers have no flag: having a start date and a positive duration is what makes
            // them limited.
            isLimited = scratcher.startDate != null && scratcher.duration > 0;
            startDate = scratcher.startDate;
            duration = scratcher.duration;
        } else {
            isLimited = false;
            startDate = null;
            duration = 0;
        }

        if (isLimited) {
            if (Game.getStore().isInTimeWindow(startDate, duration)) {
                limitedBanner.setVisibility(View.VISIBLE);
                saleBanner.setVisibility(View.VISIBLE);
                // Duration is in hours: 48 hours adds 48 × 3,600,000 = 172,800,000 ms to the start
                // time.
                limitedTimer.endTime = startDate.getTime() + (duration * 60L * 60L * 1000L);
                // With under a day (86,400,000 ms) left, the timer shows zero-padded format
                // arguments 2 to 4 after the colon label. Otherwise it shows only argument 1,
                // followed by the days label.
                if (limitedTimer.endTime - Game.getStore().getCurrentTimeMillis() < 24 * 60 * 60 * 1000L) {
                    limitedTimer.preTimeString = RPGPlusApplication.getAppContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_limited_item_gone_in_with_colon"));
                    limitedTimer.setTimeFormat("%2$02dh:%3$02dm:%4$02ds");
                    limitedTimer.postTimeString = "";
                } else {
                    limitedTimer.preTimeString = RPGPlusApplication.getAppContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_limited_item_gone_in"));
                    limitedTimer.setTimeFormat("%1$d");
                    limitedTimer.postTimeString = RPGPlusApplication.getAppContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_limited_item_days"));
                }

                // Attach the item to the timer view
                limitedTimer.setTag(item);
                // Start the timer ticking every second
                limitedTimer.startTicking(1000);
            } else {
                limitedBanner.setVisibility(View.INVISIBLE);
                saleBanner.setVisibility(View.INVISIBLE);
            }
        } else {
            limitedBanner.setVisibility(View.INVISIBLE);
            saleBanner.setVisibility(View.INVISIBLE);
        }
    }
}
