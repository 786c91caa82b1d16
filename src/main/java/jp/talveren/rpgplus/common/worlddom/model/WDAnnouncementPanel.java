package jp.talveren.rpgplus.common.worlddom.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import jp.talveren.uilib.text.Ticker;

import unnamed.HtmlColorResourceFormatter;
import unnamed.ResourceLookup;
import unnamed.PremiumMatchState;
import unnamed.ShieldState;

/**
 * Holds the announcement panel views, looked up once from the activity, and shows the premium
 * match announcement a single time per active match.
 */
public final class WDAnnouncementPanel {

    /**
     * The frames of the fire animation.
     */
    public static final int[] FRAMES = {2, 3, 4, 5, 6};


    /**
     * Callback defining a method that should occur when an announcement has finished being displayed.
     */
    public interface AnnouncementDoneCallback {

        /**
         * Called once the announcement has finished.
         */
        void onAnnouncementDone();

    }

    /**
     * The announcement panel view.
     */
    public final View panel;

    /**
     * The image view for the fire.
     */
    public final ImageView fireView;

    /**
     * The title text for the announcement.
     */
    public final TextView titleText;

    /**
     * The body text for the announcement.
     */
    public final TextView bodyText;

    /**
     * The left icon the announcement panel will be using.  The resid is set when the announcement
     * occurs.
     */
    public final ImageView iconLeft;

    /**
     * The right icon the announcement panel will be using.  The resid is set when the
     * announcement occurs.
     */
    public final ImageView iconRight;

    /**
     * The animation to play on the announcement panel.
     */
    public final Animation panelAnimation;

    /**
     * The fire animation drawable.
     */
    public AnimationDrawable fireAnimation;

    /**
     * The ticking object we restart after the panel animation completes.
     */
    final Ticker ticker;

    /**
     * Creates a new panel we can use to display announcements.
     *
     * @param activity The activity holding the panel views.
     * @param descriptionTicker The ticker to restart after the animation.
     */
    public WDAnnouncementPanel(Activity activity, Ticker descriptionTicker) {

        // Every view is looked up by name through ResourceLookup, so the activity's layout must
        // contain all these ids; a missing one gives null here and fails later when it is used.
        panel = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "announcement_panel"));
        // The panel starts hidden and only becomes visible when an announcement is actually shown.
        panel.setVisibility(View.GONE);
        fireView = (ImageView)activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "fire"));
        titleText = (TextView)activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "announcement_title"));
        bodyText = (TextView)activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "announcement_body"));
        iconLeft = (ImageView)activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "icon_left"));
        iconRight = (ImageView)activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "icon_right"));
        panelAnimation = AnimationUtils.loadAnimation(activity, ResourceLookup.getResourceId(ResourceLookup.animClass, "announcement_panel_in_out"));
        ticker = descriptionTicker;

    }

    /**
     * change the panel text based on the type of war.
     */
    public final void showAnnouncement() {

        // only display the panel if we know the type of war and the premium match was not announced yet.
        if (PremiumMatchState.getInstance().isKnownWarType() && !PremiumMatchState.getInstance().premiumMatchActive) {

            // hide the artwork fire
            fireView.setVisibility(View.INVISIBLE);

            // The title resource is looked up by the current war's type; the isKnownWarType check
            // above is what keeps this lookup to types that have an entry.
            titleText.setText(HtmlColorResourceFormatter.formatColoredHtml(panel.getContext(),
                    PremiumMatchState.TITLE_RES_BY_TYPE.get(PremiumMatchState.getInstance().currentWar.warType)));
            // The body is the premium match text with the current war's point multiplier formatted
            // into it.
            bodyText.setText(panel.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "premium_match_announcement_body"),
                    PremiumMatchState.POINT_MULTIPLIER_FORMATTER.format(PremiumMatchState.getInstance().currentWar.pointMultiplier)));

            // show the faction icons
            iconLeft.setVisibility(View.VISIBLE);
            iconRight.setVisibility(View.VISIBLE);
            // Both icons use the same large icon id, so the left and right sides always match.
            iconLeft.setImageResource(PremiumMatchState.getInstance().getLargeIconResId());
            iconRight.setImageResource(PremiumMatchState.getInstance().getLargeIconResId());

            // show the panel overlay
            panel.setVisibility(View.VISIBLE);

            // Restart the ticker once the panel animation ends
            panelAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                    // Nothing to do here
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The ticker is restarted only after the in/out animation ends, so it does not
                    // run while the panel covers it.
                    ticker.restart();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                    // Nothing to do here
                }
            });
            panel.startAnimation(panelAnimation);
            // This is set after the animation starts so the guard above blocks any repeat
            // announcement until PremiumMatchState clears the flag.
            PremiumMatchState.getInstance().premiumMatchActive = true;
        }
    }

    /**
     * Shows the hotspot announcement: the burning artwork, the hotspot title and its hint with the
     * hotspot's value. The ticker restarts and the callback runs once the panel animation ends.
     */
    public final void showHotspotAnnouncement(final AnnouncementDoneCallback callback) {
        final Context context = panel.getContext();
        titleText.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hotspot_active")));
        bodyText.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hotspot_active_hint"),
                String.valueOf(ShieldState.getInstance().hotspotValue)));
        iconLeft.setVisibility(View.INVISIBLE);
        iconRight.setVisibility(View.INVISIBLE);

        // The fire plays the fire_wide drawables of FRAMES in order, built once.
        if (fireAnimation == null) {
            fireAnimation = new AnimationDrawable();
            fireAnimation.setOneShot(false);
            for (int frame : FRAMES) {
                fireAnimation.addFrame(context.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "fire_wide" + frame)), 80);
            }
        }
        fireView.setImageDrawable(fireAnimation);
        fireView.setVisibility(View.VISIBLE);
        fireAnimation.start();

        panel.setVisibility(View.VISIBLE);
        panelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fireAnimation.stop();
                ticker.restart();
                callback.onAnnouncementDone();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panel.startAnimation(panelAnimation);
    }
}
