/*
 * Draws the battle scene with two animated bars and two animated bodies, scaling an orthographic
 * camera so the view is always 150 units tall. The bars are created and added as children in
 * onSurfaceCreated, and the TaskGroup's runnable later starts both of them moving with the public
 * start and duration fields. Each frame, onDrawFrame restarts any body that was missing when the
 * surface last changed and advances every body's queued animation. A frame counter armed by
 * restartCount fires onWorkDone after just over 100 frames.
 */
package unnamed;

import android.graphics.PointF;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.ui.animation.AniBody;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

public final class BattleRenderer extends GLRenderer {
    
    /**
     * Created in onSurfaceCreated, so the TaskGroup runnable that calls start on these must not
     * run before the surface exists.
     */
    public AnimatedBar leftSprite;
    public AnimatedBar rightSprite;
    
    /**
     * Set from outside; either may be null, and every per-frame use checks for that first.
     */
    public AniBody leftBody;
    public AniBody rightBody;
    /**
     * Called from onDrawFrame without a null check, so it must be set before restartCount enables
     * counting.
     */
    public WorkDoneCallback onWorkDone;

    private float scale;
    /**
     * False means the body was null at the last surface change, so onDrawFrame calls restart once
     * when the body becomes available and then sets this back to true.
     */
    private boolean leftReady = true;
    private boolean rightReady = true;

    /**
     * One ticket per animation stage; only leftAnimSlot is completed here, and the other two are
     * public for outside code to complete.
     */
    private final TaskGroup animator;
    private final TaskGroup.Ticket leftAnimSlot;
    public final TaskGroup.Ticket rightAnimSlot;
    public final TaskGroup.Ticket fadingAnimSlot;

    public boolean withOverlay = false;
    public long leftMoveStart;
    public long leftMoveDuration;
    public long rightMoveStart;
    public long rightMoveDuration;
    public boolean counting = false;
    /**
     * Frames drawn since restartCount; it is only read while counting is true.
     */
    private int frameCount = 0;

    public BattleRenderer() {
        this.animator = new TaskGroup(new Runnable() {
            @Override
            public void run() {
                // Both bars use the move start and duration fields as they are when this runs, so
                // those fields must be set first.
                leftSprite.start(new PointF(-100,50), leftMoveStart, leftMoveDuration, false);
                rightSprite.start(new PointF(100,50), rightMoveStart, rightMoveDuration, false);
            }
        });
        this.leftAnimSlot = this.animator.newTicket();
        this.rightAnimSlot = this.animator.newTicket();
        this.fadingAnimSlot = this.animator.newTicket();
    }
    
    @Override protected TextureManager createTextureManager() {
        return new RPGPlusTextureManager(this, context.getResources());
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        
        if(this.counting) {
            this.frameCount++;
            // The check is strictly greater than 100, so after restartCount the callback fires on
            // the 101st counted frame, and counting stops with the counter reset to 0.
            if(this.frameCount>100) {
                this.counting = false;
                this.frameCount = 0;
                this.onWorkDone.onWorkDone();
            }
        }

        if(!this.leftReady && this.leftBody != null) {
            this.leftBody.restart();
            this.leftReady = true;
        }
        
        if(!this.rightReady && this.rightBody != null) {
            this.rightBody.restart();
            this.rightReady = true;
        }
        
        // Play the next animation on each AniBody
        if (this.leftBody != null) {
            this.leftBody.playNextQueued();
        }
        if (this.rightBody != null) {
            this.rightBody.playNextQueued();
        }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glClearColor(0,0,0,0);
        
        // A body that is still null cannot be restarted now, so the flag defers its restart to the
        // first frame where it exists.
        if(this.leftBody == null) this.leftReady = false;
        if(this.rightBody == null) this.rightReady = false;
        
        // With a height of 1200 px, scale is 8, and the camera spans 0..width/8 by 0..150 world
        // units.
        this.scale = (float)height / 150;
        setCamera(new OrthoCamera(new PointF(0,0), new PointF(width / this.scale,height / this.scale)));
        
        super.onSurfaceChanged(gl, width, height);
    } 
    
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);
        this.leftSprite = new AnimatedBar();
        if(withOverlay) leftSprite.setBarColor(CrimeCityHelper.createGreenColor());
        this.rightSprite = new AnimatedBar();

        addChild(this.leftSprite);
        addChild(this.rightSprite);
        
        // Marks the left slot done once both bars exist and are attached.
        this.leftAnimSlot.complete();
    }
    
    public void restartCount() {
        // Resetting frameCount as well lets a second call restart the 100-frame wait from zero.
        this.counting = true;
        this.frameCount = 0;
    }
}
