/*
 * Drives time-based movement of map objects. Callers add MoveEntry items to the public pending
 * list. Each update interpolates every active entry's position from elapsed store time, snaps
 * finished ones to their end point, and starts the end-of-walk behaviour for NPCs and the avatar.
 * After the pass, finished entries and entries of sprites registered through addListener leave the
 * active list, and the pending entries become active.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates map objects moving from a start to an end position.
 */
public final class MoveManager {
    private final List<MoveEntry> activeMoves = new ArrayList<MoveEntry>();
    public final List<MoveEntry> pending   = new ArrayList<MoveEntry>();
    private final List<MoveEntry> completed   = new ArrayList<MoveEntry>();
    /**
     * Sprites whose moves are dropped at the end of the next update; the move still advances once
     * in that pass. The list is cleared after every update.
     */
    private final List<PersonSprite>    listeners = new ArrayList<PersonSprite>();

    /**
     * Moves every active entry according to the time elapsed since its start,
     * then drops finished entries and activates pending ones.
     */
    public final synchronized void update() {
        float alpha;
        for (MoveEntry entry : this.activeMoves) {
            long time;
            
            // Everything but the avatar moves at half speed.
            if (entry.sprite instanceof AvatarCharacter) {
                time = Game.getStore().getTime() - entry.startTime;
            } else {
                // Integer halving, so a non-avatar entry reaches its end after twice its duration
                // in store time.
                time = (Game.getStore().getTime() - entry.startTime)/2;
            }

            if (this.listeners.contains(entry.sprite)) {
                this.completed.add(entry);
            }
            // For example, time 250 with duration 1000 gives 0.25, a quarter of the way from start
            // to end.
            alpha = (float) time / (float) entry.duration;
            entry.sprite.posX = lerp(alpha, entry.startPos.x, entry.endPos.x);
            entry.sprite.posY = lerp(alpha, entry.startPos.y, entry.endPos.y);
            entry.sprite.width = ScreenCoords.HALF_GRID_SIZE;
            entry.sprite.height = ScreenCoords.HALF_GRID_SIZE;
            if (time >= entry.duration) {
                entry.sprite.posX = entry.endPos.x;
                entry.sprite.posY = entry.endPos.y;
                this.completed.add(entry);
                // Handles characters walking animations stopping after moving.
                if (entry.sprite instanceof NpcCharacter) {
                    NpcCharacter person = (NpcCharacter) entry.sprite;
                    // Hands a finished NPC back to wandering only if it is not highlighted or
                    // suppressed and is still in the walk action.
                    if (!person.highlighted && !person.suppressHover && person.animation != null
                        && person.animation.currentAction
                            .equals("Avatar_Walk")) {
                        person.wander(false);
                    }
                }
                else if(entry.sprite  instanceof AvatarCharacter) {
                    AvatarCharacter person = (AvatarCharacter)entry.sprite;
                    
                    person.onMoveFinished();
                    
                    // switch to the idle animation once the walk ends
                    person.animation.queueAnimation("Avatar_Walk",
                            CompassDirection.SOUTH, false, false, new AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            // Once the south-facing walk ends, the idle action is queued with the
                            // item parts stripped by removeItemsFromActionString; only the action
                            // and direction of cmdToUse are used.
                            AnimationCommand cmdToUse = new AnimationCommand("Avatar_Walk",
                                                CompassDirection.SOUTH, false, true, null);
                            String newState = AssetMetaData.char_AvatarIdle;
                            cmdToUse.action = person.removeItemsFromActionString(newState);
                            person.animation.queueAnimation(cmdToUse.action, cmdToUse.direction, false, false, new AnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                }
                            });
                        }
                    });
                }
            }
        }
        // Removal happens before pending entries are added, so new moves start advancing on the
        // next update.
        this.activeMoves.removeAll(this.completed);
        this.activeMoves.addAll(this.pending);
        this.pending.clear();
        this.listeners.clear();
        this.completed.clear();
    }

    public final synchronized void addListener(PersonSprite person) {
        this.listeners.add(person);
    }

    public final synchronized void clearAll() {
        this.activeMoves.clear();
        this.completed.clear();
        this.pending.clear();
        this.listeners.clear();
    }

    // Linear interpolation, clamped to the start and end values.
    private static float lerp(float alpha, float start, float end) {
        // For example, lerp(0.25, 10, 30) = 15; alpha 0 or below gives the start, 1 or above the
        // end.
        if (!(alpha <= 0.0f)) {
            if (alpha >= 1.0f) {
                start = end;
            } else {
                start += (end - start) * alpha;
            }
        }
        return start;
    }
}
