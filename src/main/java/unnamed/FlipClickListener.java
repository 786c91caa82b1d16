/*
 * Flips a card between two faces on each click. onClick swaps the visibility of backView and
 * hiddenView, plays the half-way flip-out on the face now shown, and toggles showingFront. When
 * that animation ends, the listener hides the old face, shows the new one and plays the flip-in on
 * it. Because the flag is toggled in onClick, by the time onAnimationEnd runs it already names the
 * face being flipped to.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class FlipClickListener implements View.OnClickListener {

    private final View frontView;
    private final View secondView;
    private final View backView;
    private final View hiddenView;
    private final Animation flipOutAnim;
    private final Animation flipInAnim;
    /**
     * True while frontView is the face shown; the listener starts from the front.
     */
    private boolean showingFront = true;

    /**
     * Initialize a newly created object.
     *
     * @param context   used to load the flip animations
     * @param frontView {@link View} which refers to the front view design
     * @param backView  {@link View} which refers to the back view design
     */
    public FlipClickListener(final Context context, final View frontView,
            final View secondView, final View backView, final View hiddenView) {
        this.frontView = frontView;
        this.secondView = secondView;
        this.backView = backView;
        this.hiddenView = hiddenView;
        // Both animations are looked up by resource name once and reused for every click.
        flipOutAnim = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId(ResourceLookup.animClass, "flip_out_halfway"));
        flipInAnim = AnimationUtils.loadAnimation(context, ResourceLookup.getResourceId(ResourceLookup.animClass, "flip_in_halfway"));
        // Initialize the front and back views' visibility.
        ViewUtils2.setVisibility(backView, View.VISIBLE);
        ViewUtils2.setVisibility(hiddenView, View.INVISIBLE);
        flipOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animator) {
            }

            @Override
            public void onAnimationEnd(final Animation animator) {
                // Trace from the start: the first click sets showingFront to false, so here
                // frontView becomes INVISIBLE, secondView VISIBLE, and secondView flips in.
                final int vis = showingFront ? View.VISIBLE : View.INVISIBLE;
                final int hiddenVis = !showingFront ? View.VISIBLE : View.INVISIBLE;
                ViewUtils2.setVisibility(frontView, vis);
                ViewUtils2.setVisibility(secondView, hiddenVis);
                if (showingFront) {
                    frontView.startAnimation(flipInAnim);
                } else {
                    secondView.startAnimation(flipInAnim);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animator) {
            }
        });
    }

    @Override
    public final void onClick(final View v) {
        final int vis = showingFront ? View.INVISIBLE : View.VISIBLE;
        final int hiddenVis = showingFront ? View.VISIBLE : View.INVISIBLE;
        ViewUtils2.setVisibility(backView, vis);
        ViewUtils2.setVisibility(hiddenView, hiddenVis);
        if (showingFront) {
            frontView.startAnimation(flipOutAnim);
        } else {
            secondView.startAnimation(flipOutAnim);
        }
        // Toggled after the flip-out starts; the animation listener reads the new value when the
        // flip-out ends.
        showingFront = !showingFront;
    }
}
