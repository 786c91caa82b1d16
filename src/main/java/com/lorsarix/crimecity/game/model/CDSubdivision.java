/*
 * A region of map tiles holding the objects drawn in it, plus world bounds used to order regions
 * from back to front. Adds and removes run directly on the GL thread; from any other thread they
 * are handed to GLEditor with this subdivision. updateBounds converts tile extents into world
 * bounds and camera-space vertex buffers for the drawBounds outline. sortSubdivisions uses those
 * bounds to give each region a depth by walking "behind" relations depth-first, then sorts the
 * list by depth.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.framework.ExecutionCtxt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class CDSubdivision implements Iterable<CCMapObject> {

	/**
	 * Counter handing out depths during sortSubdivisions; it is shared by all instances and reset
	 * at the start of every sort.
	 */
	private static int sDepth = 0;
	public int mTopNode;
	public int mLeftNode;
	public int mRightNode;
	public int mBottomNode;

	public float mBoundsLeft;
	public float mBoundsRight;
	public float mBoundsTop;
	public float mBoundsBottom;

	public int mName;
	private List<CCMapObject> mChildren = new ArrayList<CCMapObject>();
	/**
	 * Filled only while sortSubdivisions runs and nulled at its end.
	 */
	private List<CDSubdivision> mBehind;
	private int mDepth = 0;
	private boolean mVisited;

	@Override
	public Iterator<CCMapObject> iterator() {
		return mChildren.iterator();
	}

	public List<CCMapObject> safeAccess() {
		// Shallow copy: iterating it is unaffected by later adds or removes, but the elements are
		// the same objects.
		return (List<CCMapObject>) ((ArrayList<CCMapObject>) mChildren).clone();
	}

	public void add(CCMapObject object) {
		if (ExecutionCtxt.isGL())
			addUnsafe(object);
		else
			GLEditor.addObject(object, this);
	}

	public void addUnsafe(CCMapObject object) {
		// Adding an object that is already present does nothing.
		if (!mChildren.contains(object))
			mChildren.add(object);
	}

	public void addAll(List<CCMapObject> objects) {
		mChildren.addAll(objects);
	}

	public void clear() {
		mChildren.clear();
	}

	/**
	 * This doesn't ever add the object - just moves it to the front
	 */
	public void moveToFront(CCMapObject object) {
		// An object not in the list is left out; one that is present goes to the end of the list.
		if (mChildren.remove(object))
			mChildren.add(object);
	}

	public void remove(CCMapObject object) {
		if (ExecutionCtxt.isGL())
			removeUnsafe(object);
		else
			GLEditor.removeObject(object, this);
	}

	public void removeUnsafe(CCMapObject object) {
		mChildren.remove(object);
	}

	public void sort() {
		for (CCMapObject o : mChildren) {
			// Every child's depth is refreshed first so the sort, which uses the objects' natural
			// ordering, sees current positions.
			o.mMapArea.computeDepth();
		}
		Collections.sort(mChildren);
	}

	/**
	 * Find the objects inside the subdivision that contains the corresponding
	 * point.
	 * 
	 * TODO: account for overlaps
	 */
	public CCMapObject findTarget(float x, float y) {
		// The first object in list order containing the point wins.
		for (CCMapObject object : mChildren) {
			if (object.contains(x, y)) {
				return object;
			}
		}
		return null;
	}

	public void appendXMLSaveInfo(StringBuilder sb) {
		// Written in the order left, top, right, bottom; a reader must use the same order.
		sb.append("<integer>").append(mLeftNode).append("</integer>\n");
		sb.append("<integer>").append(mTopNode).append("</integer>\n");
		sb.append("<integer>").append(mRightNode).append("</integer>\n");
		sb.append("<integer>").append(mBottomNode).append("</integer>\n");
	}


	public void updateBounds(List<CCMapTile> nodes) {

		// With an empty list, left and top stay 999999 and right and bottom stay 0.
		float left = 999999;
		float right = 0;
		float top = 999999;
		float bottom = 0;

		for (CCMapTile n : nodes) {
			// Each tile counts as one cell at its origin, whatever its mTileSize.
			float localRight = n.mLocation.mColumn;
			float localBottom = n.mLocation.mRow;

			if (n.mLocation.mColumn < left) {
				left = n.mLocation.mColumn;
			}
			if (localRight > right) {
				right = localRight;
			}
			if (n.mLocation.mRow < top) {
				top = n.mLocation.mRow;
			}
			if (localBottom > bottom) {
				bottom = localBottom;
			}
		}
		
		mBoundsTop = top * IsoMath.HALF_GRID_SIZE;
		mBoundsLeft = left * IsoMath.HALF_GRID_SIZE;
		// One cell is added to the right and bottom so the last cell is covered: columns 2..4 give
		// left 2×HALF_GRID_SIZE and right 5×HALF_GRID_SIZE.
		mBoundsRight = right * IsoMath.HALF_GRID_SIZE + IsoMath.HALF_GRID_SIZE;
		mBoundsBottom = bottom * IsoMath.HALF_GRID_SIZE + IsoMath.HALF_GRID_SIZE;

		PointF topP = IsoMath.projectFromWorldToCamera(left * IsoMath.HALF_GRID_SIZE,
				top * IsoMath.HALF_GRID_SIZE,
				0);
		PointF leftP = IsoMath.projectFromWorldToCamera(left * IsoMath.HALF_GRID_SIZE,
				bottom * IsoMath.HALF_GRID_SIZE + IsoMath.HALF_GRID_SIZE,
				0);
		PointF rightP = IsoMath.projectFromWorldToCamera(right * IsoMath.HALF_GRID_SIZE + IsoMath.HALF_GRID_SIZE,
				top * IsoMath.HALF_GRID_SIZE,
				0);
		PointF bottomP = IsoMath.projectFromWorldToCamera(right * IsoMath.HALF_GRID_SIZE + IsoMath.HALF_GRID_SIZE,
				bottom * IsoMath.HALF_GRID_SIZE + IsoMath.HALF_GRID_SIZE,
				0);

		// Projected y is negated for GL; the order top, left, right, bottom suits a 4-vertex
		// triangle strip.
		float[] buff = {topP.x, -topP.y, 0,
				leftP.x, -leftP.y, 0,
				rightP.x, -rightP.y, 0,
				bottomP.x, -bottomP.y, 0};

		// x,y pairs tracing top, left, bottom, right and back to top, giving a closed 5-point
		// outline.
		float[] lineBuff = {buff[0], buff[1], buff[3], buff[4], buff[9], buff[10], buff[6], buff[7], buff[0], buff[1]};

		// Buffers are allocated once at fixed sizes (12 and 10 floats, 4 bytes each, native byte
		// order) and overwritten on each call.
		if (mVertexBuffer == null) {
			ByteBuffer vbb = ByteBuffer.allocateDirect(buff.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffer = vbb.asFloatBuffer();
		}
		mVertexBuffer.put(buff);
		mVertexBuffer.position(0);

		if (mLineVertexBuffer == null) {
			ByteBuffer vvb = ByteBuffer.allocateDirect(lineBuff.length * 4);
			vvb.order(ByteOrder.nativeOrder());
			mLineVertexBuffer = vvb.asFloatBuffer();
		}
		mLineVertexBuffer.put(lineBuff);
		mLineVertexBuffer.position(0);

	}

	private FloatBuffer mLineVertexBuffer;
	private FloatBuffer mVertexBuffer;

	public void drawBounds(GL10 sGL) {
		sGL.glEnable(GL10.GL_BLEND);
		sGL.glDisable(GL10.GL_TEXTURE_2D);
		sGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		sGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		sGL.glColor4f(1f, 0f, 1f, 0.7f);
		sGL.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		// Fills the region in translucent magenta, then draws a 2-pixel white outline; texturing
		// is turned back on and blending is left enabled.
		sGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		sGL.glLineWidth(2);
		sGL.glColor4f(1f, 1f, 1f, 1);
		sGL.glVertexPointer(2, GL10.GL_FLOAT, 0, mLineVertexBuffer);
		sGL.glDrawArrays(GL10.GL_LINE_STRIP, 0, 5);

		sGL.glEnable(GL10.GL_TEXTURE_2D);
	}

	public static void sortSubdivisions(List<CDSubdivision> subdivs) {

		sDepth = 0;

		// first find front back relationships
		for (CDSubdivision sub : subdivs) {
			sub.mVisited = false;
			ArrayList<CDSubdivision> behind = new ArrayList<CDSubdivision>();
			for (CDSubdivision subBehind : subdivs) {
				// A region counts as behind when its left is below this one's right and its top is
				// below this one's bottom. Overlapping regions can be behind each other, and
				// mVisited stops the walk looping.
				if (subBehind.mBoundsLeft < sub.mBoundsRight
						&& subBehind.mBoundsTop < sub.mBoundsBottom
						&& !sub.equals(subBehind)) {
					behind.add(subBehind);
				}
			}

			sub.mBehind = behind;

		}

		// Depth-first placement gives everything behind a region a lower depth than the region
		// itself.
		for (CDSubdivision sub : subdivs) {
			if (!sub.mVisited) {
				sub.placeSubdivision();
			}
		}

		for (CDSubdivision sub : subdivs) {
			sub.mBehind = null;
		}

		// Ascending depth, so regions behind come first in the list.
		Collections.sort(subdivs, new Comparator<CDSubdivision>() {

			@Override
			public int compare(CDSubdivision as1, CDSubdivision as2) {
				return as1.mDepth - as2.mDepth;
			}
		});

	}

	private void placeSubdivision() {
		// Marked before recursing, so a cycle of mutual "behind" links ends.
		mVisited = true;

		// proccess behind subdivisions first
		for (CDSubdivision subBehind : mBehind) {
			if (!subBehind.mVisited) {
				subBehind.placeSubdivision();
			}
		}

		// now we have been processed and it has also placed all it decendants

		if (mDepth != sDepth) {
			mDepth = sDepth;
		}
		sDepth++;
	}

	public String toString() {
		return "left " + mLeftNode + " top " + mTopNode + " right " + mRightNode + " bottom " + mBottomNode;
	}

}
