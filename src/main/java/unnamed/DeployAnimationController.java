/*
 * Drives the battle-map deploy effects from observed DeploymentEvent notifications. The update
 * callback looks up the DeployAnimations and the target position registered for the event's battle
 * id, then acts on the event status. Status 0 flies an arrow toward the target and starts the heat
 * zone and deploying text. Status 1 swaps the text for the unit deploy animation, and status 2
 * stops and hides the looping parts. Arrows come from a pool of DeployArrow objects whose image
 * views live in the shared container, and an arrow is reused once its own listener has cleared its
 * finished animation.
 */
package unnamed;

import static unnamed.ResourceLookup.*;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * A class responsible for providing actions to be performed when there is a deployment event.
 * <p>
 * The controller takes the event and determines where the animations should trigger.  It kicks
 * off the appropriate animations for the deploying event.
 * <p>
 * To minimize object creation, the arrow image views used to show a deployment animation
 * are reused.
 */
public class DeployAnimationController implements Observer {
    private static final String logTag = DeployAnimationController.class.getSimpleName();
    /**
     * Keyed by the event's battleId. For an id with no entry, update takes no visible action.
     */
    public final SparseArray<DeployAnimations> deployAnimations = new SparseArray<DeployAnimations>();
    /**
     * Keyed by battleId like deployAnimations. The pair holds y in first and x in second, in
     * container pixels. Any id registered in deployAnimations needs an entry here before a status
     * 0 event arrives, since that branch reads the pair directly.
     */
    public final SparseArray<Pair<Integer, Integer>> targetPositions = new SparseArray<Pair<Integer, Integer>>();
    // Holds the reusable animations.
    public final List<DeployArrow> arrows = new ArrayList<DeployArrow>(10);
    /**
     * Parent for newly pooled arrows. It must be set before the first arrow is created, and it
     * must be a RelativeLayout, because DeployArrow casts its child's layout params to
     * RelativeLayout.LayoutParams.
     */
    public ViewGroup container;

    @Override
    public void update(Observable observable, Object data) {
        // Data of other types and negative battle ids are ignored.
        if (data instanceof DeploymentEvent) {
            DeploymentEvent event = (DeploymentEvent) data;
            if (event.battleId >= 0) {
                DeployAnimations deployAnimations = this.deployAnimations.get(event.battleId);
                if (deployAnimations == null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("deploy animation is null for node: ").append(event.battleId);
                } else {
                    // Status values other than 0, 1 and 2 match no case and have no effect.
                    switch (event.status) {
                        case 0: {
                            // send an arrow towards the node
                            Pair<Integer, Integer> target = this.targetPositions.get(event.battleId);
                            // The event count is passed on as the slot, which picks the arrow's
                            // start height in positionAndAnimate.
                            int count = event.count;
                            int y = target.first;
                            int x = target.second;

                            // Null when the pool is full and busy; the glow, heat zone and text
                            // below still show without an arrow.
                            DeployArrow arrow = findAvailableArrow();
                            if (arrow != null) {
                                DeployArrow.positionAndAnimate(arrow, count, y, x);
                            }

                            // show/start animations
                            deployAnimations.glowImage.setVisibility(View.VISIBLE);
                            deployAnimations.heatZoneImage.setVisibility(View.VISIBLE);
                            deployAnimations.deployingText.setVisibility(View.VISIBLE);
                            // The heat zone and text animations keep running across repeated
                            // status 0 events. The hasStarted checks stop each new arrow from
                            // restarting them, and case 2 resets that flag.
                            if (!deployAnimations.heatZoneAnimation.hasStarted()) {
                                deployAnimations.heatZoneImage.startAnimation(deployAnimations.heatZoneAnimation);
                            }
                            if (!deployAnimations.deployingTextAnimation.hasStarted()) {
                                deployAnimations.deployingText.startAnimation(deployAnimations.deployingTextAnimation);
                            }
                            break;
                        }
                        // Starting deployUnitAnimation hands control to the
                        // AnimationSequenceListener chain in DeployAnimations, which runs the
                        // burst, then the explosion, then hides the glow.
                        case 1: {
                            // hide the text and start the unit deploy sequence
                            deployAnimations.deployingText.clearAnimation();
                            deployAnimations.deployingText.setVisibility(View.INVISIBLE);

                            // The burst image is shown here but only animated once the unit deploy
                            // animation ends.
                            deployAnimations.burstImage.setVisibility(View.VISIBLE);
                            deployAnimations.deployUnitImage.setVisibility(View.VISIBLE);
                            deployAnimations.deployUnitImage.startAnimation(deployAnimations.deployUnitAnimation);
                            break;
                        }
                        case 2: {
                            // stop and hide everything; setStartTime clears the started flag
                            // (reset does not), so the next deploy starts them again
                            deployAnimations.heatZoneImage.clearAnimation();
                            deployAnimations.heatZoneAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
                            deployAnimations.heatZoneImage.setVisibility(View.INVISIBLE);

                            deployAnimations.deployingText.clearAnimation();
                            deployAnimations.deployingTextAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
                            deployAnimations.deployingText.setVisibility(View.INVISIBLE);

                            // The explosion step in DeployAnimations also hides the glow,
                            // whichever runs first.
                            deployAnimations.glowImage.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first pooled arrow with no animation or an ended one. onAnimationEnd clears the
     * animation, so a finished arrow normally reads as null here.
     */
    private DeployArrow findAvailableArrow() {
        DeployArrow result = null;
        for (DeployArrow deployArrow : arrows) {
            boolean available =
                    deployArrow.arrowImage.getAnimation() == null ||
                            deployArrow.arrowImage.getAnimation().hasEnded();

            if (available) {
                result = deployArrow;
                break;
            }
        }

        // create a new reusable animation if we have too few
        if (result == null &&
                arrows.size() <= 10) {
            result = new DeployArrow(container);
            arrows.add(result);
        }

        return result;
    }

    /**
     * Wraps one arrow image and its pixel size. It listens to its own animation set so the image
     * is visible only while the set runs.
     */
    public static final class DeployArrow implements Animation.AnimationListener {
        final ImageView arrowImage; // allow this to be manipulated in the parent class
        private final ViewGroup container;
        private final int arrowWidth;
        private final int arrowHeight;

        /**
         * Creates the image, adds it to the container and anchors it to the bottom-right corner
         * with negative margins equal to its size, so it rests just outside the visible area until
         * animated.
         */
        private DeployArrow(ViewGroup container) {
            this.container = container;

            Context context = RPGPlusApplication.getAppContext();
            Resources res = context.getResources();

            arrowWidth = res.getDimensionPixelSize(getResourceId(dimenClass, "pixel_72dp"));
            arrowHeight = res.getDimensionPixelSize(getResourceId(dimenClass, "pixel_22dp"));

            arrowImage = new ImageView(container.getContext());
            arrowImage.setImageResource(getResourceId(drawableClass, "koth_deploy_action_arrow"));
            arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(arrowImage);

            // addView gave the child the container's default layout params, which is why this cast
            // needs a RelativeLayout container.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.width = arrowWidth;
            params.height = arrowHeight;
            params.rightMargin = -arrowWidth;
            params.bottomMargin = -arrowHeight;

            arrowImage.setLayoutParams(params);
        }

        /**
         * Wraps an existing image. Unlike the private constructor, it neither adds the view to the
         * container nor sets its layout params, yet positionAndAnimate later needs those params to
         * be RelativeLayout.LayoutParams.
         */
        public DeployArrow(ImageView arrowImage, ViewGroup container) {
            this.container = container;

            Context context = RPGPlusApplication.getAppContext();
            Resources res = context.getResources();

            arrowWidth = res.getDimensionPixelSize(getResourceId(dimenClass, "pixel_72dp"));
            arrowHeight = res.getDimensionPixelSize(getResourceId(dimenClass, "pixel_22dp"));

            this.arrowImage = arrowImage;
        }

        /**
         * Moves the arrow from the container's bottom-right corner toward (x, y), rotated toward
         * the target. The duration is one millisecond per pixel travelled.
         */
        static void positionAndAnimate(
                DeployArrow deployArrow,
                int slot,
                int y,
                int x) {
            int endX = x;
            int endY = y;

            int startX = deployArrow.container.getWidth();
            int startY = deployArrow.container.getHeight();

            Context context = RPGPlusApplication.getAppContext();
            Resources res = context.getResources();

            int slotOffset = res.getDimensionPixelSize(getResourceId(dimenClass, "pixel_39dp"));
            // Slot 0 starts 2.5 offsets above the bottom and slot 1 starts 1.5 offsets above it;
            // any other slot starts at the bottom edge. The compound assignment narrows the result
            // back to int, e.g. height 600 with an offset of 39 gives 502 for slot 0.
            switch (slot) {
                case 0:
                    startY -= slotOffset * 2.5;
                    break;
                case 1:
                    startY -= slotOffset * 1.5;
                    break;
            }
            // Turns endY into the vertical travel from the shifted start to the target, adjusted
            // by half the arrow height. With startY 500, y 200 and height 22, it becomes 200 - 511
            // = -311.
            endY -= startY + deployArrow.arrowHeight / 2;

            // With container width 1000 and x 300, arrowToX is -700.
            int arrowToX = endX - startX;
            int arrowToY = endY;
            // The angle comes from the absolute offsets, so it lies between 0 and 90 degrees. For
            // (-700, -311) it is about 24 degrees and stays positive because the target is above;
            // a target below flips the sign.
            float degrees =
                    (float) Math.toDegrees(
                            Math.atan2(
                                    Math.abs(arrowToY),
                                    Math.abs(arrowToX)));
            if (arrowToY > 0) {
                degrees = -degrees;
            }

            // place the arrow at its start position
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deployArrow.arrowImage.getLayoutParams();
            // Both margins reduce to minus the arrow's size whatever the start values are. This
            // places the arrow just past the bottom-right corner again.
            params.rightMargin = startX - (deployArrow.arrowWidth + startX);
            params.bottomMargin = startY - (startY + deployArrow.arrowHeight);
            deployArrow.arrowImage.setLayoutParams(params);

            // The pivot is the arrow's left edge at its vertical centre, and fillAfter keeps the
            // final angle.
            Animation rotate = new RotateAnimation(0f, degrees, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);

            Animation translate = new TranslateAnimation(0, arrowToX, 0, arrowToY);
            // The duration equals the straight-line distance: sqrt(700² + 311²) truncates to 765
            // ms.
            translate.setDuration((int) Math.sqrt(arrowToX * arrowToX + arrowToY * arrowToY));

            // Passing true makes the children share the set's interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(rotate);
            set.addAnimation(translate);

            // The arrow is its own listener, so findAvailableArrow sees it as free once
            // onAnimationEnd has cleared the set.
            set.setAnimationListener(deployArrow);

            deployArrow.arrowImage.startAnimation(set);
        }

        public final void onAnimationStart(Animation animation) {
            arrowImage.setVisibility(View.VISIBLE);
        }

        public final void onAnimationEnd(Animation animation) {
            arrowImage.setVisibility(View.INVISIBLE);
            arrowImage.clearAnimation();
        }

        public final void onAnimationRepeat(Animation animation) { }
    }
}
