/*
 * Binds one node's deploy-effect views and animations from a root view, and chains the unit
 * deploy, burst and explosion animations through end listeners. DeployAnimationController shows
 * the glow, heat zone and text, and later starts the unit deploy animation. From there each end
 * callback starts the next stage: unit deploy, then burst, then explosion, which finally hides the
 * glow.
 */
package unnamed;

import static unnamed.ResourceLookup.*;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Collection the Animation objects.
 */
public final class DeployAnimations {
    final ImageView glowImage;
    final Animation heatZoneAnimation;
    final ImageView heatZoneImage;
    final TextView deployingText;
    final Animation deployingTextAnimation;
    final ImageView burstImage;
    final Animation burstAnimation;
    final ImageView deployUnitImage;
    final Animation deployUnitAnimation;
    final ImageView explosionImage;
    final Animation explosionAnimation;

    /**
     * Every view and animation is looked up by resource name through ResourceLookup. The root must
     * contain every named view for the later visibility and animation calls to succeed.
     */
    public DeployAnimations(View root) {
        Context context = root.getContext();
        this.glowImage = (ImageView) root.findViewById(getResourceId(idClass, "glow"));
        this.heatZoneImage = (ImageView) root.findViewById(getResourceId(idClass, "iv_node_heat_zone"));
        this.heatZoneAnimation = AnimationUtils.loadAnimation(context, getResourceId(animClass, "koth_heat_zone_scale"));
        this.deployingText = (TextView) root.findViewById(getResourceId(idClass, "tv_koth_deploying"));
        this.deployingTextAnimation = AnimationUtils.loadAnimation(context, getResourceId(animClass, "koth_deploying_text"));
        this.burstImage = (ImageView) root.findViewById(getResourceId(idClass, "iv_node_burst"));
        this.burstAnimation = AnimationUtils.loadAnimation(context, getResourceId(animClass, "koth_scale_out"));
        // Each listener carries a step number that selects its branch in onAnimationEnd. The
        // numbers label branches and do not give the running order.
        this.burstAnimation.setAnimationListener(new AnimationSequenceListener(0));
        this.deployUnitImage = (ImageView) root.findViewById(getResourceId(idClass, "iv_deploy_unit"));
        this.deployUnitAnimation = AnimationUtils.loadAnimation(context, getResourceId(animClass, "koth_deploy_units"));
        this.deployUnitAnimation.setAnimationListener(new AnimationSequenceListener(1));
        this.explosionImage = (ImageView) root.findViewById(getResourceId(idClass, "koth_explosion"));
        this.explosionAnimation = AnimationUtils.loadAnimation(context, getResourceId(animClass, "koth_explosion"));
        this.explosionAnimation.setAnimationListener(new AnimationSequenceListener(2));
    }

    /**
     * An inner class, so the end handlers can reach this object's views and animations directly.
     */
    final class AnimationSequenceListener implements Animation.AnimationListener {
        private final int step;

        public AnimationSequenceListener(int step) {
            this.step = step;
        }

        public final void onAnimationStart(Animation animation) { }

        public final void onAnimationEnd(Animation animation) {
            switch (step) {
                // Hands over from the burst to the explosion, making the explosion image visible
                // just before its animation starts.
                case 0: // end of burst animation, start explosion animation
                    burstImage.clearAnimation();
                    burstImage.setVisibility(View.INVISIBLE);
                    explosionImage.setVisibility(View.VISIBLE);
                    explosionImage.startAnimation(explosionAnimation);
                    break;
                // Runs first in the chain: the controller starts deployUnitAnimation on status 1.
                // Its end removes the heat zone and unit image, then starts the burst on the image
                // the controller already made visible.
                case 1: // end of unit deploy animation, start burst animation
                    heatZoneImage.clearAnimation();
                    heatZoneImage.setVisibility(View.INVISIBLE);
                    deployUnitImage.clearAnimation();
                    deployUnitImage.setVisibility(View.INVISIBLE);
                    burstImage.startAnimation(burstAnimation);
                    break;
                // Last stage: hides the glow that status 0 showed, which a status 2 event may
                // already have hidden.
                case 2: // end of explosion; hide glow
                    explosionImage.clearAnimation();
                    explosionImage.setVisibility(View.INVISIBLE);
                    glowImage.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        public final void onAnimationRepeat(Animation animation) { }
    }
}
