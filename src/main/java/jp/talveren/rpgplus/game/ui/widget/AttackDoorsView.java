/*
 * Draws two door images that slide toward each other from opposite corners until they cover the
 * view. Each door carries a framed portrait, a number and a name: the top door is the attacker and
 * the bottom door is the defender. open() stores both players' data, measures their text, starts
 * an OutfitLoadTask that fills in the portraits later, and runs a 500 ms Scroller from 0,0 to the
 * view size; close() runs the Scroller back. scrollRunnable steps the Scroller, copies its
 * position into scrollX and scrollY, and invalidates, and onDraw derives every door, frame and
 * text position from that pair. Both runs rely on viewWidth and viewHeight recorded by
 * onSizeChanged, and the listener is told which end a run stopped at.
 */
package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

import unnamed.FontUtils;
import unnamed.Game;

/**
 * Dimensions, drawables and text sizes come from the AttackDoorsView styleable attributes; a
 * missing drawable stays null and is simply not drawn.
 */
public class AttackDoorsView extends View {

    private static final String TAG = AttackDoorsView.class.getSimpleName();

    /**
     * Receives one call when a scroll stops at either end; both calls come from scrollRunnable
     * after stopAnimation() has run.
     */
    public interface OnAttackDoorsAnimationFinishedListener {

        /**
         * Called when a scroll ends at scrollX 0, the position close() scrolls to, just before the
         * indicator is hidden.
         */
        void onAttackDoorsOpeningAnimationFinished(AttackDoorsView doorsView);

        /**
         * Called when a scroll ends at scrollX equal to viewWidth, the position open() scrolls to,
         * where both doors cover the view.
         */
        void onAttackDoorsClosingAnimationFinished(AttackDoorsView doorsView);
    }

    /**
     * May be null; every call site checks it before calling.
     */
    public OnAttackDoorsAnimationFinishedListener listener;

    /**
     * Whether the indicator is drawn in the middle of the view
     */
    private boolean highlighted = false;

    /**
     * The top set is the attacker from open(); a value of -1 is never drawn, and widths are
     * measured once in open() with the same paints onDraw uses.
     */
    private String topName = null;
    private int topNameWidth = -1;
    private int topValue = -1;
    private int topValueHalfWidth = -1;
    private String topPortraitName = null;
    private String topOutfitData = null;
    private Drawable topPortraitDrawable = null;
    private CCPortraitImage attackerPortrait;

    /**
     * Defender counterpart of the top fields, filled by the same open() call.
     */
    private String bottomName = null;
    private int bottomNameWidth = -1;
    private int bottomValue = -1;
    private int bottomValueHalfWidth = -1;
    private String bottomPortraitName = null;
    private String bottomOutfitData = null;
    private Drawable bottomPortraitDrawable = null;
    private CCPortraitImage defenderPortrait;

    /**
     * Width of "..." in whiteTextPaint plus half of innerPaddingX; a long name is clipped this far
     * before the frame's right padding so the dots fit.
     */
    private int ellipsisWidth = -1;

    /**
     * Its currX and currY become the door offsets; the accelerate-decelerate interpolator eases
     * each 500 ms run.
     */
    private Scroller scroller;
    /**
     * True from open() or close() until stopAnimation(), so a new run first cancels the queued
     * step of the previous one.
     */
    private boolean scrolling = false;
    /**
     * Set in onSizeChanged and -1 until the first layout; both the scroll distance and the door
     * offsets use these.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    // The position in the viewable region from 0,0 to viewWidth,viewHeight
    private int scrollX = -1;
    /**
     * Both stay -1 until open() or close() runs, and onDraw then draws nothing.
     */
    private int scrollY = -1;

    /**
     * Reposts itself every 8 ms while the scroller runs. The run that passes the 500 ms mark gets
     * the final position from computeScrollOffset, and the next run sees isFinished and takes the
     * ending branch.
     */
    private final Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            boolean morePosts = false;
            // Update the scroll position based on the time that has passed.
            final Scroller scroller = AttackDoorsView.this.scroller;
            if (!scroller.isFinished()) {
                morePosts = true;

                // Advances the scroller by elapsed time; without it, getCurrX would not change.
                scroller.computeScrollOffset();
                AttackDoorsView.this.scrollX = scroller.getCurrX();
                AttackDoorsView.this.scrollY = scroller.getCurrY();
            }

            if (morePosts) {
                // Check back later.
                postDelayed(this, 8);

                // Draw the new position.
                invalidate();
            } else {
                // Finished scrolling. No more posts required.
                stopAnimation();

                {
                    // The two ends are told apart by scrollX only: open() finishes at viewWidth
                    // and close() at 0. Before onSizeChanged, viewWidth is -1, so the run ends at
                    // -1 and neither branch fires.
                    if (AttackDoorsView.this.scrollX == AttackDoorsView.this.viewWidth) {
                        if (AttackDoorsView.this.listener != null) {
                            AttackDoorsView.this.listener.onAttackDoorsClosingAnimationFinished(AttackDoorsView.this);
                        }
                    } else if (AttackDoorsView.this.scrollX == 0) {
                        if (AttackDoorsView.this.listener != null) {
                            AttackDoorsView.this.listener.onAttackDoorsOpeningAnimationFinished(AttackDoorsView.this);
                        }

                        // Hide the indicator once the doors are back at the start position
                        AttackDoorsView.this.highlighted = false;
                        // The scroller is already stopped, so this is the only redraw that removes
                        // the indicator.
                        invalidate();
                    }
                }
            }
        }
    };

    /**
     * Opened/closed door image names
     */
    private String topDoorImageName;
    /**
     * Null when the attribute is absent or the asset fails to load; onDraw then skips that door.
     */
    private Drawable topDoorDrawable;
    private String bottomDoorImageName;
    private Drawable bottomDoorDrawable;
    /**
     * Drawn twice per frame, once per door, by moving its bounds between the two draws.
     */
    private final Drawable doorFrameDrawable;

    private final Drawable outfitFrameDrawable;
    private final Drawable indicatorDrawable;

    /**
     * Top-left corner relative to the door image size In pixels
     */
    private int topInsetX = -1;
    /**
     * Offset of the frame's top-left corner from the top door's top-left corner; the bottom frame
     * mirrors it from the bottom door's bottom-right corner.
     */
    private int topInsetY = -1;

    /**
     * Door frame size In pixels
     */
    private int doorSize = -1;
    /**
     * Inset of the portrait inside the frame; innerPaddingX also sets the name width limit and is
     * halved into ellipsisWidth.
     */
    private int innerPaddingX = -1;
    private int innerPaddingY = -1;

    /**
     * Portrait size from border to border In pixels
     */
    private int portraitSize = -1;

    /**
     * Outfit offsets and size In pixels
     */
    private int outfitWidth = -1;
    private int outfitHeight = -1;

    /**
     * Number offset relative to the outfit frame In pixels
     */
    private int numberOffsetX = -1;
    private int numberOffsetY = -1;
    private int nameOffsetY = -1;

    /**
     * In pixels
     */
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;

    private TextPaint blackTextPaint;
    private TextPaint whiteTextPaint;

    /**
     * Ascent of each paint at its configured size, which is negative; subtracting it from a y
     * offset puts the top of the text at that offset.
     */
    private final float topTextAscent;
    private final float bottomTextAscent;

    public AttackDoorsView(Context context) {
        this(context, null);
    }

    public AttackDoorsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the attributes in a fixed order: each paint's size must be set before its ascent and
     * the ellipsis width are measured, and innerPaddingX must be read before ellipsisWidth uses
     * it.
     */
    public AttackDoorsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final Context ctx = getContext();
        scroller = new Scroller(ctx, new AccelerateDecelerateInterpolator());

        blackTextPaint = new TextPaint();
        blackTextPaint.setColor(0xFF000000);
        // Both paints share the same typeface; only colour and size differ.
        blackTextPaint.setTypeface(FontUtils.loadTypeface("vonnes"));
        blackTextPaint.setAntiAlias(true);

        whiteTextPaint = new TextPaint();
        whiteTextPaint.setColor(0xFFFFFFFF);
        whiteTextPaint.setTypeface(FontUtils.loadTypeface("vonnes"));
        whiteTextPaint.setAntiAlias(true);

        // Reset to -1 so each getDimensionPixelSize below falls back to -1 when its attribute is
        // absent.
        topInsetX = -1;
        topInsetY = -1;
        doorSize = -1;
        innerPaddingX = -1;
        innerPaddingY = -1;
        portraitSize = -1;
        outfitWidth = -1;
        outfitHeight = -1;
        numberOffsetX = -1;
        numberOffsetY = -1;
        nameOffsetY = -1;
        indicatorWidth = -1;
        indicatorHeight = -1;

        // Load attributes
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttackDoorsView, defStyle, 0);

        // Indices are positions in the AttackDoorsView styleable array. The image name fields
        // start null, so a drawable is loaded only when an image name attribute is present.
        final String topImageName = array.getString(0);
        if (!TextUtils.equals(topImageName, this.topDoorImageName)) {
            this.topDoorImageName = topImageName;
            this.topDoorDrawable = loadDrawable(this.topDoorImageName);
        }

        final String bottomImageName = array.getString(1);
        if (!TextUtils.equals(bottomImageName, this.bottomDoorImageName)) {
            this.bottomDoorImageName = bottomImageName;
            this.bottomDoorDrawable = loadDrawable(this.bottomDoorImageName);
        }

        // Null when absent; each drawable is null-checked before drawing.
        this.doorFrameDrawable = array.getDrawable(7);
        this.topInsetX = array.getDimensionPixelSize(2,
                this.topInsetX);
        this.topInsetY = array.getDimensionPixelSize(3,
                this.topInsetY);
        this.doorSize = array.getDimensionPixelSize(8,
                this.doorSize);
        this.innerPaddingX = array.getDimensionPixelSize(11,
                this.innerPaddingX);
        this.innerPaddingY = array.getDimensionPixelSize(10,
                this.innerPaddingY);
        this.portraitSize = array.getDimensionPixelSize(9,
                this.portraitSize);

        this.outfitFrameDrawable = array.getDrawable(4);
        this.outfitWidth = array.getDimensionPixelSize(5,
                this.outfitWidth);
        this.outfitHeight = array.getDimensionPixelSize(6,
                this.outfitHeight);

        this.indicatorDrawable = array.getDrawable(12);
        this.indicatorWidth = array.getDimensionPixelSize(13,
                this.indicatorWidth);
        this.indicatorHeight = array.getDimensionPixelSize(14,
                this.indicatorHeight);

        // The text size defaults to 0 when absent; the ascent is read right after so it matches
        // the size just set.
        this.blackTextPaint.setTextSize(array.getDimension(17, 0));
        topTextAscent = blackTextPaint.ascent();
        this.numberOffsetX = array.getDimensionPixelSize(15,
                this.numberOffsetX);
        this.numberOffsetY = array.getDimensionPixelSize(16,
                this.numberOffsetY);

        this.whiteTextPaint.setTextSize(array.getDimension(19, 0));
        bottomTextAscent = whiteTextPaint.ascent();
        // Example: a "..." measuring 12 px with innerPaddingX 10 gives 12 + 5 = 17.
        this.ellipsisWidth = (int) Layout.getDesiredWidth("...", whiteTextPaint) + (innerPaddingX >> 1);
        this.nameOffsetY = array.getDimensionPixelSize(18,
                this.nameOffsetY);

        // Recycled only after every index has been read; the array must not be touched after this.
        array.recycle();
    }

    public final void setOnAttackDoorsAnimationFinishedListener(OnAttackDoorsAnimationFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces both players' data, measures their text, starts portrait loading and slides both
     * doors in from 0,0 to viewWidth,viewHeight over 500 ms; the listener's closing callback fires
     * when the slide ends. A health value of -1 hides that number.
     */
    public final void open(String attackerName, int attackerHealthPoints, String attackerPortraitUrl, String attackerOutfitString, String defenderName, int defenderHealthPoints, String defenderPortraitUrl, String defenderOutfitString) {
        // Null names become empty strings so the width measurement and drawText always get a
        // string.
        this.topName = attackerName == null ? "" : attackerName;
        this.topValue = attackerHealthPoints;
        this.topPortraitName = attackerPortraitUrl;
        this.topOutfitData = attackerOutfitString;

        this.bottomName = defenderName == null ? "" : defenderName;
        this.bottomValue = defenderHealthPoints;
        this.bottomPortraitName = defenderPortraitUrl;
        this.bottomOutfitData = defenderOutfitString;

        // Half widths let onDraw centre the number: an 18 px wide "250" gives 9.
        this.topValueHalfWidth = (int) Layout.getDesiredWidth(String.valueOf(this.topValue), blackTextPaint) >> 1;
        this.bottomValueHalfWidth = (int) Layout.getDesiredWidth(String.valueOf(this.bottomValue), blackTextPaint) >> 1;
        this.topNameWidth = (int) Layout.getDesiredWidth(this.topName, whiteTextPaint);
        this.bottomNameWidth = (int) Layout.getDesiredWidth(this.bottomName, whiteTextPaint);

        // The portrait objects are created once and reused by later open() calls.
        if (attackerPortrait == null) {
            attackerPortrait = new CCPortraitImage();
        }

        if (defenderPortrait == null) {
            defenderPortrait = new CCPortraitImage();
        }

        // Portraits arrive later through callbacks; until then each portrait drawable keeps
        // whatever an earlier open() set, or null.
        new OutfitLoadTask(this, topOutfitData, bottomOutfitData, attackerPortrait, defenderPortrait, topPortraitName, bottomPortraitName).executeFor(this.getContext());

        // Removes the queued runnable so the earlier run cannot report its end.
        if (scrolling) {
            stopAnimation();
        }

        // Shows the centre indicator; it is cleared only when a later run ends at scrollX 0.
        highlighted = true;

        // The start position is set directly so the first frame can draw before the runnable has
        // advanced the scroller.
        scrollX = 0;
        scrollY = 0;
        scrolling = true;
        scroller.startScroll(0, 0, viewWidth, viewHeight, 500);
        post(scrollRunnable);

        invalidate();
    }

    /**
     * Reads both outfits from the database in doInBackground. In onPostExecute it hands the
     * results to the two CCPortraitImage objects, whose callbacks store the drawables on owner and
     * request a redraw.
     */
    final class OutfitLoadTask extends DatabaseAgent.DatabaseTask {

        /**
         * The view that receives the portrait drawables; open() passes this, so it is the same
         * instance as AttackDoorsView.this.
         */
        final AttackDoorsView owner;

        private final String topOutfitData;
        private final String bottomOutfitData;
        private final CCPortraitImage topPortrait;
        private final CCPortraitImage bottomPortrait;
        private final String topPortraitName;
        private final String bottomPortraitName;

        /**
         * Filled by doInBackground and read in onPostExecute.
         */
        private PlayerOutfit topOutfit;
        private OutfitOption topBodyOption;
        private OutfitOption topHairOption;
        private PlayerOutfit bottomOutfit;
        private OutfitOption bottomBodyOption;
        private OutfitOption bottomHairOption;

        private OutfitLoadTask(AttackDoorsView owner, String topOutfitData, String bottomOutfitData, CCPortraitImage topPortrait, CCPortraitImage bottomPortrait, String topPortraitName, String bottomPortraitName) {
            // Qualified superclass constructor call: DatabaseTask is an inner class of
            // DatabaseAgent, so the task is bound to the application's agent instance.
            RPGPlusApplication.getDatabaseAgent().super();
            this.owner = owner;
            this.topOutfitData = topOutfitData;
            this.bottomOutfitData = bottomOutfitData;
            this.topPortrait = topPortrait;
            this.bottomPortrait = bottomPortrait;
            this.topPortraitName = topPortraitName;
            this.bottomPortraitName = bottomPortraitName;
        }

        @Override
        protected final void doInBackground(DatabaseAdapter databaseAdapter) {
            topOutfit = new PlayerOutfit(topOutfitData);
            // Body and hair options are looked up by the ids the parsed outfit holds in mBody and
            // mHair.
            topBodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, topOutfit.mBody);
            topHairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, topOutfit.mHair);
            bottomOutfit = new PlayerOutfit(bottomOutfitData);
            bottomBodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, bottomOutfit.mBody);
            bottomHairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, bottomOutfit.mHair);
        }

        @Override
        protected final void onPostExecute() {
            super.onPostExecute();
            // Each load is passed the raw outfit string along with the parsed outfit and its
            // options.
            topPortrait.load(AttackDoorsView.this.getContext(), topOutfitData, topOutfit, topBodyOption, topHairOption, topPortraitName, new CCPortraitImage.Callback() {
                @Override
                public final void onBitmapLoaded(Drawable drawable) {
                    owner.topPortraitDrawable = drawable;
                    // postInvalidate queues a redraw and may be called from any thread.
                    owner.postInvalidate();
                }
            });
            bottomPortrait.load(AttackDoorsView.this.getContext(), bottomOutfitData, bottomOutfit, bottomBodyOption, bottomHairOption, bottomPortraitName, new CCPortraitImage.Callback() {
                @Override
                public final void onBitmapLoaded(Drawable drawable) {
                    owner.bottomPortraitDrawable = drawable;
                    owner.postInvalidate();
                }
            });
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Creates the owner's portraits if they are missing; the task itself loads into the
            // instances given to its constructor.
            if (owner.attackerPortrait == null) {
                owner.attackerPortrait = new CCPortraitImage();
            }

            if (owner.defenderPortrait == null) {
                owner.defenderPortrait = new CCPortraitImage();
            }
        }
    }

    /**
     * Slides both doors back out from viewWidth,viewHeight to 0,0 over 500 ms; the listener's
     * opening callback and the hiding of the indicator follow when the slide ends.
     */
    public final void close() {
        if (scrolling) {
            stopAnimation();
        }

        // Jumps to the fully covered position first, so a close() during an open() run snaps the
        // doors shut and then retracts them, rather than reversing from midway.
        scrollX = viewWidth;
        scrollY = viewHeight;
        scrolling = true;
        scroller.startScroll(viewWidth, viewHeight, -viewWidth, -viewHeight, 500);
        post(scrollRunnable);
        invalidate();
    }

    /**
     * Clears the flag, drops any queued step and stops the scroller where it is; scrollX and
     * scrollY keep their last drawn values.
     */
    private void stopAnimation() {
        scrolling = false;
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only records the size; a run already in progress keeps the distance it started with.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int scrollX = this.scrollX;
        final int scrollY = this.scrollY;
        // Both are -1 before the first open() or close(), so nothing is drawn.
        if (scrollX == -1 || scrollY == -1) {
            return;
        }

        final int viewWidth = this.viewWidth;
        final int viewHeight = this.viewHeight;

        // Always display the door images the same way and in
        // different offsets from the screen edges to achieve
        // a scroll effect
        final int topDoorX = -viewWidth + scrollX;
        // At scrollX 0 the top door spans -viewWidth..0 and the bottom door
        // viewWidth..2*viewWidth, both outside the view; at viewWidth both span 0..viewWidth.
        // Example with width 400 and scrollX 200: the top door spans -200..200 and the bottom door
        // 200..600, meeting at the centre.
        final int topDoorY = -viewHeight + scrollY;
        final int bottomDoorX = (viewWidth << 1) - scrollX;
        final int bottomDoorY = (viewHeight << 1) - scrollY;

        // Precalculate draw offsets
        final int doorSize = this.doorSize;
        final int topBorderX = topDoorX + topInsetX; // Use border,
        final int topBorderY = topDoorY + topInsetY; // not door background coordinates
        // Mirrors the top frame: placed topInsetX and topInsetY in from the bottom door's
        // bottom-right corner, then moved back by doorSize.
        final int bottomBorderX = bottomDoorX - topInsetX - doorSize;
        final int bottomBorderY = bottomDoorY - topInsetY - doorSize;
        final int topPortraitX = topBorderX + innerPaddingX;
        final int topPortraitY = topBorderY + innerPaddingY;
        final int bottomPortraitX = bottomBorderX + innerPaddingX;
        final int bottomPortraitY = bottomBorderY + innerPaddingY;
        final int portraitSize = this.portraitSize;
        final int outfitWidth = this.outfitWidth;
        final int outfitHeight = this.outfitHeight;
        final int numberOffsetX;
        final int numberOffsetY;
        final int nameOffsetY;
        final int ellipsisWidth;
        numberOffsetX = this.numberOffsetX;
        numberOffsetY = this.numberOffsetY;
        nameOffsetY = this.nameOffsetY;
        ellipsisWidth = this.ellipsisWidth;

        // Top door
        if (topDoorDrawable != null) {
            topDoorDrawable.setBounds(topDoorX, topDoorY, topDoorX + viewWidth,
                    topDoorY + viewHeight);
            topDoorDrawable.draw(canvas);
        }

        // Bottom door
        if (bottomDoorDrawable != null) {
            // The bottom door is positioned by its bottom-right corner, so its bounds run back
            // from that corner by the view size.
            bottomDoorDrawable.setBounds(bottomDoorX - viewWidth, bottomDoorY - viewHeight,
                    bottomDoorX, bottomDoorY);
            bottomDoorDrawable.draw(canvas);
        }

        // Door frames
        if (doorFrameDrawable != null) {
            doorFrameDrawable.setBounds(topBorderX, topBorderY, topBorderX + doorSize, topBorderY
                    + doorSize);
            doorFrameDrawable.draw(canvas);

            doorFrameDrawable.setBounds(bottomBorderX, bottomBorderY, bottomBorderX + doorSize,
                    bottomBorderY + doorSize);
            doorFrameDrawable.draw(canvas);
        }

        // Top portrait
        if (topPortraitDrawable != null) {
            topPortraitDrawable.setBounds(topPortraitX, topPortraitY, topPortraitX + portraitSize,
                    topPortraitY + portraitSize);
            topPortraitDrawable.draw(canvas);
        }

        // Bottom portrait
        if (bottomPortraitDrawable != null) {
            bottomPortraitDrawable.setBounds(bottomPortraitX, bottomPortraitY, bottomPortraitX
                    + portraitSize, bottomPortraitY + portraitSize);
            bottomPortraitDrawable.draw(canvas);
        }

        // Outfit frames
        if (outfitFrameDrawable != null) {
            // Drawn after the portraits so the outfit frame lies over them, anchored at the same
            // border corner.
            outfitFrameDrawable.setBounds(topBorderX, topBorderY, topBorderX + outfitWidth,
                    topBorderY + outfitHeight);
            outfitFrameDrawable.draw(canvas);

            outfitFrameDrawable.setBounds(bottomBorderX, bottomBorderY, bottomBorderX
                    + outfitWidth, bottomBorderY + outfitHeight);
            outfitFrameDrawable.draw(canvas);
        }

        // Top stat
        if (topValue != -1) {
            // The x position centres the number on the outfit frame and shifts it by
            // numberOffsetX: with outfitWidth 80, numberOffsetX 4 and a half width of 9, the
            // number starts 4 + 40 - 9 = 35 px from the border.
            canvas.drawText(String.valueOf(topValue), topBorderX + numberOffsetX
                            + (outfitWidth >> 1) - topValueHalfWidth,
                    topBorderY + numberOffsetY - topTextAscent, blackTextPaint);
        }

        // Bottom stat
        if (bottomValue != -1) {
            // Uses topTextAscent because the number is drawn with blackTextPaint, the paint that
            // ascent was taken from.
            canvas.drawText(String.valueOf(bottomValue), bottomBorderX + numberOffsetX
                            + (outfitWidth >> 1) - bottomValueHalfWidth,
                    bottomBorderY + numberOffsetY - topTextAscent, blackTextPaint);
        }

        // Top name
        if (topName != null) {
            // Left edge of the "..." for text ellipsis
            int width = 0;
            // A name at least as wide as the frame minus padding on both sides is clipped.
            // Example: doorSize 100 and innerPaddingX 10 give a limit of 80; with ellipsisWidth
            // 17, the clip ends at border + 73 and the dots start there.
            if (topNameWidth >= doorSize - innerPaddingX * 2) {
                // Name too wide: clip it and append an ellipsis
                width = topBorderX + doorSize - innerPaddingX - ellipsisWidth;

                // save and restore confine the clip to the name, so the dots drawn afterwards are
                // not cut.
                canvas.save();
                canvas.clipRect(topBorderX, topBorderY, width, topBorderY
                        + doorSize);
                // The name starts at the portrait's left edge, nameOffsetY below the portrait.
                canvas.drawText(topName, topPortraitX, topPortraitY
                        + portraitSize + nameOffsetY - bottomTextAscent, whiteTextPaint);
                canvas.restore();

                canvas.drawText("...", width, topPortraitY + portraitSize
                        + nameOffsetY - bottomTextAscent, whiteTextPaint);
            } else {
                canvas.drawText(topName, topPortraitX, topPortraitY + portraitSize
                        + nameOffsetY - bottomTextAscent, whiteTextPaint);
            }
        }

        // Bottom name
        if (bottomName != null) {
            // Left edge of the "..." for text ellipsis
            int width = 0;
            // Same rule as for the top name, measured from the bottom frame.
            if (bottomNameWidth >= doorSize - innerPaddingX * 2) {
                // Name too wide: clip it and append an ellipsis
                width = bottomBorderX + doorSize - innerPaddingX - ellipsisWidth;

                canvas.save();
                canvas.clipRect(bottomBorderX, bottomBorderY, width,
                        bottomBorderY + doorSize);

                canvas.drawText(bottomName, bottomPortraitX, bottomPortraitY
                        + portraitSize + nameOffsetY - bottomTextAscent, whiteTextPaint);

                canvas.restore();

                canvas.drawText("...", width, bottomPortraitY + portraitSize
                        + nameOffsetY - bottomTextAscent, whiteTextPaint);
            } else {
                canvas.drawText(bottomName, bottomPortraitX, bottomPortraitY + portraitSize
                        + nameOffsetY - bottomTextAscent, whiteTextPaint);
            }
        }

        // Indicator if highlighted
        if (highlighted && indicatorDrawable != null) {
            // Example: a 400 by 300 view with a 60 by 40 indicator gives bounds 170,130 to
            // 230,170.
            final int halfIndicatorWidth = indicatorWidth >> 1;
            final int halfIndicatorHeight = indicatorHeight >> 1;
            indicatorDrawable.setBounds((viewWidth >> 1) - halfIndicatorWidth,
                    (viewHeight >> 1) - halfIndicatorHeight, halfIndicatorWidth
                            + (viewWidth >> 1), halfIndicatorHeight + (viewHeight >> 1));
            indicatorDrawable.draw(canvas);
        }
    }

    /**
     * Returns null for a null or empty name, or when fetching or wrapping the bitmap throws; every
     * caller skips null drawables.
     */
    private static Drawable loadDrawable(String assetName) {
        Drawable drawable = null;
        if (assetName != null && !TextUtils.isEmpty(assetName)) {
            try {
                // Fetched by name from the game's asset store with the shared UI options.
                final Bitmap bitmap = Game.getAssetStore().getBitmap(assetName, Game.sUiDefaultOptions);
                drawable = new BitmapDrawable(bitmap);
            } catch (Exception ignore) {
            }
        }
        return drawable;
    }
}
