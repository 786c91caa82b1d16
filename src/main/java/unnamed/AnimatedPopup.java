package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class AnimatedPopup extends PopupWindow {

    private final ImageView imageView;

    public AnimatedPopup(Context context, int resId) {
        super(context);

        // Create the image view showing the given drawable
        imageView = new ImageView(context);
        imageView.setImageResource(resId);

        // Measure the image view at its natural size
        imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // We use a RelativeLayout to wrap our ImageView
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Some padding around the ImageView
        rl.setPadding(10, 10, 10, 10);

        // Let the animated image draw outside of its bounds
        rl.setClipChildren(false);
        rl.setClipToPadding(false);

        // Place our ImageView inside the RelativeLayout
        rl.addView(imageView);

        // Measure the layout with the ImageView and the space around it
        rl.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Now the RelativeLayout is the root of our popup window
        setContentView(rl);

        // Size the popup to wrap its content
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Allow the window to extend beyond the screen bounds
        setClippingEnabled(false);
        // We'll set our background to NULL because we don't need a window background
        setBackgroundDrawable(null);
        // Non-Touchable means the ImageView will not be sent any events from the window manager.
        setTouchable(false);
        // Use the default window animation
        setAnimationStyle(-1);
    }

    public final void playAnimation (final int aniIndex) {
        // The 100 ms delay gives the window time to be shown before the animation starts. The
        // handler belongs to the calling thread's looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Load and start the animation
                if (imageView != null) {
                    Animation animation = AnimationUtils.loadAnimation(imageView.getContext(), aniIndex);
                    imageView.startAnimation(animation);
                }
            }
        }, 100);
    }

    /**
     * Offsets are measured from the top-left of the parent's visible area on screen, not its
     * layout position.
     */
    public void showAtOffset(View parentView, int xOffset, int yOffset) {
        Rect r = new Rect();
        parentView.getGlobalVisibleRect(r);
        showAtLocation(parentView, Gravity.NO_GRAVITY, r.left + xOffset, r.top + yOffset);
    }
}
