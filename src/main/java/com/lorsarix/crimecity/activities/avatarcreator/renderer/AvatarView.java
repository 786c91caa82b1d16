/*
 * Hosts AvatarRenderer in a translucent GL surface drawn above other views. Horizontal swipes
 * become 45° rotations. Outfit get/set and image saving are passed straight to the renderer. A
 * PopupWindow spinner, centred over the view, shows while the renderer loads. The renderer's
 * context is started by onStart and onResume and terminated by onPause.
 */
package com.lorsarix.crimecity.activities.avatarcreator.renderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import jp.talveren.rpgplus.avatar.SwipeDetector;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.util.WorkDoneCallback;

/**
 * AvatarView extends GLSurfaceView and show an image of the avatar
 * 
 */
public class AvatarView extends GLSurfaceView implements SwipeDetector.SwipeListener {
    /**
     * Implemented by the screen that owns the view; the renderer calls it around outfit loads.
     */
    public interface LoadListener {
        public void onLoadEnd();

        public void onLoadStart();
    }

    private class SpinningWheel extends PopupWindow {
        private ProgressBar mProgressBar;

        public SpinningWheel() {
            // PopupWindow(View) takes this view as its initial content; setContentView below
            // replaces it with the spinner.
            super(AvatarView.this); // attach to me

            mProgressBar = new ProgressBar(AvatarView.this.getContext());
            mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // measure(0, 0) uses UNSPECIFIED, so show() can read the spinner's measured size
            // before it is ever laid out.
            mProgressBar.measure(0, 0);
            setContentView(mProgressBar);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(null);

        }

        public void show() {
            // For example, a view 300 wide and a spinner 48 wide give xoff (300 − 48) / 2 = 126.
            int xoff = (AvatarView.this.getMeasuredWidth() - mProgressBar.getMeasuredWidth()) / 2;
            // Offset upward from the drop-down position below the view, by the heights, so it
            // centres the spinner vertically.
            int yoff = -(AvatarView.this.getMeasuredHeight() + mProgressBar.getMeasuredHeight()) / 2;
            showAsDropDown(AvatarView.this, xoff, yoff);
        }
    }

    public AvatarRenderer mRenderer;
    protected LoadListener mListener;

    private SpinningWheel mSpinningWheel = new SpinningWheel();

    public AvatarView(final Context context) {
        super(context, null);
    }

    public AvatarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mRenderer = new AvatarRenderer(this);
        // Request an 8888 pixel format.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(mRenderer);
        // A translucent format with Z-order on top lets the renderer's transparent clear colour
        // show the layout underneath.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);

        // SwipeDetector reports swipes back through the four onSwipe methods below.
        this.setOnTouchListener(new SwipeDetector(this, 30));
    }

    public void setLoadListener(final LoadListener listener) {
        mListener = listener;
    }

    public void onStart() {
        mRenderer.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRenderer.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRenderer.onStop();
    }

    public void setPlayerOutfit(final CCPlayerOutfit outfit) {
        mRenderer.setPlayerOutfit(outfit);

    }

    public CCPlayerOutfit getPlayerOutfit() {
        return mRenderer.getPlayerOutfit();
    }

    public void saveToImage(final WorkDoneCallback callback) {
        mRenderer.saveToImage(callback);
    }

    /**
     * Vertical swipes are ignored.
     */
    public void onSwipeTopToBottom() {
    }

    public void onSwipeRightToLeft() {
        mRenderer.rotate(false);
    }

    public void onSwipeLeftToRight() {
        mRenderer.rotate(true);
    }

    public void onSwipeBottomToTop() {
    }

    /**
     * Any exception from showing or dismissing the popup is caught and ignored.
     */
    protected void showProgress(final boolean visible) {
        try {
            if (visible) {
                mSpinningWheel.show();
            }
            else {
                mSpinningWheel.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The renderer checks this so it hides the spinner only when it is actually up.
     */
    protected boolean isShowingProgress() {
        return mSpinningWheel.isShowing();
    }
}
