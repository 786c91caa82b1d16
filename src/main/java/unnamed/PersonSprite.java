/*
 * Represents a map character with a one-tile footprint. It moves by queueing a timed MoveEntry
 * with the area's MoveManager and advances its AnimationBody frames against the store clock.
 * walkTo reads the start point from info.position before moveToTile moves the sprite between tile
 * zones and overwrites that position, so this order matters. reset and stopMoving clear the
 * animation state.
 */
package unnamed;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.animation.AnimationBody;

public class PersonSprite extends MapObject {
    /**
     * May be null; every method that uses it checks first.
     */
    public AnimationBody animation = null;

    public PersonSprite() {
        this.initTransform();
    }

    public PersonSprite(JobInfo jobInfo) {
        super(jobInfo);
        this.initTransform();
    }

    // One-tile footprint at the grid origin.
    private void initTransform() {
        this.info = new GridArea();
        this.info.size = new Size(1, 1);
        this.info.position = new GridPoint(0, 0);
    }

    @Override
    public final void reset() {
        super.reset();
        animation = null;
    }

    /**
     * The hit box spans 70 units either side of posX and y from posY−30 to posY+150. Inside, it
     * returns 0, which ranks ahead of any positive squared distance from the building and prop
     * sprites.
     */
    @Override
    public float hitDistance2(float x, float y) {
        float  d2 = Float.MAX_VALUE;
        float width = 70;
        float height1 = 30;
        float height2 = 150;

        if (x > this.posX - width && x < this.posX + width && y > this.posY - height1 && y < this.posY + height2) {
            return 0;
        }
        return d2;
    }

    @Override
    public int getZOrder() {
        // The highest of the fixed z values used here: building 4 or 2, prop 3.
        return 5;
    }


    /**
     * Grid positions map to cartesian points through the negated y and x times half the grid size.
     * The distance is half the straight-line pixel gap: 240 pixels give 120, 120/60 = 2, and the
     * duration is 2000. The entry is queued with the manager and the animation, and the sprite is
     * then moved to the destination tile.
     */
    public final void walkTo(final GridPoint endGrid) {
    	// this is all in cartesian coordinates
    	PointF endPos = ScreenCoords.isoToCartesian(-endGrid.y * ScreenCoords.HALF_GRID_SIZE.intValue(),
                					                -endGrid.x * ScreenCoords.HALF_GRID_SIZE.intValue(),
            				                        0.0f);	
    	final float distance = (float) (0.5*Math.hypot(posX - endPos.x, posY - endPos.y));
    	// A null animation has no layers to clear.
    	if (animation != null) {
    		// Clears earlier queued moves, so the animation holds only the newest entry.
    		animation.layers.removeAllElements();
    	}
    	
    	// this is where we are now
    	PointF startPos = ScreenCoords.isoToCartesian(
    			-this.info.position.y * ScreenCoords.HALF_GRID_SIZE.intValue(),
    			-this.info.position.x * ScreenCoords.HALF_GRID_SIZE.intValue(),
    			0.0f);
    	MoveManager moveManager = HoodManager.getInstance().area.areaView.moveManager;

    	// travel time in milliseconds
    	final float KnMinutesOver100px = 60f;
    	float minutes = distance / KnMinutesOver100px;
    	
    	MoveEntry entry = new MoveEntry();
    	entry.duration = (long) (minutes*1000);
    	entry.startTime = Game.getStore().getTime();
    	entry.endPos = endPos;
    	entry.startPos = startPos;
    	entry.frameIndex = 0;
    	entry.sprite = this;	
    	
		// Adds the entry to the pending list and the animation layers while holding the manager's
		// monitor, so that other code locking moveManager sees both additions together.
		synchronized(moveManager) {		
			moveManager.pending.add(entry);
			
			// move it to the animation's moves
			if (animation != null) {
				animation.layers.add(entry);
			}
		}

    	// Must come after startPos is read, because it replaces info.position.
    	this.moveToTile(endGrid);
    }

    /**
     * Moves this sprite from the zone of its current tile to the zone of the tile at endGrid.
     */
    protected void moveToTile(GridPoint endGrid) {
        // With both tiles missing, or only the target missing, it logs and leaves the position
        // unchanged. With only the source missing, it joins the target's zone and takes the new
        // position. When both tiles share a zone, only the position changes.
        TileGrid engine = HoodManager.getInstance().area.grid;
        MapTile fromTile = engine.getTileAt(this.info.position);
        MapTile toTile = engine.getTileAt(endGrid);
        if (fromTile == null && toTile == null) {
        	Logger3.log("", String.format("CCPerson.updateCharacter() from%s and to%s NULL : %s",
        			formatTile(this.info.position),
        			formatTile(endGrid),
        			getClass().getSimpleName()));
			return;
		}
        else if (fromTile == null) {
        	Logger3.log("", String.format("CCPerson.updateCharacter() from%s NULL to%s tile : %s",
        			formatTile(this.info.position),
        			formatTile(endGrid),
        			getClass().getSimpleName()));
        	
            toTile.occupants.addItem(this);
        } else if (toTile == null) {
        	Logger3.log("", String.format("CCPerson.updateCharacter() from%s to%s NULL tile : %s",
        			formatTile(this.info.position),
        			formatTile(endGrid),
        			getClass().getSimpleName()));
        	
        	return;
        } else if (fromTile.occupants != toTile.occupants) {
            fromTile.occupants.removeItem(this);
            toTile.occupants.addItem(this);
        }
        this.info.position = endGrid;
    }

    /**
     * Null-tolerant formatter for the log messages above.
     */
    private static String formatTile(final GridPoint p) {
		if (p == null) {
			return "<NULL>";
		}
		return String.format("<%d,%d>", p.x, p.y);
	}

    public final void draw(final GL10 gl) {
        if (this.animation != null) {
            this.animation.resumeQueuedAnimation();
        }
    }
    
    /**
     * Each 33.333332 ms of elapsed time adds one frame; for example, 100 ms adds 3 frames, or 6 at
     * the double speed of play-once actions. Once the next frame would reach minPartCount, a
     * play-once action holds its last frame and stops, while a looping one restarts at 0, dropping
     * any remainder. The listener is told in both cases.
     */
    public final void advanceFrame() {
    	if (this.animation != null) {
    		// advance the frame
    		AnimationBody body = this.animation;
    		if (body.playing && body.skeleton != null && body.skeleton.minPartCount != 0) {
    			// any animation but the default and the attacks runs at double speed and stops on its last frame
    			boolean playOnce = !body.currentAction.equals(body.action)
    					&& !body.currentAction.equals("Avatar_AttackBat")
    					&& !body.currentAction.equals("Avatar_Punch")
    					&& !body.currentAction.equals("Avatar_AttackShoot")
    					&& !body.currentAction.equals("Avatar_AttackKnife");
    			body.animationTime = (playOnce ? 2.0F : 1.0F)
    					* ((Game.getStore().getTime() - body.startTime) / 33.333332F) + body.animationTime;
    			body.startTime = Game.getStore().getTime();
    			if (body.animationTime + 1.0F >= body.skeleton.minPartCount) {
    				if (playOnce) {
    					body.animationTime = body.skeleton.minPartCount - 1;
    					body.playing = false;
    				} else {
    					body.animationTime = 0.0F;
    				}
    				if (body.animationListener != null) {
    					body.animationListener.onAnimationFinished(body.currentAction);
    				}
    			}
    		}
    	}
    }

    /**
     * Registers with the move manager even when there is no animation. Otherwise it clears queued
     * moves and finishes the current animation.
     */
    public final void stopMoving() {
        HoodManager.getInstance().area.areaView.moveManager.addListener(this);
        if (this.animation != null) {
            animation.layers.removeAllElements();
            animation.finishAnimation();
        }
    }
}
