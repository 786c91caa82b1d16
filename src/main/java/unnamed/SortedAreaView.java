package unnamed;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.area.GameAreaView;

public final class SortedAreaView extends GameAreaView {	
    public boolean homeArea;
	
	/** The sorter for drawing the objects in this area. */
	private final MapZone sorter;

    /** Initializes the rendering model for this view. */
    public SortedAreaView(AvatarCharacter player, List < NpcCharacter > npcs, MapZone sorter, List < MapTile> primaryBlocks,
                          List < MapTile> secondaryBlocks, MapObject selection, String srcLabel) {
        super(player, npcs, primaryBlocks, secondaryBlocks, selection, srcLabel );

        this.sorter = sorter;
        // Items are sorted once when the view is built, so the first frame draws in order.
        this.sorter.sortItems();
    }

    /** Sorts the rendering model for this view. */
    @Override
    public void reSort() {
        this.sorter.sortItems();
    }

    /** Updates this view. */
    @Override
    public void update() {
        super.update();

        // Reset the characters and objects
        this.avatar.reset();
        for (NpcCharacter npc: this.characters) {
            npc.reset();
        }
        // Every sorted object is reset before the sorter is emptied; after update() the sorter
        // holds no items until they are added again.
        for (MapObject object : this.sorter) {
            object.reset();
        }
        this.sorter.clearItems();
        for (ClickableMapObject object : this.animatedObjects) {
            object.reset();
        }
    }

    @Override
    public void add(MapObject object) {
        this.sorter.addItem( object );
        // Each add sorts everything again, so adding n objects one at a time sorts n times.
        this.sorter.sortItems();
    }

    @Override
    public void appendXMLSaveInfo(StringBuilder sb) {
        // Append the sorter's xml.
        this.sorter.appendXmlBounds(sb);
    }

    @Override
    public void remove(MapObject object) {
        this.sorter.removeItem( object );
    }

    @Override
    public void moveToFront(MapObject object) {
        MapZone sorter = this.sorter;
        // Only an object already in the list is moved; an unknown object is not added.
        if (sorter.items.remove(object)) {
            sorter.items.add(object);
        }
    }

    /** Draws the objects in this view. */
    @Override
    public void drawObjects(GL10 gl, Camera camera) {
        // With no NPCs only the player has to be merged into the sorted draw order.
        if (this.characters.isEmpty()) {
            // Draw all objects with player on top.
            final AvatarCharacter player = this.avatar;
            player.info.updateDepth();
            boolean drawn = false;

            for (MapObject object : this.sorter) {
                // Draw the player before the first object that sorts after it
                if (!drawn && object.compareByDefinition(player) > 0) {
                    player.draw(gl);
                    player.drawSprite(camera, gl);
                    player.advanceFrame();
                    drawn = true;
                }
                object.drawSprite(camera, gl);
            }
            if (!drawn) {
                player.draw(gl);
                player.drawSprite(camera, gl);
                player.advanceFrame();
            }
        }
        else {
            // Draw all objects with player and avatar characters on top.
            // Guaranteed at least one NPC.
            PersonSprite lower  = this.avatar;
            PersonSprite higher = this.characters.get(0);

            // Load sorting intel.
            lower.info.updateDepth();
            higher.info.updateDepth();

            // lower is the character drawn first. On a tie the NPC comes first, so the player is
            // drawn above it.
            if (lower.compareByDefinition(higher) >= 0) {
                // NPC is lower priority.
                PersonSprite temp = higher;
                higher = lower;
                lower  = temp;
            }

            // Only the first NPC is ordered against the player
            PersonSprite drawnCharacter = lower; // null if both were drawn
            for (MapObject object : this.sorter) {
                // Draw the next character before the first object that sorts after it
                if (drawnCharacter != null && object.compareByDefinition(drawnCharacter) > 0) {
                    drawnCharacter.draw(gl);
                    drawnCharacter.drawSprite(camera, gl);

                    // Unless we've just drawn both
                    if (drawnCharacter == higher) {
                        drawnCharacter = null;
                    }
                    else {
                        // The same object may also sort after the higher character, so both are
                        // drawn before it and none are left pending.
                        if (object.compareByDefinition(higher) > 0) {
                            higher.draw(gl);
                            higher.drawSprite(camera, gl);
                            drawnCharacter = null;
                        }
                        else {
                            drawnCharacter = higher;
                        }
                    }
                }
                object.drawSprite(camera, gl);
            }
            // Characters not yet drawn come after every object, lower one first.
            if (drawnCharacter != null) {
                drawnCharacter.draw(gl);
                drawnCharacter.drawSprite(camera, gl);

                // Unless we've just drawn both.
                if (drawnCharacter != higher) {
                    higher.draw(gl);
                    higher.drawSprite(camera, gl);
                }
            }
        }
        // The selected object is drawn last so it stays visible above the rest, even though it was
        // already drawn in order.
        final MapObject selectedObject = HoodManager.getInstance().selectedObject;
        if (selectedObject != null) {
            selectedObject.drawSprite(camera, gl);
        }
    }

    /** Draws the icons in this view. */
    @Override
    public void drawIcons(GL10 gl, Camera camera) {
        if (this.characters.isEmpty()) {
            // Draw all icons with player on top.
            final AvatarCharacter player = this.avatar;
            boolean drawn = false;
            for (MapObject object : this.sorter) {
                // Draw the player before the first object that sorts after it
                if (!drawn && object.compareByDefinition(player) > 0) {
                    player.drawAll(gl);
                    drawn = true;
                }
                object.drawAll(gl);
            }
            if (!drawn) {
                player.drawAll(gl);
            }
        }
        else {
            // Draw all icons with player on top.
            final NpcCharacter npc = this.characters.get(0);
			// The icons use the same two-character ordering as drawObjects, without refreshing the
			// sort info first.
			MapObject lower  = this.avatar;
            MapObject higher = npc;

            if (lower.compareByDefinition(higher) >= 0) {
                // NPC is lower priority.
                MapObject temp = higher;
				higher = lower;
                lower  = temp;
            }

            // Only the first NPC is ordered against the player
            MapObject drawnCharacter = lower; // null if both were drawn
            for (MapObject object : this.sorter) {
                // Draw the next character before the first object that sorts after it
                if (drawnCharacter != null && object.compareByDefinition(drawnCharacter) > 0) {
                    // Draw the appropriate character
					drawnCharacter.drawAll(gl);
                    
                    // Unless we've just drawn both
                    if (drawnCharacter == higher) {
                        drawnCharacter = null;
                    }
                    else {
                        if (object.compareByDefinition(higher) > 0) {
							higher.drawAll(gl);
                            drawnCharacter = null;
                        }
                        else {
                            drawnCharacter = higher;
                        }
                    }
                }
                object.drawAll(gl);
            }
            if (drawnCharacter != null) {
                // Draw the character if we didn't draw them
                drawnCharacter.drawAll(gl);
				
                // Unless we've just drawn both.
                if (drawnCharacter != higher) {
                    higher.drawAll(gl);
                }
            }
        }
    }

    @Override
    public NpcCharacter getAvatarCharacter() {
        return !this.characters.isEmpty() ? this.characters.get(0) : null;
    }
}
