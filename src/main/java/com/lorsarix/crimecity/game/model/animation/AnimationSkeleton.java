package com.lorsarix.crimecity.game.model.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Base64;

import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetParser;
import com.lorsarix.framework.util.TaskObserver;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AnimationSkeleton {

	/**
	 * Four ints per body part: texture width, height, x offset, y offset. createOrderedOffsets
	 * fills it and resetAllOffsets clears it, so drawTextures needs it rebuilt before drawing
	 * again.
	 */
	public int[] mOrderedIntOffsets;

	public boolean mLoadingError;

	private byte[] mVersionBytes = new byte[4];

	private float[] mVertices = new float[12];

	private float[] mCoordinates = new float[8];

	private byte[] mVertRange = new byte[4];

	private byte[] mCoordRange = new byte[4];

	public final String mTextureKey;

	// animation file data
	private byte[] mFloatData = null;

	private Vector<String> mImageIndex = new Vector<String>();

	Vector<String> mRequiredImages = new Vector<String>();

	public int mNumFramesInAnimation = 0;

	private float mVersion = 0;

	private String mFileName;

	private XMLFlashAnimation mXMLFlashAnimation;

	private TextureAtlas mTopInfo;

	private TextureAtlas mBottomInfo;

	private TextureAtlas mWeaponInfo;

	private TextureAtlas mBodyInfo;

	private TextureAtlas mHairInfo;

	private CCPlayerOutfit mOutfit;

	private boolean mXMLLoaded;

	private boolean mBodyLoaded;

	private boolean mHairLoaded;

	private boolean mWeaponLoaded;

	private boolean mTopLoaded;

	private boolean mBottomLoaded;

	private WorkDoneCallback mWorkDoneCallback;

	private ProfileImageComponent[] mComponents;

	private AsyncImageView mProfileImageView;

	private boolean mIsPlayerProfile;

	private AtomicInteger mLoadingCount;

	private static Bitmap sMassiveBitmap;

	private static Canvas sCanvas;

	public static boolean sSaving = false;

	public static StringBuilder sSb;

	private AnimationSkeleton(final String action, final String direction, final CCPlayerOutfit outfit, boolean isMainThread,
			final AnimationBody.AnimationBodyCallback animationBodyCallback) {
		// The texture key is both the cache key in sAnimationManager and the path the packed file
		// is stored under and read back from.
		mTextureKey = AssetUtils.getAnimationAssetPath(action, direction, outfit);
		mOutfit = outfit;
		sSb = new StringBuilder();
		mFileName = sSb.append(action).append("_").append(direction).append("_").append(outfit.mGender).append("_")
				.append(outfit.mBody).append("_").append(outfit.mHair).append("_").append(outfit.mTop).append("_")
				.append(outfit.mBottom).toString();

		// Registers before loading finishes, so a later getSkeleton for the same key receives this
		// instance even while it is still loading.
		sAnimationManager.put(mTextureKey, new WeakReference<AnimationSkeleton>(this));

		// check the textures cache first.
		new TextureProcessor(action, direction, outfit, isMainThread, animationBodyCallback).process();

	}

	private int countFalse(boolean... vals) {
		int count = 0;
		for (boolean val : vals) {
			if (!val) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Rebuilds the skeleton from the XML animation and the atlases when no cached packed file
	 * exists. All load flags are reset first, so the completion check below only passes after
	 * every source has reported.
	 */
	private void buildAnimation(final String action, final String direction, final CCPlayerOutfit outfit, boolean isMainThread,
			final AnimationBody.AnimationBodyCallback animationBodyCallback) {

		mXMLLoaded = false;
		mBodyLoaded = false;
		mTopLoaded = false;
		mBottomLoaded = false;
		mHairLoaded = false;
		mWeaponLoaded = false;

		mLoadingError = false;

		classifyAssets(action, direction, outfit, isMainThread, new WorkDoneCallback() {

			@Override
			public void onWorkDone() {

				// Each loader calls back once, so this passes only on the last of the six
				// callbacks. Hair is pre-marked as loaded when the outfit has no hair.
				if (mXMLLoaded && mBodyLoaded && mHairLoaded && mTopLoaded && mBottomLoaded && mWeaponLoaded) {

					if (!mLoadingError && isOutfitOptionsLoaded(outfit) && isAnimationsReady()) {
						// The quads must be packed before saveAniFile, which returns null while
						// mFloatData is unset.
						buildQuads(action, direction, outfit);
						try {
							// The caller is notified whether the store succeeds or fails. The
							// packed data is already in memory, so a failed store only loses the
							// cache entry.
							Game.assets().storeText(mTextureKey, saveAniFile(), new TaskObserver() {

								@Override
								public void onSucceeded(String path) {
									animationBodyCallback.onAnimationSkeletonLoaded(AnimationSkeleton.this);
								}

								@Override
								public void onFailed(String path) {
									animationBodyCallback.onAnimationSkeletonLoaded(AnimationSkeleton.this);
								}
							});
						} catch (java.lang.OutOfMemoryError oom) {
							oom.printStackTrace();
							animationBodyCallback.onAnimationSkeletonLoaded(AnimationSkeleton.this);
						}

					} else {
						// Error loading data.
						animationBodyCallback.onAnimationSkeletonLoaded(AnimationSkeleton.this);
					}
				}
			}
		});

	}

	/**
	 * Reads the header written by assembleFinalPackage. Bytes 0 to 3 hold the version as
	 * little-endian float bits. Only the low byte of the frame count at offset 4 is read.
	 */
	private void setNumFramesAndVersion() {

		mNumFramesInAnimation = mFloatData[4];

		// read the version bytes
		for (int i = 0; i < 4; i++) {
			mVersionBytes[i] = mFloatData[i];
		}

		// Only byte 3 is left unmasked; its sign extension is shifted out, while the lower bytes
		// need & 0xFF to avoid filling the high bits with ones.
		int valueInInt = mVersionBytes[3] << 24 | (mVersionBytes[2] & 0xFF) << 16 | (mVersionBytes[1] & 0xFF) << 8
				| (mVersionBytes[0] & 0xFF);

		mVersion = Float.intBitsToFloat(valueInInt);
	}

	/**
	 * Starts one asynchronous load per source and records the atlas image paths that the profile
	 * image will need. The hair checks here must match the ones in buildQuads and
	 * isOutfitOptionsLoaded, or the required images and quads drift apart.
	 */
	private void classifyAssets(String action, String direction, CCPlayerOutfit outfit, boolean isMainThread,
			final WorkDoneCallback workDoneCallback) {

		mRequiredImages.add(outfit.getBodyAtlasURL(false));

		if (!outfit.mHair.toLowerCase().equalsIgnoreCase("null") && !outfit.mHair.equalsIgnoreCase("Female_null")) {
			mRequiredImages.add(outfit.getHairAtlasURL(false));
		}

		mRequiredImages.add(outfit.getTopAtlasURL(false));
		mRequiredImages.add(outfit.getBottomAtlasURL(false));

		mRequiredImages.add(outfit.getWeaponAtlasURL(false));

		mXMLFlashAnimation = new XMLFlashAnimation(outfit.getAnimationURL(action, direction), isMainThread,
				new WorkDoneWithResultCallback() {

					@Override
					public void onWorkDone(boolean succeeded) {
						// Errors accumulate with |=, so one failed source marks the whole build as
						// failed whatever order the callbacks arrive in.
						mLoadingError |= !succeeded;
						mXMLLoaded = true;
						workDoneCallback.onWorkDone();
					}
				});
		mBodyInfo = new TextureAtlas(outfit.getBodyAtlasURL(true), isMainThread, new WorkDoneWithResultCallback() {

			@Override
			public void onWorkDone(boolean succeeded) {
				mLoadingError |= !succeeded;
				mBodyLoaded = true;
				workDoneCallback.onWorkDone();
			}
		});

		if (!outfit.mHair.toLowerCase().equalsIgnoreCase("null") && !outfit.mHair.equalsIgnoreCase("Female_null")) {
			mHairInfo = new TextureAtlas(outfit.getHairAtlasURL(true), isMainThread, new WorkDoneWithResultCallback() {

				@Override
				public void onWorkDone(boolean succeeded) {
					mLoadingError |= !succeeded;
					mHairLoaded = true;
					workDoneCallback.onWorkDone();
				}
			});
		} else {
			// With no hair the hair callback never fires, so the flag is set here, or the
			// completion check would never pass.
			mHairLoaded = true;
		}

		mTopInfo = new TextureAtlas(outfit.getTopAtlasURL(true), isMainThread, new WorkDoneWithResultCallback() {

			@Override
			public void onWorkDone(boolean succeeded) {
				mLoadingError |= !succeeded;
				mTopLoaded = true;
				workDoneCallback.onWorkDone();
			}
		});
		mBottomInfo = new TextureAtlas(outfit.getBottomAtlasURL(true), isMainThread, new WorkDoneWithResultCallback() {

			@Override
			public void onWorkDone(boolean succeeded) {
				mLoadingError |= !succeeded;
				mBottomLoaded = true;
				workDoneCallback.onWorkDone();
			}
		});

		mWeaponInfo = new TextureAtlas(outfit.getWeaponAtlasURL(true), isMainThread, new WorkDoneWithResultCallback() {

			@Override
			public void onWorkDone(boolean succeeded) {
				mLoadingError |= !succeeded;
				mWeaponLoaded = true;
				workDoneCallback.onWorkDone();
			}
		});
	}

	/**
	 * Writes the same plist keys that TextureProcessor.parse reads back: floatdata, imageindex and
	 * requiredimages. Returns null when nothing has been packed.
	 */
	private String saveAniFile() {
		if (mFloatData == null)
			return null;

		StringBuilder sb = new StringBuilder();
		String data = Base64.encodeToString(mFloatData, Base64.DEFAULT);

		// write header
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append(" <!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
		sb.append("<plist version=\"1.0\">\n");
		sb.append("<dict>\n");

		// float data
		sb.append("\t<key>floatdata</key>\n");
		sb.append("\t<data>\n");
		sb.append(data);
		sb.append("\t</data>\n");

		// resource
		sb.append("\t<resource>\n");
		sb.append(mTextureKey);
		sb.append("\t</resource>\n");

		// image index
		sb.append("\t<key>imageindex</key>\n");
		sb.append("\t<array>\n");

		for (int t = 0; t < mImageIndex.size(); t++) {
			sb.append("\t\t<string>");
			sb.append(mImageIndex.get(t));
			sb.append("</string>\n");
		}

		sb.append("\t</array>\n");

		// name
		sb.append("\t<key>name</key>\n");
		sb.append("\t<string>");
		sb.append(mFileName);
		sb.append("</string>\n");

		// required images
		sb.append("\t<key>requiredimages</key>\n");
		sb.append("\t<array>\n");
		for (int t = 0; t < mRequiredImages.size(); t++) {
			sb.append("\t\t<string>");
			sb.append(mRequiredImages.get(t));
			sb.append("</string>\n");
		}

		sb.append("\t</array>\n");

		// end dict
		sb.append("</dict>\n");

		// end file
		sb.append("</plist>\n");
		return sb.toString();
	}

	/*
	 * HashMap<String, float[]> baseQuads is the base set of offsets, and uv texture coordinates for the unanimated textures in a particular direction and action.
	 * Vector<float[]> animationOffsets contains all the animation information for each frame stored in a Vector.
	 */
	private void buildQuads(String action, String direction, CCPlayerOutfit outfit) {
		/*
		 * What we need to make this happen:
		 * 
		 * an array of unturned quads for every body part in a generalized direction
		 * the animation data for all frames of a given action and direction
		 */

		final HashMap<String, float[]> baseQuadVertices = new HashMap<String, float[]>();
		final HashMap<String, float[]> baseQuadCoords = new HashMap<String, float[]>();

		final Vector<Vector<float[]>> animationQuadVertices = new Vector<Vector<float[]>>();
		final Vector<Vector<float[]>> animationQuadCoords = new Vector<Vector<float[]>>();

		ImageInformation info;

		// get offsets for various elements
		String bodyOffsets = outfit.getBodyOption().mAssetData;

		String hairOffsets = null;
		if (!outfit.mHair.equalsIgnoreCase("null") && !outfit.mHair.equalsIgnoreCase("Female_null")) {
			hairOffsets = outfit.getHairOption().mAssetData;
		}

		String topOffsets = outfit.getTopOption().mAssetData;
		String bottomOffsets = outfit.getBottomOption().mAssetData;

		// Frame 0 decides which parts exist. Parts that first appear in later frames have no base
		// quad and are skipped there.
		Vector<AnimationChildKey> frameKeys = mXMLFlashAnimation.mFrames.get(0); // keys for frame-0

		for (AnimationChildKey key : frameKeys) {
			String keyPart = key.mName;

			if (keyPart.equals("Weapon")) {

				info = null;
				float bPOX;
				float bPOY;

				// the weapon image is picked from the action name.
				if (action.contains("Bat")) {
					info = mWeaponInfo.mImages.get("Bat_" + direction);
					bPOX = 8.95f;
					bPOY = 1.9f;
				} else if (action.contains("Shotgun")) {
					info = mWeaponInfo.mImages.get("Shotgun_" + direction);

					if (outfit.isFemale()) {
						bPOX = -36.6f;
						bPOY = -8.55f;
					} else {
						bPOX = 0f;
						bPOY = 3.9f;
					}
				} else if (action.contains("Knife")) {
					info = mWeaponInfo.mImages.get("Knife_" + direction);
					bPOX = 0f;
					bPOY = 0f;
				} else if (action.contains("TwoGunShoot") || action.contains("AttackShoot")) {
					info = mWeaponInfo.mImages.get("Gun_" + direction);
					bPOX = -14.05f;
					bPOY = -6.6f;
				} else {
					bPOX = 0f;
					bPOY = 0f;
				}

				if (info == null) {
					info = new ImageInformation();
				}

				// put this image (for the weapon atlas) into the array of required images.
				String imgName = "images/weapons/atlas/weapons.png";
				// Added once for the weapon quad, matching the put below, so mImageIndex keeps
				// pace with the quad order.
				mImageIndex.add(imgName);
				float[] mQuadVertices = generateVerts(bPOX, bPOY, info);
				float[] mQuadCoords = generateCoords(info, mWeaponInfo);

				// add these to the corresponding dictionaries
				baseQuadVertices.put(key.mName, mQuadVertices);
				baseQuadCoords.put(key.mName, mQuadCoords);

			} else {

				info = mBodyInfo.mImages.get(keyPart + "_" + direction);

				if (info == null) {
					info = new ImageInformation();
					info.mWidth = 0;
					info.mHeight = 0;
					info.mX = 0;
					info.mY = 0;
				}

				// put this image (for the body atlas) into the array of required images.
				String imgName = outfit.getBodyAtlasURL(false);
				mImageIndex.add(imgName);

				String currentOffsetDictionary = bodyOffsets;
				// retrieve the positional offset for this key part.
				// offsets are stored in groups of four, starting with: bodypart, xoffset, yoffset.
				// each of these chunks is separated by a comma.
				float bPOX = 0;
				float bPOY = 0;

				// Example data "Arm_N,3.5,-2,x,Leg_N,..." gives 3.5 and -2 for Arm_N. The loop
				// stops before a trailing group that has fewer than four fields. When a name
				// repeats, the last match wins. With no match the offset stays 0,0.
				String[] chunks = Pattern.compile(",").split(currentOffsetDictionary);
				if (chunks.length > 2) {
					String searchString = keyPart + "_" + direction;
					for (int q = 0; q < (chunks.length - 3); q += 4) {
						if (chunks[q].equals(searchString)) {
							bPOX = Float.parseFloat(chunks[q + 1]);
							bPOY = Float.parseFloat(chunks[q + 2]);
						}
					}
				}

				float[] bodyPartQuadVertex = generateVerts(bPOX, bPOY, info);
				float[] bodyPartQuadCoord = generateCoords(info, mBodyInfo);

				// add these to the corresponding dictionaries
				baseQuadVertices.put(key.mName, bodyPartQuadVertex);
				baseQuadCoords.put(key.mName, bodyPartQuadCoord);
			}

			// put clothes / hair into vertex / coordinate arrays

			info = mBodyInfo.mImages.get(keyPart + "_" + direction);

			// This local shadows the field and selects which atlas normalizes the clothing
			// coordinates. Hair, top, bottom or body is picked by part name below.
			TextureAtlas mBodyInfo = this.mBodyInfo; // by default

			String currentClothingOffsetDictionary = null;

			ImageInformation cInfo;
			// Hair on an outfit without hair falls through to the final branch and uses the body
			// atlas.
			if (keyPart.equals("Hair") && !outfit.mHair.equalsIgnoreCase("null") && !outfit.mHair.equalsIgnoreCase("Female_null")) {
				String cimgName = outfit.getHairAtlasURL(false);
				mImageIndex.add(cimgName);
				cInfo = mHairInfo.mImages.get(keyPart + "_" + direction);
				mBodyInfo = mHairInfo;
				currentClothingOffsetDictionary = hairOffsets;
			} else if (keyPart.equals("Torso") || keyPart.equals("LeftHand") || keyPart.equals("LeftArm") || keyPart.equals("LeftHair")
					|| keyPart.equals("LeftShoulder") || keyPart.equals("RightHand") || keyPart.equals("RightShoulder") || keyPart.equals("RightArm")) {
				String cimgName = outfit.getTopAtlasURL(false);
				mImageIndex.add(cimgName);
				cInfo = mTopInfo.mImages.get(keyPart + "_" + direction);
				mBodyInfo = mTopInfo;
				currentClothingOffsetDictionary = topOffsets;
			} else if (keyPart.equals("LeftFoot") || keyPart.equals("LeftLeg") || keyPart.equals("LeftThigh") || keyPart.equals("Hip")
					|| keyPart.equals("Head") || keyPart.equals("RightFoot") || keyPart.equals("RightLeg") || keyPart.equals("RightThigh")) {
				String cimgName = outfit.getBottomAtlasURL(false);
				mImageIndex.add(cimgName);
				cInfo = mBottomInfo.mImages.get(keyPart + "_" + direction);
				mBodyInfo = mBottomInfo;
				currentClothingOffsetDictionary = bottomOffsets;
			} else {
				String cimgName = outfit.getBodyAtlasURL(false);
				mImageIndex.add(cimgName);
				cInfo = mBodyInfo.mImages.get(keyPart + "_" + direction);
				mBodyInfo = mBodyInfo;
				currentClothingOffsetDictionary = bodyOffsets;
			}

			// missing clothing image: use an empty one.
			if (cInfo == null) {
				cInfo = new ImageInformation();
				cInfo.mWidth = 0;
				cInfo.mHeight = 0;
				cInfo.mX = 0;
				cInfo.mY = 0;
			}

			float cPOX = 0;
			float cPOY = 0;

			// retrieve the clothing offset for this key part.
			// offsets are stored in groups of four, starting with: bodypart, xoffset, yoffset.
			// each of these chunks is separated by a comma.

			String[] chunks = Pattern.compile(",").split(currentClothingOffsetDictionary);
			if (chunks.length > 2) {
				String searchString = keyPart + "_" + direction;
				for (int q = 0; q < (chunks.length - 3); q += 4) {
					if (chunks[q].equals(searchString)) {
						cPOX = Float.parseFloat(chunks[q + 1]);
						cPOY = Float.parseFloat(chunks[q + 2]);
					}
				}
			}

			float[] clothingQuadVertices = generateVerts(cPOX, cPOY, cInfo);
			float[] clothingQuadCoords = generateCoords(cInfo, mBodyInfo);

			baseQuadVertices.put("C" + keyPart, clothingQuadVertices);
			baseQuadCoords.put("C" + keyPart, clothingQuadCoords);
		}

		// we have established a base set of quads and coordinates by which we can transform to make all animation frames.

		// for every frame in a given direction
		// iterate over all key parts to figure out Vertices and Coordinates that are needed. Also calculate the quad for these key parts, and store them in one array for each.
		for (int frameNumber = 0; frameNumber < mXMLFlashAnimation.mFrames.size(); frameNumber++) {

			final Vector<float[]> frameQuadVertices = new Vector<float[]>();
			final Vector<float[]> frameQuadCoords = new Vector<float[]>();

			Vector<AnimationChildKey> frame = mXMLFlashAnimation.mFrames.get(frameNumber);

			for (int keyEntry = 0; keyEntry < frame.size(); keyEntry++) {

				AnimationChildKey key = frame.get(keyEntry);
				String keyPart = key.mName;

				// A part only reaches the frame when both of its quads exist. Every frame-0 key
				// stores both, so in practice only keys absent from frame 0 are dropped.
				if (baseQuadVertices.get(keyPart) != null && baseQuadVertices.get("C" + keyPart) != null && baseQuadCoords.get(keyPart) != null
						&& baseQuadCoords.get("C" + keyPart) != null) {

					float[] quadCoord = new float[8];
					float[] quadVertex = new float[12];
					float[] baseQuadVertex = baseQuadVertices.get(keyPart);
					float[] baseQuadCoord = baseQuadCoords.get(keyPart);

					// Copied so that orientQuad never sees the shared base arrays. Coordinates
					// stay untransformed; only the vertices move.
					for (int i = 0; i < quadCoord.length; i++)
						quadCoord[i] = baseQuadCoord[i];

					for (int i = 0; i < quadVertex.length; i++)
						quadVertex[i] = baseQuadVertex[i];

					// get the corresponding clothing quad.

					float[] baseCQuadVertex = baseQuadVertices.get("C" + keyPart);
					float[] baseCQuadCoord = baseQuadCoords.get("C" + keyPart);

					float[] cQuadCoord = new float[8];
					float[] cQuadVertex = new float[12];

					for (int i = 0; i < cQuadCoord.length; i++)
						cQuadCoord[i] = baseCQuadCoord[i];

					for (int i = 0; i < cQuadVertex.length; i++)
						cQuadVertex[i] = baseCQuadVertex[i];

					// transform both quads by this key's matrix.
					quadVertex = orientQuad(quadVertex, key.mTx, key.mTy, key.mA, key.mB, key.mC, key.mD);
					cQuadVertex = orientQuad(cQuadVertex, key.mTx, key.mTy, key.mA, key.mB, key.mC, key.mD);

					// these go onto the data arrays.
					frameQuadVertices.add(quadVertex);
					frameQuadCoords.add(quadCoord);
					frameQuadVertices.add(cQuadVertex);
					frameQuadCoords.add(cQuadCoord);

				}
			}
			animationQuadVertices.add(frameQuadVertices);
			animationQuadCoords.add(frameQuadCoords);
		}

		/*
		 * Animation is now stored in the animationQuadVertices and animationQuadCoords.
		 * Pack these floats into the float data byte array.
		 */

		try {
			// Running out of memory here leaves mFloatData null, which the callers treat as a load
			// error.
			assembleFinalPackage(animationQuadVertices, animationQuadCoords);
		} catch (java.lang.OutOfMemoryError oom) {
		}
	}

	/**
	 * Returns UVs in the order bottom-left, bottom-right, top-left, top-right, each normalized to
	 * the atlas size. Example: mX 64, mWidth 32 on a 256-wide atlas gives u from 0.25 to 0.375. A
	 * zero-size image gives a degenerate quad, which saveBitmap skips.
	 */
	private float[] generateCoords(ImageInformation info, TextureAtlas texture) {
		float[] coords = new float[] { info.mX / texture.mWidth, (info.mY + info.mHeight) / texture.mHeight,
				(info.mX + info.mWidth) / texture.mWidth, (info.mY + info.mHeight) / texture.mHeight, info.mX / texture.mWidth,
				info.mY / texture.mHeight, (info.mX + info.mWidth) / texture.mWidth, info.mY / texture.mHeight };
		return coords;
	}

	/**
	 * Corners in the order (x,y), (x+w,y), (x,y+h), (x+w,y+h), each with z 0, shifted by the part
	 * offset.
	 */
	private float[] generateVerts(float bPOX, float bPOY, ImageInformation info) {
		float[] verts = new float[] { bPOX, bPOY, 0, info.mWidth + bPOX, bPOY, 0, bPOX, info.mHeight + bPOY, 0, info.mWidth + bPOX,
				info.mHeight + bPOY, 0 };
		return verts;
	}

	/**
	 * Applies the 2x3 affine transform (a b c d tx ty) to each corner. It then reorders the
	 * corners to match generateCoords and negates y, turning screen y-down into GL y-up.
	 */
	public float[] orientQuad(float[] quadVertices, float tx, float ty, float a, float b, float c, float d) {

		PointF pt; // A point to manipulate

		// create point values for manipulation
		PointF upperLeftPoint = new PointF(quadVertices[0], quadVertices[1]);
		PointF upperRightPoint = new PointF(quadVertices[3], quadVertices[4]);
		PointF lowerLeftPoint = new PointF(quadVertices[6], quadVertices[7]);
		PointF lowerRightPoint = new PointF(quadVertices[9], quadVertices[10]);

		// transform each point, and save the results

		pt = movePoint(upperLeftPoint, tx, ty, a, b, c, d);
		upperLeftPoint = pt;

		pt = movePoint(upperRightPoint, tx, ty, a, b, c, d);
		upperRightPoint = pt;

		pt = movePoint(lowerLeftPoint, tx, ty, a, b, c, d);
		lowerLeftPoint = pt;

		pt = movePoint(lowerRightPoint, tx, ty, a, b, c, d);
		lowerRightPoint = pt;

		// reorder the corners and flip the y axis
		float[] verts = new float[] { lowerLeftPoint.x, -lowerLeftPoint.y, 0, lowerRightPoint.x, -lowerRightPoint.y, 0, upperLeftPoint.x,
				-upperLeftPoint.y, 0, upperRightPoint.x, -upperRightPoint.y, 0 };
		return verts;
	}

	private PointF movePoint(PointF pt, float tx, float ty, float a, float b, float c, float d) {

		// Example: a=0, b=1, c=-1, d=0 rotates (10,0) by 90 degrees to (0,10) before tx and ty are
		// added.
		float x = (pt.x * a) + (pt.y * c) + tx;
		float y = (pt.x * b) + (pt.y * d) + ty;

		return new PointF(x, y);
	}

	private String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Version 2 layout, in 4-byte little-endian values: the version float, the frame count, the
	 * part count, then the coordinates of each part once (8 floats), then for each frame the
	 * vertices of each part (12 floats). Example: 10 parts and 3 frames gives (3 + 80 + 360) * 4 =
	 * 1772 bytes. Every frame must have as many quads as frame 0, or the size computed here is
	 * wrong.
	 */
	private void assembleFinalPackage(Vector<Vector<float[]>> animationQuadVertices, Vector<Vector<float[]>> animationQuadCoords) {

		// quick reorganization of the data
		int numFrames = animationQuadVertices.size();

		Vector<float[]> quad0Vertex = animationQuadVertices.get(0);
		Vector<float[]> quad0Coord = animationQuadCoords.get(0);
		int numBodyParts = quad0Vertex.size();
		int size = quad0Coord.size();
		float length = quad0Coord.get(0).length;

		// How much space we need to store:
		// Version Number (float - 4 bytes), Number of Frames (integer - 4 bytes),
		// Number of Body Parts (4 bytes), Original Texture Coordinates for each body part: (4 bytes for each of the 8 coordinates in the quad * number of body parts)
		// Data for each Frame of animation - see below:
		//
		// The following will be stored for each body part in each frame:
		// Rotated Vertices for each body part in frame: (4 bytes for each of the 12 vertices in the quad * number of body parts)

		int byteHeaderSize = size * (int) length + 3;
		int byteSize = animationQuadVertices.size() * animationQuadVertices.get(0).size();

		byteSize = byteSize * quad0Vertex.get(0).length + byteHeaderSize;
		byteSize *= 4;

		mFloatData = new byte[byteSize];
		int position = 0;
		// VERSION 2.0 OF THE FILE TYPE
		float versionNumber = 2.0f;

		// Store the version as a float.
		appendFloatToFloatData(versionNumber, position);
		position += 4;

		// Store the number of frames as an int.
		appendIntToFloatData(numFrames, position);
		position += 4;

		// Store the number of BodyParts as an int.
		appendIntToFloatData(numBodyParts, position);
		position += 4;

		// Store the original texture coordinates for each body part:
		for (int element = 0; element < quad0Vertex.size(); element++) {
			float[] quadCoord = quad0Coord.get(element);
			for (int k = 0; k < quadCoord.length; k++) {
				appendFloatToFloatData(quadCoord[k], position);
				position += 4;
			}
		}

		// Store the vertices for each body part per frame
		for (int f = 0; f < animationQuadVertices.size(); f++) {
			Vector<float[]> frameVertex = animationQuadVertices.get(f); // A Vector of float arrays. Each containing the vertex data for each body part.

			for (int element = 0; element < frameVertex.size(); element++) {
				float[] quadVertex = frameVertex.get(element);

				for (int k = 0; k < quadVertex.length; k++) {
					appendFloatToFloatData(quadVertex[k], position);
					position += 4;
				}
			}
		}

	}

	/**
	 * Writes the int in little-endian order, which the readers rebuild with byte 0 as the lowest
	 * byte.
	 */
	private void appendIntToFloatData(int integer, int position) {
		byte[] b = new byte[4];
		b[0] = (byte) integer;
		b[1] = (byte) (integer >>> 8);
		b[2] = (byte) (integer >>> 16);
		b[3] = (byte) (integer >>> 24);
		mFloatData[position] = b[0];
		mFloatData[position + 1] = b[1];
		mFloatData[position + 2] = b[2];
		mFloatData[position + 3] = b[3];

	}

	private void appendFloatToFloatData(float value, int position) {

		int valueInInt = Float.floatToIntBits(value);
		appendIntToFloatData(valueInInt, position);
	}

	// /////////////////////////////////////////
	// PROFILE IMAGE RELATED
	// ///////////////////////////////////////////////

	private void onProfileImageComponentLoaded() {
		if (isFinishedLoading()) {
			saveBitmap();
		}
	}

	/**
	 * Decrements on every call, so this must run exactly once per component. A component that
	 * reports unavailable also decrements, and is then left without a bitmap.
	 */
	private boolean isFinishedLoading() {
		return (mLoadingCount.decrementAndGet() == 0 && mFloatData != null && mImageIndex != null && mComponents != null);
	}

	/**
	 * Loads every required atlas as a bitmap and draws frame 0 into a shared bitmap once the last
	 * one arrives. sSaving stays true until a completion path resets it.
	 */
	public void setOrSaveImage(AsyncImageView profileImageView, boolean isPlayerProfile, final WorkDoneCallback workDoneCallback) {
		sSaving = true;
		mComponents = new ProfileImageComponent[mRequiredImages.size()];

		mLoadingCount = new AtomicInteger(mRequiredImages.size());
		mLoadingCount.set(mRequiredImages.size());

		mProfileImageView = profileImageView;
		mWorkDoneCallback = workDoneCallback;

		mIsPlayerProfile = isPlayerProfile;

		int i = 0;

		for (String imagePath : mRequiredImages) {
			mComponents[i] = new ProfileImageComponent(imagePath);
			mComponents[i].load();
			i++;
		}
	}

	private void saveBitmap() {

		// The 89x145 bitmap and its canvas are static and reused by every skeleton. Only one
		// profile image can be drawn at a time, and the view receives this shared bitmap.
		if (sMassiveBitmap == null) {
			sMassiveBitmap = Bitmap.createBitmap(89, 145, Bitmap.Config.ARGB_8888);
			sCanvas = new Canvas(sMassiveBitmap);
		}

		sMassiveBitmap.eraseColor(Color.TRANSPARENT);

		// version not read yet
		if (mVersion == 0f) {
			setNumFramesAndVersion();
		}

		int currentFrame = 0;
		sCanvas.save();

		Matrix m = new Matrix();

		// begin to read the data from the float buffer:

		// information about which frame
		int dataBegin = 12; // start of data per frame.

		// information about which image
		int numBodyParts = mFloatData[8];

		int sizeOfEachFrame;
		if (mVersion == 1f) {
			// in bytes
			sizeOfEachFrame = (numBodyParts * 4) * 20; // 12 vertices, 8 texture coords
		} else {
			sizeOfEachFrame = (numBodyParts * 4) * 12; // 12 vertices
		}

		float[] vertices = new float[12];
		float[] coordinates = new float[8];
		byte[] vertRange = new byte[4];
		byte[] coordRange = new byte[4];

		// in bytes
		final int sizeOfVerts = 48; // 12 vertices * 4 bytes per value
		final int sizeOfCoords = 32; // 8 coordinates * 4 bytes per value
		final int sizeOfAllCoords = numBodyParts * sizeOfCoords; // total size of all texture coordinates in the set.

		// in bytes size
		int sizeOfQuadsAndCoords = 80; // sizeOfVerts + sizeOfCoords;

		int readStartPoint = 0;

		if (mVersion == 1f) {
			readStartPoint = (currentFrame * sizeOfEachFrame) + dataBegin;
		} else if (mVersion == 2f) {
			// Version 2 skips the shared coordinate block. Example: 10 parts, frame 2 gives 2*480
			// + 12 + 320 = 1292.
			readStartPoint = (currentFrame * sizeOfEachFrame) + dataBegin + sizeOfAllCoords;
		}

		int i = 0;
		// Walks mImageIndex in quad order, so index i is both the part number and the atlas entry
		// that supplies its bitmap.
		for (String imagePath : mImageIndex) {
			Bitmap bitmap = null;
			int matchIndex = 0;
			for (ProfileImageComponent component : mComponents) {
				if (mComponents[matchIndex].mPath.equals(imagePath)) {
					bitmap = component.mBitmap;
					break;
				}
				matchIndex++;
			}

			// Any atlas that failed to load ends the whole drawing step. Bitmaps are released and
			// the caller is notified, and sSaving is reset.
			if (bitmap == null) {
				for (ProfileImageComponent component : mComponents) {
					component.clear();
				}
				sCanvas.restore();
				sSaving = false;

				if (mWorkDoneCallback != null) {
					mWorkDoneCallback.onWorkDone();
				}
				return;
			}

			int srcImageWidth = bitmap.getWidth();
			int srcImageHeight = bitmap.getHeight();

			for (int j = 0; j < 12; j++) {

				for (int k = 0; k < 4; k++) {

					if (mVersion == 1f) {
						vertRange[k] = mFloatData[((i * sizeOfQuadsAndCoords) + readStartPoint) + (j * 4) + k];
					} else if (mVersion == 2f) {
						vertRange[k] = mFloatData[((i * sizeOfVerts) + readStartPoint) + (j * 4) + k];
					}

				}
				vertices[j] = Float.intBitsToFloat(vertRange[3] << 24 | (vertRange[2] & 0xFF) << 16 | (vertRange[1] & 0xFF) << 8
						| (vertRange[0] & 0xFF));

			}

			// grab coordinates.
			// in bytes
			for (int j = 0; j < 8; j++) {

				for (int k = 0; k < 4; k++) {

					if (mVersion == 1f) {
						// starting point * thisImageLookup * sizeOfFrame + localVertexIndex * sizeOfFloat * eachValue
						coordRange[k] = mFloatData[((i * sizeOfQuadsAndCoords) + readStartPoint) + (sizeOfVerts) + (j * 4) + k];
					} else if (mVersion == 2f) {
						// numberofCoord sets * startingPoint...
						coordRange[k] = mFloatData[(i * sizeOfCoords) + dataBegin + (j * 4) + k];
					}

				}

				coordinates[j] = Float.intBitsToFloat(coordRange[3] << 24 | (coordRange[2] & 0xFF) << 16 | (coordRange[1] & 0xFF) << 8
						| (coordRange[0] & 0xFF));
			}

			// now that we have the coordinates, we can draw the quad.
			// the coordinates are in the following order: bottom left (x,y), bottom right (x,y), top left (x,y), top right (x,y).
			// quad vertices are in the following order: bottom left, bottom right, top left, top right (x,y,z)

			int srcLeft = (int) (coordinates[0] * srcImageWidth);
			int srcRight = (int) (coordinates[2] * srcImageWidth);
			int srcTop = (int) (coordinates[7] * srcImageHeight);
			int srcBottom = (int) (coordinates[1] * srcImageHeight);
			int width = srcRight - srcLeft;
			int height = srcBottom - srcTop;

			// Zero-size parts come from the empty placeholder images, so they are skipped but
			// still count as a part.
			if (width == 0 || height == 0) {
				i++; // increment body parts.
				continue;
			}

			// The pivot (44,108) places the figure's origin inside the 89x145 bitmap. The y value
			// is negated back from GL y-up.
			int destLeft = (int) (44f + vertices[6]);
			int destRight = destLeft + width;
			int destTop = (int) (108f - vertices[7]);
			int destBottom = destTop + height;

			// rotation angle
			float adj = vertices[7] - vertices[1];
			// Lean from the top-left to the bottom-left corner. Any angle under 5 degrees,
			// negative ones included, is drawn upright. An adj of 0 gives an infinite ratio and an
			// angle of plus or minus 90.
			float ang = (float) Math.toDegrees(Math.atan((vertices[6] - vertices[0]) / adj));

			if (ang < 5) {
				ang = 0;
			}

			if (mOutfit.isMale() && imagePath.contains("Hair")) {
				destTop -= 3;
			}
			m.setRotate(ang, destLeft, destTop);
			sCanvas.setMatrix(m);

			Rect srcRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
			Rect destRect = new Rect(destLeft, destTop, destRight, destBottom);
			sCanvas.drawBitmap(bitmap, srcRect, destRect, null);

			i++; // increment body parts.
		}

		sCanvas.restore();

		if (mProfileImageView != null)
			mProfileImageView.setImageBitmap(sMassiveBitmap);

		if (mIsPlayerProfile) {
			Game.assets().storeImage(AssetUtils.getProfileFullImagePath("profile"), sMassiveBitmap, new TaskObserver() {

				@Override
				public void onFailed(String path) {
					// clean up
					for (ProfileImageComponent component : mComponents) {
						component.clear();
					}
					sSaving = false;
					if (mWorkDoneCallback != null) {
						mWorkDoneCallback.onWorkDone();
					}
				}

				@Override
				public void onSucceeded(String path) {
					// clean up
					for (ProfileImageComponent component : mComponents) {
						component.clear();
					}
					sSaving = false;
					if (mWorkDoneCallback != null) {
						mWorkDoneCallback.onWorkDone();
					}
				}
			});
		} else {
			sSaving = false;
			if (mWorkDoneCallback != null) {
				mWorkDoneCallback.onWorkDone();
			}
		}

	}

	private class ProfileImageComponent implements AssetConsumer<Bitmap> {
		final String mPath;
		Bitmap mBitmap;

		ProfileImageComponent(String path) {
			mPath = path;
			mBitmap = null;
		}

		public boolean load() {
			// Completion arrives through onAssetLoaded, so the returned true does not mean the
			// bitmap is ready.
			Game.assets().retrieveBitmap(mPath, this, Game.sGlDefaultOptions);
			return true;
		}

		@Override
		public void onAssetLoaded(String path, Bitmap bitmap) {
			// AssetConsumer implementation
			mBitmap = bitmap; // save image

			onProfileImageComponentLoaded(); // all the components loaded?
		}

		@Override
		public void onAssetUnavailable(String path) {
			onProfileImageComponentLoaded(); // all the components reported?
		}

		public void clear() {
			if (mBitmap != null) {
				if (!mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
			}
		}

	}

	// ///////////////////////////////////////////////
	// PROFILE IMAGE RELATED ----- END
	// ///////////////////////////////////////////////////////////

	// returns true if the openGL buffers are successfully filled.
	public boolean drawTextures(GL10 gl, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, int currentFrame, boolean isReversed,
			boolean isTinted, boolean isAvatarCreator) {

		if (mFloatData != null) {
			// version not read yet
			if (mVersion == 0f) {
				// get version, numFrames etc.
				setNumFramesAndVersion();
			}
			// information about which frame

			int dataBegin = 12; // start of data per frame.

			// information about which image
			int numBodyParts = mFloatData[8];

			int sizeOfEachFrame;
			if (mVersion == 1f) {
				// in bytes
				sizeOfEachFrame = (numBodyParts * 4) * 20; // 12 vertices, 8 texture coords
			} else {
				// in bytes
				sizeOfEachFrame = (numBodyParts * 4) * 12;
			}

			// in bytes
			final int sizeOfVerts = 48; // 12 vertices * 4 bytes per value
			final int sizeOfCoords = 32; // 8 coordinates * 4 bytes per value
			final int sizeOfAllCoords = numBodyParts * sizeOfCoords; // total size of all texture coordinates in the set.

			// in bytes size
			int sizeOfQuadsAndCoords = 80; // sizeOfVerts + sizeOfCoords;

			int readStartPoint = 0;

			if (mVersion == 1f) {
				// Version 1 interleaves 12 vertex floats and 8 coordinate floats per part, 80
				// bytes each. Version 2 keeps the coordinates once, ahead of the frames.
				readStartPoint = (currentFrame * sizeOfEachFrame) + dataBegin;
			} else if (mVersion == 2f) {
				readStartPoint = (currentFrame * sizeOfEachFrame) + dataBegin + sizeOfAllCoords;
			}

			for (int i = 0; i < numBodyParts; i++) {

				for (int j = 0; j < 12; j++) {

					for (int k = 0; k < 4; k++) {

						if (mVersion == 1f) {
							mVertRange[k] = mFloatData[((i * sizeOfQuadsAndCoords) + readStartPoint) + (j * 4) + k];
						} else if (mVersion == 2f) {
							mVertRange[k] = mFloatData[((i * sizeOfVerts) + readStartPoint) + (j * 4) + k];
						}

					}
					mVertices[j] = Float.intBitsToFloat(mVertRange[3] << 24 | (mVertRange[2] & 0xFF) << 16 | (mVertRange[1] & 0xFF) << 8
							| (mVertRange[0] & 0xFF));

				}

				// grab coordinates.
				// in bytes
				for (int j = 0; j < 8; j++) {

					for (int k = 0; k < 4; k++) {

						if (mVersion == 1f) {
							// starting point * thisImageLookup * sizeOfFrame + localVertexIndex * sizeOfFloat * eachValue
							mCoordRange[k] = mFloatData[((i * sizeOfQuadsAndCoords) + readStartPoint) + (sizeOfVerts) + (j * 4) + k];
						} else if (mVersion == 2f) {
							// numberofCoord sets * startingPoint...
							mCoordRange[k] = mFloatData[(i * sizeOfCoords) + dataBegin + (j * 4) + k];
						}

					}

					mCoordinates[j] = Float.intBitsToFloat(mCoordRange[3] << 24 | (mCoordRange[2] & 0xFF) << 16 | (mCoordRange[1] & 0xFF) << 8
							| (mCoordRange[0] & 0xFF));
				}

				// now apply the size and offset of the texture to the relative coordinates

				float imgW;
				float imgH;
				float imgX;
				float imgY;
				imgW = mOrderedIntOffsets[i * 4];
				imgH = mOrderedIntOffsets[(i * 4) + 1];
				imgX = mOrderedIntOffsets[(i * 4) + 2];
				imgY = mOrderedIntOffsets[(i * 4) + 3];

				// 512 is the texture size
				mCoordinates[0] = (mCoordinates[0] * imgW + imgX) / 512f;
				mCoordinates[1] = (mCoordinates[1] * imgH + imgY) / 512f;
				mCoordinates[2] = (mCoordinates[2] * imgW + imgX) / 512f;
				mCoordinates[3] = (mCoordinates[3] * imgH + imgY) / 512f;
				mCoordinates[4] = (mCoordinates[4] * imgW + imgX) / 512f;
				mCoordinates[5] = (mCoordinates[5] * imgH + imgY) / 512f;
				mCoordinates[6] = (mCoordinates[6] * imgW + imgX) / 512f;
				mCoordinates[7] = (mCoordinates[7] * imgH + imgY) / 512f;

				// Mirrors horizontally by negating every x. This changes the winding, which
				// matters only if culling is enabled.
				if (isReversed) {
					mVertices[0] *= -1;
					mVertices[3] *= -1;
					mVertices[6] *= -1;
					mVertices[9] *= -1;
				}

				// Send Vertex Data to GPU
				vertexBuffer.clear();
				vertexBuffer.put(mVertices).position(0);
				textureBuffer.clear();
				textureBuffer.put(mCoordinates).position(0);

				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

				// Draws the quad twice more: first with source factor 0, then at 60 percent grey.
				// The colour is reset to white afterwards so later draws are not tinted.
				if (isTinted) {
					gl.glBlendFunc(0, GL10.GL_ONE_MINUS_SRC_ALPHA);
					gl.glColorMask(true, true, true, true);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); // reset this to normal
					gl.glColor4f(0.6f, 0.6f, 0.6f, 1.0f);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				}

			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps each part's atlas, by the file name prefix before the first underscore, to its size and
	 * offset in the combined texture. The weapon atlas file has no underscore, so its whole name
	 * "weapons.png" is the prefix. Other prefixes leave zeros, which shrink that part's UVs to the
	 * origin.
	 */
	protected void createOrderedOffsets(OrderedOffsets offsets) {

		if (mFloatData != null) {
			// Capacity for 64 parts. A larger part count overruns the array.
			mOrderedIntOffsets = new int[256]; // hold 64 body parts, 4 numbers each.

			// number of body parts
			int numBodyParts = mFloatData[8];

			for (int i = 0; i < numBodyParts; i++) { // for each body part...

				String string = mImageIndex.get(i);
				String[] chunks = Pattern.compile("/").split(string); // split string.
				String imgName;
				if (chunks.length > 1) {
					imgName = chunks[chunks.length - 1];
				} else {
					imgName = string;
				}

				// image name

				chunks = Pattern.compile("_").split(imgName); // split for underline

				String prefix = null;
				if (chunks.length > 0) {
					prefix = chunks[0];
				}

				if (prefix.equals("Body")) { // body
					mOrderedIntOffsets[i * 4] = offsets.mBodyTextureWidth;
					mOrderedIntOffsets[(i * 4) + 1] = offsets.mBodyTextureHeight;
					mOrderedIntOffsets[(i * 4) + 2] = offsets.mBodyXOffset;
					mOrderedIntOffsets[(i * 4) + 3] = offsets.mBodyYOffset;
				} else if (prefix.equals("Top")) { // top
					mOrderedIntOffsets[i * 4] = offsets.mTopTextureWidth;
					mOrderedIntOffsets[(i * 4) + 1] = offsets.mTopTextureHeight;
					mOrderedIntOffsets[(i * 4) + 2] = offsets.mTopXOffset;
					mOrderedIntOffsets[(i * 4) + 3] = offsets.mTopYOffset;
				} else if (prefix.equals("Bottom")) { // bottom
					mOrderedIntOffsets[i * 4] = offsets.mBottomTextureWidth;
					mOrderedIntOffsets[(i * 4) + 1] = offsets.mBottomTextureHeight;
					mOrderedIntOffsets[(i * 4) + 2] = offsets.mBottomXOffset;
					mOrderedIntOffsets[(i * 4) + 3] = offsets.mBottomYOffset;
				} else if (prefix.equals("Hair")) { // hair
					mOrderedIntOffsets[i * 4] = offsets.mHairTextureWidth;
					mOrderedIntOffsets[(i * 4) + 1] = offsets.mHairTextureHeight;
					mOrderedIntOffsets[(i * 4) + 2] = offsets.mHairXOffset;
					mOrderedIntOffsets[(i * 4) + 3] = offsets.mHairYOffset;
				} else if (prefix.equals("weapons.png")) { // weapons
					mOrderedIntOffsets[i * 4] = offsets.mWeaponTextureWidth;
					mOrderedIntOffsets[(i * 4) + 1] = offsets.mWeaponTextureHeight;
					mOrderedIntOffsets[(i * 4) + 2] = offsets.mWeaponXOffset;
					mOrderedIntOffsets[(i * 4) + 3] = offsets.mWeaponYOffset;
				}

			}
		}

	}

	/**
	 * First checks the asset cache for a packed file under mTextureKey. parse fills the fields
	 * directly from it; when no file is found, the skeleton is built from sources instead.
	 */
	private class TextureProcessor implements AssetParser<Object>, AssetConsumer<Object> {
		final String action;
		final String direction;
		final CCPlayerOutfit outfit;
		final boolean isMainThread;
		final AnimationBody.AnimationBodyCallback animationBodyCallback;

		public TextureProcessor(String action, String direction, CCPlayerOutfit outfit, boolean isMainThread,
				AnimationBody.AnimationBodyCallback animationBodyCallback) {
			this.action = action;
			this.direction = direction;
			this.outfit = outfit;
			this.isMainThread = isMainThread;
			this.animationBodyCallback = animationBodyCallback;
		}

		public void process() {
			Game.assets().retrieveAsset(mTextureKey, this, this);
		}

		@Override
		public void onAssetLoaded(String path, Object geometry) {
			animationBodyCallback.onAnimationSkeletonLoaded(AnimationSkeleton.this);
		}

		@Override
		public void onAssetUnavailable(String path) {
			buildAnimation(action, direction, outfit, isMainThread, animationBodyCallback);
		}

		@Override
		public Class<Object> type() {
			return Object.class;
		}

		@Override
		public boolean resultCacheable() {
			// The returned Object is only a marker, so it is not cached. parse runs on every
			// retrieval and appends to mImageIndex and mRequiredImages again.
			return false;
		}

		@Override
		public Object parse(String path, InputStream stream) throws Exception {
			try {
				XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();

				factory.setValidating(false);
				XmlPullParser myxml = factory.newPullParser();
				myxml.setInput(stream, null);
				String key = null;

				String text;
				String name;
				int eventType = myxml.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {

						name = myxml.getName();

						// A plist value follows its key element, so the last key seen decides what
						// the next data or string element means.
						if (name.equals("key")) {
							text = myxml.nextText();
							key = text;
						} else if (key != null && name.equals("data") && key.equals("floatdata")) {
							text = myxml.nextText();
							mFloatData = Base64.decode(text, Base64.DEFAULT);
						} else if (key != null && name.equals("string") && key.equals("imageindex")) {
							text = myxml.nextText();
							mImageIndex.add(text); // A string with the paths.
						} else if (key != null && name.equals("string") && key.equals("requiredimages")) {
							text = myxml.nextText();
							mRequiredImages.add(text); // A string with the paths.
						}
					}
					eventType = myxml.next();

				}
			} catch (Exception e) {
				throw e;
			}
			return new Object();
		}

	}

	// ///////////////////// STATIC ///////////////////

	public static HashMap<String, WeakReference<AnimationSkeleton>> sAnimationManager = new HashMap<String, WeakReference<AnimationSkeleton>>();

	/**
	 * Reuses a live instance with the same texture key. Otherwise a new one is created, which
	 * registers itself.
	 */
	public static void getSkeleton(String action, String direction, CCPlayerOutfit outfit, boolean isMainThread,
			AnimationBody.AnimationBodyCallback animationBodyCallback) {

		WeakReference<AnimationSkeleton> animationRef = sAnimationManager.get(AssetUtils.getAnimationAssetPath(action, direction, outfit));
		AnimationSkeleton animation = animationRef == null ? null : animationRef.get();
		if (animation != null) {
			animationBodyCallback.onAnimationSkeletonLoaded(animation);
		} else {
			animation = new AnimationSkeleton(action, direction, outfit, isMainThread, animationBodyCallback);
		}

	}

	public static void getSkeleton(String action, String direction, CCPlayerOutfit outfit, boolean isMainThread, boolean isAvatarCreator,
			AnimationBody.AnimationBodyCallback animationBodyCallback) {
		if (!isAvatarCreator) {
			getSkeleton(action, direction, outfit, isMainThread, animationBodyCallback);
		} else {
			// The avatar creator always builds a fresh instance, which still replaces the cache
			// entry for its key.
			new AnimationSkeleton(action, direction, outfit, isMainThread, animationBodyCallback);
		}

	}

	// ///////// dynamic ------- ASYNC / utils, etc

	protected boolean isOutfitOptionsLoaded(CCPlayerOutfit outfit) {

		boolean hairLoaded;
		boolean bodyLoaded;
		boolean topLoaded;
		boolean bottomLoaded;

		if (outfit.mHair.equalsIgnoreCase("null") || outfit.mHair.equalsIgnoreCase("Female_null")) {
			hairLoaded = true; // no hair is being told to us.
		} else {
			hairLoaded = outfit.getHairOption() != null;
		}

		bodyLoaded = outfit.getBodyOption() != null;

		topLoaded = outfit.getTopOption() != null;

		bottomLoaded = outfit.getBottomOption() != null;

		return hairLoaded && bodyLoaded && topLoaded && bottomLoaded;

	}

	protected boolean isAnimationsReady() {
		// Requires at least one frame, and no fewer frames than the header count read by
		// setNumFramesAndVersion. That count is 0 until drawTextures has read a header.
		return mXMLFlashAnimation != null && !mXMLFlashAnimation.mFrames.isEmpty() && mXMLFlashAnimation.mFrames.size() >= mNumFramesInAnimation;
	}

	/**
	 * Forces createOrderedOffsets to run again for every live skeleton. Entries whose instance has
	 * been collected are skipped.
	 */
	public static void resetAllOffsets() {

		Set<String> keys = sAnimationManager.keySet();
		for (String key : keys) {
			AnimationSkeleton animation = sAnimationManager.get(key).get();
			if (animation != null) {
				animation.mOrderedIntOffsets = null;
			}
		}
	}
}
