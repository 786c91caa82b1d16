/*
 * Draws an area back to front by walking one sorted subdivision and inserting the avatar and at
 * most one other character into that order. The subdivision is sorted on construction, after each
 * add and on reSort; remove and moveToFront leave ordering to the subdivision. Object drawing and
 * icon drawing both walk the subdivision once, emitting each person just before the first object
 * that compares greater than it. Only the first character in the list takes part and is returned
 * as rival or neighbor.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.CCPerson;
import com.lorsarix.crimecity.game.model.CDSubdivision;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * An implementation of {@link GameAreaView} that holds all the objects in a single Subdivision.
 */
public class SimpleGameAreaView extends GameAreaView
{
	private final CDSubdivision mSubdivision;
	public boolean mDisableCenterCamera;

	public SimpleGameAreaView(CCAvatar avatar, List<CCCharacter> characters,
								 CDSubdivision subdivision, List<CCMapTile> tiles, List<CCMapTile> floorings, CCMapObject centerViewOn)
	{
		super(avatar, characters, tiles, floorings, centerViewOn);

		mSubdivision = subdivision;
		// Sorted up front so the first draw already walks objects in order.
		mSubdivision.sort();
	}

	protected void reSort()
	{
		mSubdivision.sort();
	}

	public void clear()
	{
		// Each object's quads are flushed before the subdivision is emptied, since the loop needs
		// the objects still in it.
		super.clear();
		mAvatar.flushQuads();
		for (CCCharacter ch : mCharacters)
		{
			ch.flushQuads();
		}
		for (CCMapObject obj: mSubdivision)
		{
			obj.flushQuads();
		}
		mSubdivision.clear();
		for (MapItem item : mMapItems)
		{
			item.flushQuads();
		}
	}

	protected void add(CCMapObject o)
	{
		mSubdivision.add(o);
		mSubdivision.sort();
	}

	protected void remove(CCMapObject o)
	{
		mSubdivision.remove(o);
	}

	protected void moveToFront(CCMapObject o)
	{
		mSubdivision.moveToFront(o);
	}

	protected void appendXMLSaveInfo(StringBuilder out)
	{
		mSubdivision.appendXMLSaveInfo(out);
	}

	public void onSurfaceCreated(GL10 gl)
	{
		if (mCenterViewOn != null)
		{
			mCenterViewOn.onSurfaceCreated(gl, false);
		}

		// Skips the avatar when it is the centered object, so it is not set up twice.
		if (mCenterViewOn != mAvatar)
		{
			mAvatar.onSurfaceCreated(gl, false);
		}

		CCCamera.getInstance().centerCameraOver(mCenterViewOn);
	}

	public void drawObjects(GL10 gl, CCCamera camera)
	{
		if (mCharacters.isEmpty())
		{
			draw(gl, camera, mAvatar);
		}
		else
		{
			draw(gl, camera, mAvatar, mCharacters.get(0));
		}
		// Drawn after everything else, so the temporarily selected object appears on top whatever
		// its depth.
		CCMapObject nonInteractiveSelected = CCMapCity.getInstance().mTempSelected;
		if (nonInteractiveSelected != null)
		{
			nonInteractiveSelected.draw(camera, gl);
		}
	}
	
	private void draw(GL10 gl, CCCamera camera, CCAvatar avatar)
	{
		// Refreshes the avatar's depth so the comparisons below use its current position.
		avatar.mMapArea.computeDepth();
		boolean avatarDrawn = false;
		for (CCMapObject object: mSubdivision)
		{
			if (!avatarDrawn)
			{
				// The avatar is drawn just before the first object that sorts after it; if no
				// object does, it is drawn after the loop.
				if (object.compareTo(avatar) > 0)
				{
					avatarDrawn = true;
					avatar.checkAnimationQueue(gl, false);
					avatar.draw(camera, gl);
					avatar.advanceFrame();
				}
			}
			object.draw(camera, gl);
		}
		if (!avatarDrawn)
		{
			avatar.checkAnimationQueue(gl, false);
			avatar.draw(camera, gl);
			avatar.advanceFrame();
		}
	}

	private void draw(GL10 gl, CCCamera camera, CCAvatar avatar, CCCharacter character)
	{
		avatar.mMapArea.computeDepth();
		character.mMapArea.computeDepth();
		
		CCPerson first = null;
		CCPerson second = null;
		// first is whichever person compares lower; for example, an avatar behind the character is
		// drawn first.
		if (avatar.compareTo(character) < 0)
		{
			first = avatar;
			second = character;
		}
		else
		{
			first = character;
			second = avatar;
		}
		
		for (CCMapObject object: mSubdivision)
		{
			// first becomes null once both persons are drawn. After drawing first, the same object
			// is tested against second, so both can come before one object. For objects A, B and
			// C, with the avatar between A and B and the character between B and C: at B the
			// avatar is drawn and the character waits, and at C the character is drawn and first
			// becomes null.
			if (first != null)
			{
				if (object.compareTo(first) > 0)
				{
					first.checkAnimationQueue(gl, false);
					first.draw(camera, gl);
					if (first != second)
					{
						first = second;
						if (object.compareTo(first) > 0)
						{
							first.checkAnimationQueue(gl, false);
							first.draw(camera, gl);
							first = null;
						}
					}
					else
					{
						first = null;
					}
				}
			}
			object.draw(camera, gl);
		}
		// Persons still pending sort after every object; if first was never switched, both are
		// drawn in order, otherwise only the one now held in first.
		if (first != null)
		{
			first.checkAnimationQueue(gl, false);
			first.draw(camera, gl);
			if (first != second)
			{
				second.checkAnimationQueue(gl, false);
				second.draw(camera, gl);
			}
		}
	}
	
	public void drawIcons(GL10 gl, CCCamera camera)
	{
		if (mCharacters.isEmpty())
		{
			drawIcons(gl, camera, mAvatar);
		}
		else
		{
			drawIcons(gl, camera, mAvatar, mCharacters.get(0));
		}
	}
	
	private void drawIcons(GL10 gl, CCCamera camera, CCAvatar avatar)
	{
		boolean avatarDrawn = false;
		for (CCMapObject object: mSubdivision)
		{
			if (!avatarDrawn)
			{
				if (object.compareTo(avatar) > 0)
				{
					avatarDrawn = true;
					avatar.drawIcon(gl);
				}
			}
			object.drawIcon(gl);
		}
		if (!avatarDrawn)
		{
			avatar.drawIcon(gl);
		}
	}

	private void drawIcons(GL10 gl, CCCamera camera, CCAvatar avatar, CCCharacter character)
	{
		CCMapObject first = null;
		CCMapObject second = null;
		// Same ordering as the drawing pass, but depth is not recomputed here.
		if (avatar.compareTo(character) < 0)
		{
			first = avatar;
			second = character;
		}
		else
		{
			first = character;
			second = avatar;
		}
		
		for (CCMapObject object: mSubdivision)
		{
			if (first != null)
			{
				if (object.compareTo(first) > 0)
				{
					first.drawIcon(gl);
					if (first != second)
					{
						first = second;
						if (object.compareTo(first) > 0)
						{
							first.drawIcon(gl);
							first = null;
						}
					}
					else
					{
						first = null;
					}
				}
			}
			object.drawIcon(gl);
		}
		if (first != null)
		{
			first.drawIcon(gl);
			if (first != second)
			{
				second.drawIcon(gl);
			}
		}
	}

	/**
	 * Only the first character is returned, the same one the drawing passes use; the result is
	 * null when the list is empty.
	 */
	public CCCharacter getRivalOrNeighbor()
	{
		if (mCharacters.isEmpty())
		{
			return null;
		}
		else
		{
			return mCharacters.get(0);
		}
	}

}
