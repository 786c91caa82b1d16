/*
 * Draws and moves the player's avatar, an animated skeleton placed on the area grid that starts at
 * tile (14, 14). loadModel builds the animation body from an outfit and preloads walk and attack
 * animations. walkToNearbyTile searches outward for a free tile and hands it to formatTile.
 * formatTile may first move the avatar next to the target, then turns it toward the target and
 * queues a walk whose callback recomputes the pixel position and starts walkTo. The fixedPosition
 * flag is set once at construction and decides whether moveToTile goes through the superclass or
 * only rewrites the grid position.
 */
package unnamed;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;

public class AvatarCharacter extends PersonSprite {

    private final boolean fixedPosition;
    /**
     * The outfit last passed to loadModel, which is also handed to the animation body.
     */
    public LocalPlayerOutfit model = null;

    public AvatarCharacter() {
        this.name = "Avatar";
        this.fixedPosition = false;
        this.info.position.x = 14;
        this.info.position.y = 14;
    }

    /**
     * Uses the given outfit and caching choice without preloading the walk; unlike the other
     * constructors, it does not assign name.
     */
    public AvatarCharacter(LocalPlayerOutfit playerOutfit, WorkDoneCallback workDoneCallback, boolean zoomToPosition, boolean fromCache) {
        this.info.position.x = 14;
        this.info.position.y = 14;
        this.loadModel(playerOutfit, false, fromCache, workDoneCallback);
        this.fixedPosition = zoomToPosition;
    }

    /**
     * Takes the outfit from the shared game state and preloads the walk without the cache.
     */
    public AvatarCharacter(WorkDoneCallback workDoneCallback, boolean zoomToPosition) {
        this.name = "Avatar";
        this.fixedPosition = zoomToPosition;
        this.info.position.x = 14;
        this.info.position.y = 14;
        GameState gs = GameState.getInstance();
        LocalPlayerOutfit playerOutfit = gs.playerState;
        this.loadModel(playerOutfit, true, false, workDoneCallback);
    }

    /**
     * Draws the skeleton at posX, posY scaled to 0.75 inside a pushed matrix, so the transform
     * does not carry over to later draws, then advances the animation frame.
     */
    @Override
    public final boolean drawSprite(Camera camera, GL10 gl) {
        if (!isOnScreen(camera) || this.animation == null) {
            return false;
        }
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0);
        float scale = 0.75f;
        gl.glScalef(scale, scale, 1);
        this.animation.drawSkeleton(gl, false);
        gl.glPopMatrix();
        advanceFrame();
        return true;
    }

    /**
     * The avatar cannot be picked by touch.
     */
    @Override
    public final float hitDistance2(float x, float y) {
        return Float.MAX_VALUE;
    }

    @Override
    public final int getZOrder() {
        return 0;
    }

    /**
     * Screen position of the sprite's top edge: posY plus height, converted with the cache holder
     * camera.
     */
    @Override
    public final PointF getSpritePosition() {
        Camera cam = Game.getCacheHolder();
        float screenX = ScreenCoords.worldXToScreen(this.posX, cam);
        float screenY = ScreenCoords.worldYToScreen(this.posY + (this.height), cam);
        return new PointF(screenX, screenY);
    }

    /**
     * Treats the avatar as visible while a box reaching 30 units left, right and below its
     * position and 130 above it overlaps the screen bounds; each edge is scaled by zoom and offset
     * by the camera. Example: posX 100, zoom 1 and cameraX 0 give a right edge at 130, which must
     * exceed sLeft.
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
     * Scans square rings around neighbor, starting at radius max(1, brushSize) and growing to 20,
     * and sends the first free tile to formatTile; returns false when no tile within that radius
     * is free.
     */
    public final boolean walkToNearbyTile(GridPoint neighbor, int brushSize) {

        int r = Math.max(1, brushSize);
        GridPoint freeTile = null;
        int originX = neighbor.x;
        int originY = neighbor.y;

        TileGrid grid = HoodManager.getInstance().area.grid;

        int max_range = 20;
        while (freeTile == null && r <= max_range) {

            // Each ring checks the right column, then the top row without its corners, then the
            // left column, then the bottom row; for (5, 5) at radius 1 the order is (6,4), (6,5),
            // (6,6), (5,6), (4,4), (4,5), (4,6), (5,4).
            int x1 = originX + r;
            for (int y = originY - r; y <= originY + r; y++) {
                if (grid.isFree(x1, y)) {
                    freeTile = new GridPoint(x1, y);
                    break;
                }
            }
            if (freeTile != null) {
                break;
            }

            int y2 = originY + r;
            for (int x = originX - r + 1; x <= originX + r - 1; x++) {
                if (grid.isFree(x, y2)) {
                    freeTile = new GridPoint(x, y2);
                    break;
                }
            }
            if (freeTile != null) {
                break;
            }

            int x3 = originX - r;
            for (int y = originY - r; y <= originY + r; y++) {
                if (grid.isFree(x3, y)) {
                    freeTile = new GridPoint(x3, y);
                    break;
                }
            }
            if (freeTile != null) {
                break;
            }

            int y4 = originY - r;
            for (int x = originX - r + 1; x <= originX + r - 1; x++) {
                if (grid.isFree(x, y4)) {
                    freeTile = new GridPoint(x, y4);
                    break;
                }
            }
            if (freeTile != null) {
                break;
            }

            r++;
        }


        if (freeTile != null) {
            formatTile(freeTile);
            return true;
        }
        return false;
    }

    /**
     * Turns the avatar toward target and walks it there, first moving it beside the target when it
     * is more than three tiles away on either axis.
     */
    public final void formatTile(final GridPoint target) {

        TileGrid grid = HoodManager.getInstance().area.grid;
        MoveManager moveManager = HoodManager.getInstance().area.areaView.moveManager;

        final int maxSurround = 3;

        if (Math.abs(info.position.x - target.x) > maxSurround || Math.abs(info.position.y - target.y) > maxSurround) {

            GridPoint end = new GridPoint(target.x, target.y);
            // found stays true while the search continues; the first free diagonal tile sets it to
            // false, which ends all later loops and leaves end as the tile to move to.
            boolean found = true;
            // Diagonal offsets are tried quadrant by quadrant, in the order (+i,+i), (-i,+i),
            // (+i,-i), (-i,-i), each from distance 3 down to 1.
            for (int i = maxSurround; i > 0 && found; i--) {
                end.x = target.x + i;
                end.y = target.y + i;
                if (grid.isFree(end)) {
                    // A free tile registers the avatar with the move manager and clears any
                    // animation layers before the move.
                    moveManager.addListener(this);
                    if (this.animation != null && this.animation.layers != null) {
                        this.animation.layers.clear();
                    }
                    found = false;
                }
            }
            for (int i = maxSurround; i > 0 && found; i--) {
                end.x = target.x - i;
                end.y = target.y + i;
                if (grid.isFree(end)) {
                    moveManager.addListener(this);
                    // Like the first quadrant, this clears layers only when they exist.
                    if (this.animation != null && this.animation.layers != null) {
                        this.animation.layers.clear();
                    }
                    found = false;
                }
            }
            for (int i = maxSurround; i > 0 && found; i--) {
                end.x = target.x + i;
                end.y = target.y - i;
                if (grid.isFree(end)) {
                    moveManager.addListener(this);
                    if (this.animation != null && this.animation.layers != null) {
                        this.animation.layers.clear();
                    }
                    found = false;
                }
            }
            for (int i = maxSurround; i > 0 && found; i--) {
                end.x = target.x - i;
                end.y = target.y - i;
                if (grid.isFree(end)) {
                    moveManager.addListener(this);
                    if (this.animation != null && this.animation.layers != null) {
                        this.animation.layers.clear();
                    }
                    found = false;
                }
            }

            if (!found) {
                this.moveToTile(end);
            }
        }
        // This stop runs whether or not a move happened above.
        this.stopMoving();

        if (this.animation != null) {
            // The offsets are read after any move; with fixedPosition false, moveToTile has
            // already rewritten info.position.
            int dx = target.x - info.position.x;
            int dy = target.y - info.position.y;

            // The facing follows the signs of dx and dy: (-1, 0) faces NORTHWEST, (1, -1) EAST and
            // (-1, 1) WEST, while equal tiles and a down-right offset keep SOUTH.
            CompassDirection direction = CompassDirection.SOUTH;
            if (dx < 0 && dy == 0) {
                direction = CompassDirection.NORTHWEST;
            } else if (dx > 0 && dy == 0) {
                direction = CompassDirection.SOUTHEAST;
            } else if (dx == 0 && dy < 0) {
                direction = CompassDirection.NORTHEAST;
            } else if (dx == 0 && dy > 0) {
                direction = CompassDirection.SOUTHWEST;
            } else if (dx < 0 && dy < 0) {
                direction = CompassDirection.NORTH;
            } else if (dx > 0 && dy < 0) {
                direction = CompassDirection.EAST;
            } else if ((dx > 0 && dy > 0) || ((dx < 0 || dy < 0) && (dx < 0 && dy <= 0))) {
                direction = CompassDirection.SOUTH;
            } else if (dx < 0 && dy > 0) {
                direction = CompassDirection.WEST;
            }

            // When the queued walk reports done, the callback resets posX and posY from the grid
            // tile (tile times 24, axes swapped and negated), sets the anchor to match, then
            // starts the walk to target.
            this.animation.queueAnimation("Avatar_Walk", direction, true, true, new WorkDoneCallback() {

                @Override
                public final void onWorkDone() {

                    PointF p = new PointF(info.position.x * 24, info.position.y * 24);
                    PointF screen = ScreenCoords.isoToScreenCoords(-p.y, -p.x, 0f);
                    posX = screen.x;
                    posY = screen.y;
                    anchorX = info.position.x * 24;
                    anchorY = info.position.y * 24;

                    walkTo(target);
                    animation.startAnimation();
                }
            });
        }
    }

    /**
     * Loads the animation model for the player character from the given
     * LocalPlayerOutfit and preloads the animations the avatar uses.
     */
    public final void loadModel(LocalPlayerOutfit clothes, boolean preLoadWalk, boolean useCache, WorkDoneCallback finishedWalking) {

        // Records the outfit; an existing animation is stopped before it is replaced.
        this.model = clothes;

        if (this.animation != null) {
            this.stopMoving();
        }

        // Let's preserve the current direction
        CompassDirection currentDirection = this.animation != null ? this.animation.getDisplayDirection() : CompassDirection.SOUTH;

        // The body is created with the walk in currentDirection, and each walk preload below is
        // skipped when it matches that direction.
        this.animation = new AnimationBody("Avatar_Walk", currentDirection, this.model, preLoadWalk, useCache, finishedWalking);

        // Preloading happens only when the cache is not used; a cached load builds the body alone.
        if (!useCache) {

            if (currentDirection != CompassDirection.NORTH) {
                this.animation.preloadAnimation("Avatar_Walk", CompassDirection.NORTH);
            }

            if (currentDirection != CompassDirection.SOUTHEAST) {
                this.animation.preloadAnimation("Avatar_Walk", CompassDirection.SOUTHEAST);
            }

            this.animation.preloadAnimation("Avatar_Punch", CompassDirection.EAST);
            this.animation.preloadAnimation("Avatar_AttackShoot", CompassDirection.EAST);

            // During the tutorial, only the north and southeast walks plus punch and shoot are
            // preloaded.
            if (!TutorialManager.getInstance().active) {
                this.animation.preloadAnimation("Avatar_AttackKnife", CompassDirection.EAST);
                this.animation.preloadAnimation("Avatar_AttackBat", CompassDirection.EAST);
                this.animation.preloadAnimation("Avatar_Talk", CompassDirection.EAST);

                if (currentDirection != CompassDirection.NORTHEAST) {
                    this.animation.preloadAnimation("Avatar_Walk", CompassDirection.NORTHEAST);
                }

                if (currentDirection != CompassDirection.SOUTH) {
                    this.animation.preloadAnimation("Avatar_Walk", CompassDirection.SOUTH);
                }

                if (currentDirection != CompassDirection.EAST) {
                    this.animation.preloadAnimation("Avatar_Walk", CompassDirection.EAST);
                }
            }
        }
    }

    /**
     * The walk has ended: the avatar stops moving, as a stop at the end of a job does, before its
     * walk is reset facing south.
     */
    public final void onMoveFinished() {
        this.stopMoving();
    }

    /**
     * The action to play for a character state. The avatar's actions carry no item of their own
     * (the weapon only picks the attack action), so the state comes back as given.
     */
    public final String removeItemsFromActionString(String action) {
        return action;
    }

    /**
     * With fixedPosition set, the superclass moves the avatar; otherwise only the grid position
     * changes.
     */
    @Override
    protected final void moveToTile(GridPoint position) {
        if (this.fixedPosition) {
            super.moveToTile(position);
        } else {
            this.info.position = position;
        }
    }
}
