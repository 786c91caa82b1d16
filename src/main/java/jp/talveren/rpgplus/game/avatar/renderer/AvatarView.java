/*
 * Draws an avatar through AvatarGLRenderer on a translucent GL surface placed above the window,
 * turns horizontal swipes into walks, and can overlay a centred progress spinner in a popup. The
 * renderer's scene is replaced with ExecutionCtxt.newUiContext() on every resume and deactivated
 * on pause, so each resume works with a new scene.
 */
package jp.talveren.rpgplus.game.avatar.renderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import jp.talveren.rpgplus.avatar.SwipeDetector;
import jp.talveren.rpgplus.common.ExecutionCtxt;

import unnamed.AvatarGLRenderer;

public class AvatarView extends GLSurfaceView implements SwipeDetector.SwipeListener {

    public AvatarGLRenderer renderer;
    public final AvatarPopup popup;
    public LoadListener loadListener;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.popup = new AvatarPopup(context, this);
        this.renderer = new AvatarGLRenderer(this);
        // 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel, together with
        // the translucent holder format and setZOrderOnTop, lets views behind the surface show
        // through wherever the frame is left clear.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this.renderer);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scene is assigned only here, so a pause that arrives while the renderer has no scene
        // is what the null check in onPause covers.
        this.renderer.scene = ExecutionCtxt.newUiContext();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.renderer.scene != null) {
            this.renderer.scene.deactivate();
        }
    }

    @Override
    public void onSwipeTopToBottom() {
        // Do nothing
    }

    @Override
    public void onSwipeRightToLeft() {
        // A right-to-left swipe passes false and a left-to-right swipe passes true; vertical
        // swipes are ignored.
        renderer.startWalk(false);
    }

    @Override
    public void onSwipeLeftToRight() {
        renderer.startWalk(true);
    }

    @Override
    public void onSwipeBottomToTop() {
        // Do nothing
    }

    public final void setPopupVisible(boolean visible) {
        if (visible) {
            // Centres the bar horizontally over the view, e.g. a 400 px wide view and a 48 px wide
            // bar give (400 - 48) / 2 = 176; both widths come from measurement, so before the view
            // is laid out its width reads 0.
            final int xOffSet = (popup.owner.getMeasuredWidth() - popup.progressBar.getMeasuredWidth()) / 2;
            // Heights set the upward shift; e.g. a 300 px tall view and a 48 px tall bar give
            // -(300 + 48) / 2 = -174.
            final int yOffSet = -(popup.owner.getMeasuredHeight() + popup.progressBar.getMeasuredHeight()) / 2;
            // showAsDropDown places the popup's top at the anchor's bottom edge; with a view
            // height H and bar height h, the negative offset moves that top to H - (H + h) / 2 =
            // (H - h) / 2, which centres the bar vertically.
            this.popup.showAsDropDown(this.popup.owner, xOffSet, yOffSet);
        } else {
            this.popup.dismiss();
        }
    }

    /**
     * The spinner is measured once in the constructor with unspecified specs, so setPopupVisible
     * can read its size before it has ever been shown; the null background leaves only the spinner
     * visible.
     */
    public final class AvatarPopup extends PopupWindow {

        final AvatarView owner;
        final ProgressBar progressBar;

        public AvatarPopup(final Context context, final AvatarView owner) {
            super(context);
            this.owner = owner;
            this.progressBar = new ProgressBar(context);
            this.progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.progressBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            setContentView(this.progressBar);
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(null);
        }
    }

    public static interface LoadListener {
        void onLoadStart();

        void onLoadEnd();
    }
}
