/*
 * Draws one textured rectangle with OpenGL ES 1.x, optionally highlighted or darkened, and keeps
 * its bounds for hit tests and pixel placement. A setTexture variant records where the quad should
 * sit and registers it with the texture. When the texture reports ready, setTextureDimensions
 * reads the image size, places the vertices through setPosition and fills the direct vertex and
 * texture-coordinate buffers; only then is the quad marked ready. drawTexture draws the whole
 * quad, while drawOptimized first clips it to the visible screen, rewriting the shared mVertices
 * array and both buffers on every call. Within this class the mB* bounds change only in
 * updateVertexBounds, so they keep the unclipped placement between frames.
 */
package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.util.IsoMath;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import org.codehaus.jackson.annotate.JsonIgnore;

public class TexturedQuad implements TextureListener {

	/**
	 * Captures the two numbers of a trailing _<n>x<m> before the png extension; matches() requires
	 * the whole string to fit.
	 */
	private final static Pattern constructionPathPattern = Pattern
			.compile(".*_(\\d+)x(\\d+).png");
	/**
	 * Image size from the loaded texture, or from mTextureLoadImageDims when set; setPosition
	 * scales it by mMultiplier, setCenteredPosition uses it as is.
	 */
	public float mImgWidth;
	public float mImgHeight;
	/**
	 * Last position given to setPosition or setCenteredPosition; updateVertexBounds copies it into
	 * mCenter.
	 */
	public float mX;
	public float mY;
	/**
	 * setPosition subtracts mXOffset from x and adds mYOffset to y to get the top-left corner.
	 */
	public float mXOffset;

	public float mYOffset;
	public PointF mScale;

	public PointF mCenter;

	/**
	 * Factor from image size to quad size in setPosition; drawOptimized divides by it again to
	 * turn clipped lengths into texture coordinates.
	 */
	public float mMultiplier = 1.33334f;

	/**
	 * Written by the ready callback and read by the draw calls, hence volatile; it turns true only
	 * after setTextureDimensions has filled the buffers.
	 */
	private volatile boolean mIsReady;

	/**
	 * Placement recorded by the setTexture variants and applied on the ready callback; null means
	 * position at the origin and zero offset.
	 */
	private PointF mTextureLoadPosition;

	private PointF mTextureLoadOffset;

	/**
	 * When null the texture's own width and height become the image size.
	 */
	private PointF mTextureLoadImageDims;

	public boolean isReady() {
		return mIsReady;
	}

	@Override
	public void onTextureReady(Texture texture) {
		// Dimensions and buffers must be complete before mIsReady flips, or a draw could bind a
		// half-built quad.
		setTextureDimensions();
		mIsReady = true;
	}

	public void onSurfaceCreated(final GL10 gl) {
		mTexture.onSurfaceCreated(gl);
	}

	/**
	 * Unclipped edges copied from mVertices by updateVertexBounds; after flipHorizontally mBLeft
	 * is greater than mBRight.
	 */
	public float mBTop;
	public float mBBottom;
	public float mBLeft;
	public float mBRight;
	/**
	 * Four corners of x, y, z in triangle-strip order left-top, right-top, left-bottom,
	 * right-bottom; every write in this class sets z to zero.
	 */
	public float[] mVertices = new float[12];

	/**
	 * Clipped texture coordinates built by drawOptimized in the same corner order, then copied
	 * into mTextureBuffer.
	 */
	public float[] mCoordinatesOptimized = new float[8];

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;
	public Texture mTexture;

	/**
	 * mSelected adds a highlight border before the normal draw; mTint adds two darkening passes
	 * after it.
	 */
	public boolean mSelected;

	public boolean mTint;
	boolean flipped;

	public TexturedQuad() {
		mCenter = new PointF();
		mSelected = false;
		mTint = false;
		mVertexBuffer = null;
		mTextureBuffer = null;
		mTexture = null;
	}

	public void drawTexture(final GL10 gl) {
		// Nothing is drawn until the ready callback has placed the quad and built the texture
		// buffer.
		if (!mIsReady) {
			return;
		}

		// A false result skips the frame before any GL state is touched.
		final boolean isLoaded = mTexture.loadGLTexture(gl);

		if (!isLoaded) {
			return;
		}

		// Point to our buffers
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.mName[0]);

		if (mVertexBuffer == null) {
			mVertexBuffer = makeVertexBuffer();
		}
		FloatBuffer fb = mVertexBuffer;
		if (mSelected) {
			// The literal 5 selects the private int overload, which grows each side by 5 without
			// touching the mB* bounds, so hit tests ignore the highlight.
			expandQuad(5, fb);
			// Writing only red and green with additive blending, repeated five times, builds a
			// bright red-green glow around the quad.
			gl.glColorMask(true, true, false, false);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);

			gl.glColor4f(1, 1, 1, 1);

			gl.glClearColor(1, 0, 0, 1);

			// draw the enlarged quad several times additively to build the
			// highlight
			for (int i = 0; i < 5; i++) {
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			}
			// Full color writes and the premultiplied-alpha blend are restored before the normal
			// draw.
			gl.glColorMask(true, true, true, true);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			// Shrinking by the same 5 brings the corners back for the main draw.
			reduceQuad(5, fb);
		}
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		if (mTint) {

			// A zero source factor makes this pass only scale what is already drawn by one minus
			// the texture alpha, darkening under opaque pixels.
			gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColorMask(true, true, true, true);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// The third pass adds the texture at 60 percent brightness over the darkened area; the
			// color is then reset for later draws.
			gl.glColor4f(.6f, .6f, .6f, 1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}

		mSlowLog++;
	}

	public boolean contains(float x, float y) {
		// Strict test on the unclipped bounds: min and max accept a flipped quad, y expects mBTop
		// above mBBottom, and a point on an edge is outside.
		if (x > Math.min(mBLeft, mBRight) && x < Math.max(mBLeft, mBRight) && y > mBBottom && y < mBTop) {
			return true;
		}

		return false;
	}

	/**
	 * Returns false only when not ready or the texture did not load; a fully clipped quad still
	 * returns true.
	 */
	public boolean drawOptimized(final GL10 gl) {
		if (!mIsReady) {
			return false;
		}

		final boolean isLoaded = mTexture.loadGLTexture(gl);

		if (!isLoaded) {
			return false;
		}

		// Point to our buffers
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.mName[0]);

		if (mVertexBuffer == null) {
			mVertexBuffer = makeVertexBuffer();
		}

		FloatBuffer fb = mVertexBuffer;

		// clip the quad against the visible part of the screen and
		// normalize the clipped amounts to image coordinates
		final CCCamera camera = CCCamera.getInstance();

		// Screen edges mapped into quad space by undoing camera offset and zoom; sLeft 0, camera
		// mX -200 and zoom 2 give left 100.
		final float bottom = (CrimeCityApplication.sBottom - camera.mY)
				/ camera.mZoom;
		final float top = (CrimeCityApplication.sTop - camera.mY)
				/ camera.mZoom;
		final float left = (CrimeCityApplication.sLeft - camera.mX)
				/ camera.mZoom;
		final float right = (CrimeCityApplication.sRight - camera.mX)
				/ camera.mZoom;
		float maxTexVert = 0;
		float maxTexBot = 0;
		float maxTexLeft = 0;
		float maxTexRight = 0;
		// Each clamped edge records the cut as a fraction of mImgHeight or mImgWidth, not of the
		// scaled quad size.
		if (mBTop > top) {
			mVertices[1] = top;
			maxTexVert = (mBTop - top) / mImgHeight;
		} else {
			mVertices[1] = mBTop;
		}

		if (mBBottom < bottom) {
			mVertices[7] = bottom;
			maxTexBot = (bottom - mBBottom) / mImgHeight;
		} else {
			mVertices[7] = mBBottom;
		}

		if (mBLeft < left) {
			mVertices[0] = left;
			maxTexLeft = (left - mBLeft) / mImgWidth;
		} else {
			mVertices[0] = mBLeft;
		}
		if (mBRight > right) {
			mVertices[3] = right;
			maxTexRight = (mBRight - right) / mImgWidth;
		} else {
			mVertices[3] = mBRight;
		}

		// The clamped edges are copied to the corners that share them, so the shape stays a
		// rectangle.
		mVertices[4] = mVertices[1];
		mVertices[10] = mVertices[7];
		mVertices[6] = mVertices[0];
		mVertices[9] = mVertices[3];

		((Buffer) fb).clear();
		((Buffer) fb.put(mVertices)).position(0);

		// Dividing by mMultiplier turns cuts against the image size into fractions of the quad.
		// Example: mImgHeight 90 gives a quad 120 tall; cutting 30 from the top gives 30 / 90 *
		// mMaxHeight / 1.33334, about 0.25 of mMaxHeight.
		maxTexVert = maxTexVert * (mTexture.mMaxHeight / mMultiplier);
		maxTexLeft = maxTexLeft * (mTexture.mMaxWidth / mMultiplier);

		// Right and bottom count back from the texture maximum, so an uncut side stays at
		// mMaxWidth or mMaxHeight.
		maxTexRight = mTexture.mMaxWidth
				- (mTexture.mMaxWidth / mMultiplier) * maxTexRight;
		maxTexBot = mTexture.mMaxHeight
				- (mTexture.mMaxHeight / mMultiplier) * maxTexBot;

		mCoordinatesOptimized[0] = maxTexLeft;
		mCoordinatesOptimized[1] = maxTexVert;

		mCoordinatesOptimized[2] = maxTexRight;
		mCoordinatesOptimized[3] = maxTexVert;

		mCoordinatesOptimized[4] = maxTexLeft;
		mCoordinatesOptimized[5] = maxTexBot;

		mCoordinatesOptimized[6] = maxTexRight;
		mCoordinatesOptimized[7] = maxTexBot;

		((Buffer) mTextureBuffer).clear();
		((Buffer) mTextureBuffer.put(mCoordinatesOptimized)).position(0);

		// Skips drawing when the visible part is 1 unit or less in either direction, including
		// when the quad is entirely off screen. The width is taken in the quad's own direction:
		// flipHorizontally puts the left bound right of the right bound, and the x clipping above
		// then leaves such a quad whole while any of it is on screen. The buffers are still
		// refreshed and true is still returned.
		if (mVertices[1] - mVertices[7] > 1 && (mVertices[3] - mVertices[0]) * Math.signum(mBRight - mBLeft) > 1) {

			// Same highlight and tint passes as drawTexture, applied to the clipped vertices and
			// coordinates.
			if (mSelected) {
				expandQuad(5, fb);
				gl.glColorMask(true, true, false, false);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);

				gl.glColor4f(1, 1, 1, 1);

				gl.glClearColor(1, 0, 0, 1);

				// draw the enlarged quad several times additively to build
				// the highlight
				for (int i = 0; i < 5; i++) {
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				}
				gl.glColorMask(true, true, true, true);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

				reduceQuad(5, fb);
			}

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			if (mTint) {
				gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColorMask(true, true, true, true);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(.6f, .6f, .6f, 1.0f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		mSlowLog++;

		return true;

	}

	/**
	 * Moves each corner inward and refills fb from index 0, leaving the mB* bounds alone; it
	 * undoes the private expandQuad.
	 */
	private void reduceQuad(int restPerSide, FloatBuffer fb) {
		// Left,top
		mVertices[0] = mVertices[0] + restPerSide;
		mVertices[1] = mVertices[1] - restPerSide;
		mVertices[2] = 0f;

		// Right,top
		mVertices[3] = mVertices[3] - restPerSide;
		mVertices[4] = mVertices[4] - restPerSide;
		mVertices[5] = 0f;

		// Left,bottom
		mVertices[6] = mVertices[6] + restPerSide;
		mVertices[7] = mVertices[7] + restPerSide;
		mVertices[8] = 0f;

		// Right,bottom
		mVertices[9] = mVertices[9] - restPerSide;
		mVertices[10] = mVertices[10] + restPerSide;
		mVertices[11] = 0f;

		((Buffer) fb).position(0);
		fb.put(mVertices);
		((Buffer) fb).position(0);
	}

	/**
	 * Moves each corner outward and refills fb in place; unlike the public float overload the
	 * bounds stay unchanged.
	 */
	private void expandQuad(int restPerSide, FloatBuffer fb) {
		// Left,top
		mVertices[0] = mVertices[0] - restPerSide;
		mVertices[1] = mVertices[1] + restPerSide;
		mVertices[2] = 0f;

		// Right,top
		mVertices[3] = mVertices[3] + restPerSide;
		mVertices[4] = mVertices[4] + restPerSide;
		mVertices[5] = 0f;

		// Left,bottom
		mVertices[6] = mVertices[6] - restPerSide;
		mVertices[7] = mVertices[7] - restPerSide;
		mVertices[8] = 0f;

		// Right,bottom
		mVertices[9] = mVertices[9] + restPerSide;
		mVertices[10] = mVertices[10] - restPerSide;
		mVertices[11] = 0f;

		((Buffer) fb).position(0);
		fb.put(mVertices);
		((Buffer) fb).position(0);
	}

	/**
	 * Top-left corner at x minus mXOffset and y plus mYOffset, size image times mMultiplier, z
	 * ignored. Example: x 100, mXOffset 10, mImgWidth 90 give left 90 and right about 210.
	 */
	public void setPosition(float x, float y, float z) {
		mX = x;
		mY = y;

		// Left,top
		mVertices[0] = x - mXOffset;
		mVertices[1] = mYOffset + y;
		mVertices[2] = 0.0f;

		// Right,top
		mVertices[3] = mImgWidth * mMultiplier - mXOffset + x;
		mVertices[4] = mYOffset + y;
		mVertices[5] = 0.0f;

		// Left,bottom
		mVertices[6] = x - mXOffset;
		mVertices[7] = mYOffset + y - (mImgHeight * mMultiplier);
		mVertices[8] = 0.0f;

		// Right,bottom
		mVertices[9] = mImgWidth * mMultiplier - mXOffset + x;
		mVertices[10] = mYOffset + y - (mImgHeight * mMultiplier);
		mVertices[11] = 0.0f;

		// Passing null makes updateVertexBounds allocate a new direct buffer on each call.
		mVertexBuffer = updateVertexBounds(null);
	}

	/**
	 * Swaps left and right x of all corners while texture coordinates stay, mirroring the image; a
	 * second call swaps them back because it reads the updated bounds.
	 */
	public void flipHorizontally() {
		mVertices[0] = mBRight;
		mVertices[3] = mBLeft;
		mVertices[6] = mBRight;
		mVertices[9] = mBLeft;
		mVertexBuffer = updateVertexBounds(null);
	}

	/**
	 * Copies the corner edges into mB* and mX, mY into mCenter, then refills the given buffer from
	 * index 0, or allocates one when null, and returns the buffer used.
	 */
	private FloatBuffer updateVertexBounds(FloatBuffer vertexBuffer) {
		mBTop = mVertices[1];
		mBBottom = mVertices[7];
		mBLeft = mVertices[0];
		mBRight = mVertices[3];

		mCenter.set(mX, mY);
		FloatBuffer fb;
		if (vertexBuffer != null) {
			fb = vertexBuffer;
			((Buffer) vertexBuffer).position(0);
			vertexBuffer.put(mVertices);
			((Buffer) vertexBuffer).position(0);
		} else {
			fb = makeVertexBuffer();
		}

		return fb;
	}

	/**
	 * GL reads vertex arrays from native memory, so the 12 floats go into a direct native-order
	 * buffer left at position 0.
	 */
	private FloatBuffer makeVertexBuffer() {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer fb = byteBuffer.asFloatBuffer();
		fb.put(mVertices);
		((Buffer) fb).position(0);
		return fb;
	}

	/**
	 * Jackson skips this setter. This variant and the plain path one keep whatever load position
	 * and offset an earlier call recorded.
	 */
	@JsonIgnore
	public void setTexture(int id) {
		mTexture = Texture.getTexture(id);
		mTexture.notifyWhenReady(this);
	}

	public void setTexture(String path) {
		mTexture = Texture.getTexture(path, false);
		mTexture.notifyWhenReady(this);
	}

	/**
	 * Reads assetData as comma-separated triples of heading, x, y and returns x, y of the first
	 * exactly matching heading, else (0, 0). Example: "N,10,20,S,5,6" with heading "S" gives (5,
	 * 6); a non-numeric value throws NumberFormatException.
	 */
	private PointF getOffsetCoords(String assetData, String heading) {
		float x = 0f;
		float y = 0f;
		Pattern p = Pattern.compile(",");
		String[] chunks = p.split(assetData);
		if (chunks.length > 2) {
			// Stopping at chunks.length - 2 keeps i + 2 in range and ignores a trailing partial
			// triple.
			for (int i = 0; i < chunks.length - 2; i += 3) {
				if (chunks[i].equals(heading)) {
					x = Float.valueOf(chunks[i + 1]);
					y = Float.valueOf(chunks[i + 2]);
					break;
				}
			}
		}

		return new PointF(x, y);
	}

	/**
	 * Midpoint of the projected bounds in pixels, or null before the texture is ready.
	 */
	public PointF getCenterPixels(CCCamera cam) {
		if (!mIsReady) {
			return null;
		}
		float x = (IsoMath.projectFromCameraToPixelX(mBLeft, cam) + IsoMath
				.projectFromCameraToPixelX(mBRight, cam)) / 2;
		float y = (IsoMath.projectFromCameraToPixelY(mBTop, cam) + IsoMath
				.projectFromCameraToPixelY(mBBottom, cam)) / 2;

		return new PointF(x, y);
	}

	/**
	 * Middle of the top edge in pixels; null while both x bounds or both y bounds are zero, as
	 * they are before any position is set.
	 */
	public PointF getTopCenterPixels() {
		if ((mBLeft == 0 && mBRight == 0) || (mBTop == 0 && mBBottom == 0)) {
			return null;
		}
		CCCamera cam = CCCamera.getInstance();
		float x = (IsoMath.projectFromCameraToPixelX(mBLeft, cam) + IsoMath
				.projectFromCameraToPixelX(mBRight, cam)) / 2;
		float y = IsoMath.projectFromCameraToPixelY(mBTop, cam);

		return new PointF(x, y);
	}

	public void setTexture(String path, int mapObjWidth, int mapObjHeight,
			String assetData, Integer dx, Integer dy,
			String heading, boolean synchronously) {
		// The grid offset is negated, scaled by HALF_GRID_SIZE and projected with dy as the first
		// world coordinate; a null dx or dy throws NullPointerException on unboxing.
		mTextureLoadPosition = IsoMath.projectFromWorldToCamera(
				-(dy * IsoMath.HALF_GRID_SIZE),
				-(dx * IsoMath.HALF_GRID_SIZE),

				0f);

		mTextureLoadOffset = getOffsetCoords(assetData, heading);

		mTextureLoadImageDims = null;

		// The placement fields are set before the listener is registered, so they are in place
		// whenever onTextureReady runs.
		mTexture = Texture.getTexture(path, synchronously);
		mTexture.notifyWhenReady(this);
	}

	/**
	 * Like setTexture, but the offset comes from the numbers in the passed string and
	 * synchronously is always false.
	 */
	public void setConstructionTexture(String path, int mapObjWidth,
			int mapObjHeight, String assetData, Integer dx, Integer dy,
			String heading) {
		mTextureLoadPosition = IsoMath.projectFromWorldToCamera(
				-(dy * IsoMath.HALF_GRID_SIZE),
				-(dx * IsoMath.HALF_GRID_SIZE),

				0f);

		mTextureLoadOffset = getConstructionOffsetCoords(assetData);

		mTextureLoadImageDims = null;

		mTexture = Texture.getTexture(path, false);
		mTexture.notifyWhenReady(this);
	}

	/**
	 * Returns three quarters of the two captured numbers, or (0, 0) without a match. Example:
	 * "shop_40x20.png" gives (30, 15); numbers beyond int range throw NumberFormatException.
	 */
	PointF getConstructionOffsetCoords(String path) {
		float x = 0f;
		float y = 0f;

		Matcher m = constructionPathPattern.matcher(path);
		if (m.matches()) {
			x = Integer.parseInt(m.group(1));
			y = Integer.parseInt(m.group(2));

			return new PointF(x * .75f, y * .75f);
		}

		return new PointF(x, y);
	}

	/**
	 * Order matters: offsets are set before setPosition reads them, and setPosition runs before
	 * the vertex buffer is refilled.
	 */
	private synchronized void setTextureDimensions() {
		if (mTextureLoadImageDims == null) {
			mImgWidth = mTexture.mWidth;
			mImgHeight = mTexture.mHeight;
		} else {
			mImgWidth = mTextureLoadImageDims.x;
			mImgHeight = mTextureLoadImageDims.y;
		}

		// All right, we now know mImgWidth & mImgHeight
		// for the image we're going to be loading. Change
		// textureCoords.
		float texturesCoordinates[] = { 0.0f, 0.0f, mTexture.mMaxWidth, 0.0f,
				0.0f, mTexture.mMaxHeight, mTexture.mMaxWidth,
				mTexture.mMaxHeight, };

		if (mTextureLoadOffset != null) {
			this.mXOffset = mTextureLoadOffset.x;
			this.mYOffset = mTextureLoadOffset.y;
		} else {
			this.mXOffset = 0;
			this.mYOffset = 0;
		}

		// then call setPosition() to fill in mVertices
		if (mTextureLoadPosition != null) {
			setPosition(mTextureLoadPosition.x, mTextureLoadPosition.y, 0);
		} else {
			setPosition(0, 0, 0);
		}

		if (mVertexBuffer == null) {
			ByteBuffer byteBuffer = ByteBuffer
					.allocateDirect(mVertices.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			mVertexBuffer = byteBuffer.asFloatBuffer();
		}
		if (mVertexBuffer != null) {
			((Buffer) mVertexBuffer).clear();
			mVertexBuffer.put(mVertices);
			((Buffer) mVertexBuffer).position(0);
		}

		// The texture buffer is allocated once and refilled with full-image coordinates each time,
		// replacing any clipped values drawOptimized left there.
		if (mTextureBuffer == null) {
			ByteBuffer byteBuffer = ByteBuffer
					.allocateDirect(texturesCoordinates.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			mTextureBuffer = byteBuffer.asFloatBuffer();
		}
		if (mTextureBuffer != null) {
			((Buffer) mTextureBuffer).clear();
			mTextureBuffer.put(texturesCoordinates);
			((Buffer) mTextureBuffer).position(0);
		}

	}

	/**
	 * Moves both left corners and refreshes the bounds and current buffer in place;
	 * setRightVertices does the same for the right corners.
	 */
	public void setLeftVertices(float to) {
		mVertices[0] = to;
		mVertices[6] = to;

		updateVertexBounds(mVertexBuffer);
	}

	public void setRightVertices(float to) {
		mVertices[3] = to;
		mVertices[9] = to;

		updateVertexBounds(mVertexBuffer);
	}

	/**
	 * Centers an unscaled quad of the image size on (x, y), ignoring offsets and mMultiplier.
	 * Example: a 64 by 32 image at (100, 50) spans x 68 to 132 and y 34 to 66.
	 */
	public void setCenteredPosition(float x, float y, float z) {
		mX = x;
		mY = y;

		// Left,top
		mVertices[0] = mX - (mImgWidth / 2);
		mVertices[1] = mY + (mImgHeight / 2);
		mVertices[2] = 0.0f;

		// Right,top
		mVertices[3] = mX + (mImgWidth / 2);
		mVertices[4] = mY + (mImgHeight / 2);
		mVertices[5] = 0.0f;

		// Left,bottom
		mVertices[6] = mX - (mImgWidth / 2);
		mVertices[7] = mY - (mImgHeight / 2);
		mVertices[8] = 0.0f;

		// Right,bottom
		mVertices[9] = mX + (mImgWidth / 2);
		mVertices[10] = mY - (mImgHeight / 2);
		mVertices[11] = 0.0f;

		mVertexBuffer = updateVertexBounds(null);
	}

	/**
	 * Unlike the private int overload this updates mB* and mCenter, and returns the buffer
	 * updateVertexBounds used, a new one when null is passed.
	 */
	public FloatBuffer expandQuad(float rest, FloatBuffer vertexBuffer) {
		// Left,top
		mVertices[0] = mVertices[0] - rest;
		mVertices[1] = mVertices[1] + rest;
		mVertices[2] = 0f;

		// Right,top
		mVertices[3] = mVertices[3] + rest;
		mVertices[4] = mVertices[4] + rest;
		mVertices[5] = 0f;

		// Left,bottom
		mVertices[6] = mVertices[6] - rest;
		mVertices[7] = mVertices[7] - rest;
		mVertices[8] = 0f;

		// Right,bottom
		mVertices[9] = mVertices[9] + rest;
		mVertices[10] = mVertices[10] - rest;
		mVertices[11] = 0f;

		return updateVertexBounds(vertexBuffer);

	}

	/**
	 * Reverses the float expandQuad by the same amount; it returns nothing, so pass an existing
	 * buffer to have it refilled.
	 */
	public void reduceQuad(float rest, FloatBuffer vertexBuffer) {
		// Left,top
		mVertices[0] = mVertices[0] + rest;
		mVertices[1] = mVertices[1] - rest;
		mVertices[2] = 0f;

		// Right,top
		mVertices[3] = mVertices[3] - rest;
		mVertices[4] = mVertices[4] - rest;
		mVertices[5] = 0f;

		// Left,bottom
		mVertices[6] = mVertices[6] + rest;
		mVertices[7] = mVertices[7] + rest;
		mVertices[8] = 0f;

		// Right,bottom
		mVertices[9] = mVertices[9] - rest;
		mVertices[10] = mVertices[10] + rest;
		mVertices[11] = 0f;

		updateVertexBounds(vertexBuffer);
	}

	public float getCenterX() {
		return (mBLeft + mBRight) / 2.0f;
	}

	public float getCenterY() {
		return (mBTop + mBBottom) / 2.0f;
	}

	@Override
	public String toString() {
		return "Quad[b=" + mBBottom + ",t=" + mBTop + ",l=" + mBLeft + ",r="
				+ mBRight + "]";
	}

	/**
	 * For debug purposes only
	 * 
	 * @param gl
	 */
	void debugDrawBorder(final GL10 gl) {
		// Outline traced left-top, right-top, right-bottom, left-bottom and back, x and y only, so
		// five points close the line strip.
		float lineCoords[] = { mVertices[0], mVertices[1], mVertices[3],
				mVertices[4], mVertices[9], mVertices[10], mVertices[6],
				mVertices[7], mVertices[0], mVertices[1] };
		FloatBuffer lineBuffer = ByteBuffer.allocateDirect(lineCoords.length
				* 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) lineBuffer.put(lineCoords)).position(0);

		// Depth, blending, alpha test and texturing go off so a plain white line shows; afterwards
		// only texturing, blending and the texture-coordinate array are turned back on.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glLineWidth(2);

		gl.glColor4f(1, 1, 1, 1);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, lineBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 5);

		// Restore previous states.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * Counts draw calls that passed the readiness and load checks; slowLog tests it against
	 * multiples of 360.
	 */
	private int mSlowLog = 0;

	private void slowLog(String string, String string2) {
		if (mSlowLog % 360 == 0) {
		}
	}
}
