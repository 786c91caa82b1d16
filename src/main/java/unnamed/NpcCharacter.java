/*
 * Represents a character on the area map: either a rival player, whose data is a rival fight task,
 * or a job NPC tied to grid job info. Both kinds build an animation body facing a random diagonal
 * and preload walks and actions. drawSprite renders the skeleton with a name tag and advances
 * frames unless suppressHover is set. Wandering runs through wander, chooseWanderStep and
 * walkInDirection, one free grid tile at a time. Highlighting stops the character and either shows
 * a rival bubble or starts a fight; clearing the highlight resumes wandering for a walking
 * character.
 */
package unnamed;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.data.databaserow.Npc;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;

/**
 * NPC instance that wraps animation for a map object
 */
public final class NpcCharacter extends PersonSprite {

    private NameTag nameLabel = null;
    /**
     * -1 for rivals; job NPCs copy the NPC row's id.
     */
    public int npcId = -1;
    /** The map layer this character stands in; cleared when another layer becomes current. */
    public MapLayer layer;
    /**
     * When true, drawSprite stops advancing animation frames.
     */
    public boolean suppressHover = false;
    /**
     * Set to true by the wrapped callback of the job NPC constructor once its animation body
     * reports completion.
     */
    public boolean animationDone;

    /**
     * NPC instance constructor for a rival player
     *
     * @param playerStatus NPC player status
     * @param roomOutfit   equipped items on NPC
     * @param animation    animations on room map that this npc appears on
     * @param finishedTask callback handed to the animation body
     */
    public NpcCharacter(PlayerStatus playerStatus,
                        LocalPlayerOutfit roomOutfit, AnimationMap animation,
                        WorkDoneCallback finishedTask) {
        this.name = playerStatus.player.mUsername;
        // The task holds this sprite through a WeakReference, so the task alone does not keep it
        // reachable.
        this.data = new FightRivalTask(playerStatus, animation, new WeakReference<MapObject>(
                this));

        this.animation = new AnimationBody("Avatar_Walk",
                randomDirection(), roomOutfit, true, finishedTask);

        // Rivals preload walks, bat, punch, shoot and knife animations with no condition.
        this.animation.preloadAnimation("Avatar_Walk", CompassDirection.NORTHEAST);
        this.animation.preloadAnimation("Avatar_Walk", CompassDirection.SOUTHEAST);
        this.animation.preloadAnimation("Avatar_Walk", CompassDirection.SOUTH);
        this.animation.preloadAnimation("Avatar_AttackBat", CompassDirection.EAST);
        this.animation.preloadAnimation("Avatar_Punch", CompassDirection.EAST);
        this.animation.preloadAnimation("Avatar_AttackShoot", CompassDirection.EAST);
        this.animation.preloadAnimation("Avatar_AttackKnife", CompassDirection.EAST);
    }

    /**
     * NPC instance constructor for an NPC with an animation
     *
     * @param npcData      data related to NPC
     * @param roomOutfit   equipped items on NPC
     * @param task         job info related to NPC
     * @param animation    animations on room map that this npc appears on
     * @param finishedTask callback run after the animation body reports completion
     */
    public NpcCharacter(Npc npcData,
                        LocalPlayerOutfit roomOutfit, JobInfo task, AnimationMap animation,
                        WorkDoneCallback finishedTask) {
        super(task);
        this.name = npcData.mName;
        this.npcId = npcData.mId;
        this.animationDone = false;

        // The caller's callback is wrapped so that animationDone is set before it runs.
        final WorkDoneCallback callback = finishedTask;
        WorkDoneCallback newFinishedTask = new WorkDoneCallback() {

            @Override
            public final void onWorkDone() {
                NpcCharacter.this.animationDone = true;
                callback.onWorkDone();
            }
        };

        this.animation = new AnimationBody("Avatar_Walk",
                randomDirection(), roomOutfit, true, newFinishedTask);

        // Preloads run when the NPC has no start date (a time at or before the epoch) and is
        // flagged available, or when the store reports it active for its start date and duration.
        boolean usePlayer = (npcData.mStartDate.getTime() <= 0 && npcData.mIsAvailable != 0)
                || Game.getStore().isActive(npcData.mStartDate, npcData.mDuration);

        if (usePlayer) {
            this.animation
                    .preloadAnimation("Avatar_Walk", CompassDirection.NORTHEAST);
            this.animation
                    .preloadAnimation("Avatar_Walk", CompassDirection.SOUTHEAST);
            // Here animation is the AnimationMap parameter, which hides the field; its target
            // action is preloaded facing east.
            this.animation.preloadAnimation(animation.mTargetAction,
                    CompassDirection.EAST);
        }

    }

    @Override
    public final boolean isSelectable() {
        return this.data != null;
    }

    /**
     * Touch box around the position: 70 units on either side, 30 below and 150 above, with strict
     * bounds.
     */
    @Override
    public final boolean move(float x, float y) {
        return (x > (this.posX - 70)) && (x < (this.posX + 70))
                && (y > (this.posY - 30)) && (y < (this.posY + 150));
    }

    @Override
    public final boolean drawSprite(Camera camera, GL10 gl) {

        // off screen so do nothing
        if (!isOnScreen(camera) || this.animation == null) {
            return false;
        }

        // otherwise, do some rendering
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0);

        float scale = 0.75f;
        gl.glScalef(scale, scale, 1);

        // A failed skeleton draw pops the matrix before returning, so the GL matrix stack stays
        // balanced.
        if (!this.animation.drawSkeleton(gl, false)) {
            gl.glPopMatrix();
            return false;
        }

        // The name tag is created once, on the first successful draw, and is drawn inside the same
        // scaled transform.
        if (nameLabel == null && name != null && name != null) {
            nameLabel = new NameTag(name);
        }

        if (nameLabel != null) {
            nameLabel.label.draw(gl, 1f, 1f, 1f);
        }

        gl.glPopMatrix();

        // Advance to next frame
        if (!this.suppressHover) {
            this.advanceFrame();
        }

        return true;
    }

    /**
     * Picks one of the four diagonals with equal chance.
     */
    private static CompassDirection randomDirection() {
        CompassDirection[] directions = new CompassDirection[]{CompassDirection.NORTHEAST,
                CompassDirection.SOUTHEAST, CompassDirection.SOUTHWEST,
                CompassDirection.NORTHWEST};
        int n = Game.getRandom().nextInt(directions.length);
        return directions[n];
    }

    /**
     * Compares the name, ignoring case, with a fixed name; clearHighlighted uses this to keep that
     * character still during the tutorial.
     */
    public final boolean isSpecialNpc() {
        return this.name.equalsIgnoreCase("Davis Watson");
    }

    /**
     * Same screen-bounds test as the avatar: 30 units left, right and below, 130 above, scaled by
     * zoom and offset by the camera.
     */
    @Override
    public final boolean isOnScreen(Camera camera) {

        float left = ((this.posX + 30) * camera.zoom) + camera.cameraX;
        if (left <= RPGPlusApplication.sLeft) {
            return false;
        }

        float right = ((this.posX - 30) * camera.zoom) + camera.cameraX;
        if (right >= RPGPlusApplication.sRight) {
            return false;
        }

        float top = ((this.posY + 130) * camera.zoom) + camera.cameraY;
        if (top <= RPGPlusApplication.sBottom) {
            return false;
        }

        float bottom = ((this.posY - 30) * camera.zoom) + camera.cameraY;
        if (bottom >= RPGPlusApplication.sTop) {
            return false;
        }

        return true;
    }

    /**
     * Moves the character onto tile at once and sets info.position to it so the next wander step
     * starts there, then queues the walk animation in direction with an empty completion callback.
     */
    public final void walkInDirection(CompassDirection direction, final GridPoint tile, boolean repeat) {

        this.walkTo(tile);
        this.moveToTile(tile);
        this.info.position = tile;
        this.stopMoving();
        this.animation.queueAnimation("Avatar_Walk", direction, repeat, true,
                new WorkDoneCallback() {

                    @Override
                    public final void onWorkDone() {
                    }
                });
    }

    @Override
    public final void setHighlighted() {

        super.setHighlighted();

        // when you've selected an NPC stop moving
        this.stopMoving();

        if (this.data == null) {
            return;
        }

        // Rival tasks show a bubble instead of starting a fight.
        if (this.data.targetType.equals("rival")) {
            setBubbleText("rivalcharacter");
        } else {
            this.startFight(this.data);
        }
    }

    @Override
    public final void setOutlined(boolean active) {
        if (this.animation != null) {
            this.animation.highlight = active;
        }
    }

    public final void wander(boolean repeat) {
        HoodManager hoodManager = HoodManager.getInstance();
        MapLayer area = hoodManager.area;
        TileGrid grid = area.grid;
        this.chooseWanderStep(grid, repeat);
    }

    /**
     * About 3 times in 100 the character turns even when the tile ahead is free; otherwise it
     * keeps its facing while that tile exists and is free.
     */
    public final void chooseWanderStep(TileGrid grid, boolean repeat) {

        CompassDirection direction = this.animation.getDisplayDirection();

        // occasionally pick something completely random, but usually stick with current dir
        int fling = Game.getRandom().nextInt(100);
        boolean randomDirection = fling < 3;

        GridPoint ahead = grid.stepInDirection(this.info.position, direction);
        if (randomDirection || ahead == null || !grid.isFree(ahead)) {
            // choose something else.

            // first choose left or right
            int rotation = (Game.getRandom().nextInt() % 2 == 0) ? 90 : -90;
            // rotation is +90 or -90, and about two times in three the heading is pushed off
            // course by a multiple of it.
            int degrees = direction.degrees;
            // let's try to move off course again
            if (Game.getRandom().nextInt() % 3 != 0) {
                // Java's remainder keeps the sign, so the multiplier ranges from -3 to 3; from 45
                // with rotation 90 and multiplier -2, degrees becomes -135, which is normalised to
                // 225.
                degrees += rotation * (Game.getRandom().nextInt() % 4);
            }
            // Degrees are kept in (0, 360], so 360 itself stays.
            while (degrees > 360) {
                degrees -= 360;
            }
            while (degrees <= 0) {
                degrees += 360;
            }
            CompassDirection randomDir = CompassDirection.fromDegrees(degrees);

            // Up to four directions are tried; after a blocked step the heading turns by rotation
            // and snaps to 45 unless it is an odd multiple of 45 (225 + 90 = 315 is kept). If all
            // four fail, the character stays where it is.
            for (int i = 0; i < 4; i++) {
                GridPoint step = grid.stepInDirection(this.info.position, randomDir);
                if (step != null && grid.isFree(step)) {
                    this.walkInDirection(randomDir, step, repeat);
                    return;
                } else {
                    degrees += rotation;
                    if ((degrees + 45) % 90 != 0) {
                        degrees = 45;
                    }
                    while (degrees > 360) {
                        degrees -= 360;
                    }
                    while (degrees <= 0) {
                        degrees += 360;
                    }
                    randomDir = CompassDirection.fromDegrees(degrees);
                }
            }
            // otherwise, do nothing. We're enclosed.
        } else {
            this.walkInDirection(direction, ahead, repeat);
        }
    }

    @Override
    public final String toString() {
        return "CCCharacter " + this.name + " " + this.posX + " " + this.posY + " ";
    }

    /**
     * Drops the bubble, restarts wandering for a walking character (except the special NPC while
     * the tutorial is active) and restarts the animation.
     */
    @Override
    public final void clearHighlighted() {
        super.clearHighlighted();

        this.bubble = null;
        if (this.animation != null) {
            if (this.animation.currentAction.equals("Avatar_Walk")) {
                if (!TutorialManager.getInstance().active || !this.isSpecialNpc()) {
                    this.wander(true);
                }
            }
            this.animation.startAnimation();
        }
    }
}
