package jp.talveren.rpgplus.data;

import android.app.Activity;

import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.GameState;
import unnamed.ResourceLookup;

/**
 * Specialization of Feed for AC specific feed entries.
 */
public class AcFeed extends Feed {

    /**
     * Result code used to indicate to callers that they need to go to the ACMap.
     */
    public static final int RESULT_GOTO_ACMAP = 300;

    /**
     * Constant used to indicate that there isn't an item associated with this type of feed
     * entry.
     */
    public static final int NO_ITEM_ID = -1;

    /**
     * Special item this feed entry is associated with.  Some feed entries are associated with a
     * given item.
     */
    protected Item producedItem;

    @Override
    public String getTitle() {

        // Every AC entry shares this title unless a subclass overrides it.
        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_entry_title"));
    }

    @Override
    public String getBody() {

        return "";
    }

    @Override
    public boolean isPortraitImage() {

        return false;
    }

    @Override
    public String getImagePath() {

        return "";
    }

    @Override
    public String getOutfitBaseCacheKey() {

        return "";
    }

    @Override
    public String getPortraitUrl() {

        return "";
    }

    @Override
    public boolean hasDisplayableConsumedItems() {

        return false;
    }

    @Override
    public String getActionText() {

        // Each missing link (no details, no summary) leaves phase at -1, which stays below 10, so
        // the action text is hidden.
        GuildDetails deets = GameState.getInstance().guildDetailsHolder.details;
        GuildSummary summary = null;
        boolean visible = false;
        if (deets != null) {
            summary = deets.mSummary;
        }

        int phase = -1;
        if (summary != null) {
            phase = summary.city_phase_v05;
        }

        // AC has to be at least phase 10 for the action buttons to appear.
        if (phase >= 10) {
            visible = true;
        }

        // The action text is an empty string when the buttons should not appear.
        if (visible) {
            return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_action"));
        } else {

            // phase below 10: no action text
            return "";
        }
    }

    /**
     * The entry does not navigate by itself; it sets RESULT_GOTO_ACMAP on the caller and finishes,
     * so the caller has to handle that result code.
     */
    @Override
    public void performAction(Activity activity) {

        // tell the caller to go to the AC map
        activity.setResult(RESULT_GOTO_ACMAP);
        activity.finish();
    }

    /**
     * @return Item id associated with this message
     */
    public int getItemId() {

        // Entries without an item return NO_ITEM_ID (-1); the subclasses that have items override
        // this.
        return NO_ITEM_ID;
    }

    /**
     * @param item The item to link to this feed entry.
     */
    public void setProducedItem(Item item) {

        producedItem = item;
    }
}
