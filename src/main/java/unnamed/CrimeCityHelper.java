package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.TargetedSale;

/**
 * Static UI constants and helpers: font and item-type keys, tab colors, store URL prefixes and
 * immersive system UI flags. It also has factories for a rivals adapter, a green color and a sale
 * timer dialog. The sale timer reads the shared GameState's targeted sale.
 */
public final class CrimeCityHelper {
    public static final String INFO_BUTTON_KEY = "INFORMATION_BUTTON";

    public static final String CLOSE_BUTTON_KEY = "CLOSE_BUTTON";

    public static final String FONT_TITLE = "serpentine";
    public static final String FONT_STANDARD = "vonnes";
    public static final String FONT_HEADER = "frankie";

    public static final String TYPE_BOTTOM_LEFT = "car";
    public static final String TYPE_BOTTOM_RIGHT = "gun";
    public static final String TYPE_TOP_LEFT = "melee";
    public static final String TYPE_TOP_RIGHT = "armor";
    public static final String TYPE_CASH = "money";
    public static final String TYPE_RESPECT = "respect";

    public static final int TAB_SELECTED_COLOR_ID = R.color.cc_yellow;
    public static final int TAB_DESELECTED_COLOR_ID = R.color.white;

    /**
     * Both prefixes end in id=, so a package name appended to either forms a store link.
     */
    public static final String MARKET_URL = "market://details?id=";
    public static final String PLAY_STORE_URL = "http://play.google.com/store/apps/details?id=";

    public static final String DEFAULT_SORT_ORDER = "default";

    /**
     * System UI visibility flags for an immersive, full-screen layout.
     */
    public static final int SYSTEM_UI_HIDE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Creates a {@link RivalsAdapter} for the given activity.
     */
    public static RivalsAdapter createActivityView(Activity activity){
        return new RivalsAdapter(activity);
    }

    /**
     * Create a green RgbaColor.
     */
    public static RgbaColor createGreenColor() {
        return new RgbaColor(0.26f, 0.87f, 0.18f, 1.0f);
    }

    /**
     * Create a dialog that can display a sale timer under certain conditions.
     */
    public static UncrashableDialog createSaleTimer(Context context, int activityId, long saleEndTimestamp, long serverTime) {
        GameState gameState = GameState.getInstance();
        TargetedSale sale = gameState.targetedSale;
        // A sale counts as available only when it exists, reports itself available and has a brick
        // on sale.
        boolean isSaleAvailable = sale != null && sale.isAvailable() && sale.getBrickOnSale() != null;

        UncrashableDialog saleTimerToShow = null;
        // Only activity id 2334 with an available sale gets a dialog. Any other id, or no sale,
        // returns null, so callers must check for null.
        if (activityId == 2334 && isSaleAvailable) {
            // The dialog is given the time left. For example, an end of 1,000,000 and a server
            // time of 940,000 pass 60,000, in whatever unit the two inputs share.
            saleTimerToShow = new BrickPurchaseDialog(context, saleEndTimestamp - serverTime);
        }
        return saleTimerToShow;
    }
}
