/*
 * Builds and caches an animation mesh for one outfit: quad positions and texture coordinates for
 * every body part and the clothing layer over it, across all frames, packed into a little-endian
 * byte buffer. getSkeleton returns a live cached instance or constructs a new one. A new one
 * registers itself weakly in the static map and asks the asset store for its resource. If stored
 * text exists, parse refills floatData, imageNames and requiredNames and onAssetLoaded reports.
 * Otherwise onAssetUnavailable starts a classifier and up to five atlas parsers; once every done
 * flag is set it builds quads, packs them with writeBuffers, stores the result as a plist, then
 * reports.
 */
package unnamed;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Base64;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.common.callbacks.AssetParser;
import jp.talveren.rpgplus.common.callbacks.TaskObserver;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.callbacks.WorkDoneWithResultCallback;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.model.animation.AnimationBody.AnimationBodyCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AnimationSkeleton {
  /**
   * Keyed by resourceName. Weak references let the collector drop a skeleton nobody else holds,
   * and getSkeleton treats a cleared entry like a missing one. Each construction puts its own
   * entry, so a newer skeleton for the same resource replaces the older reference.
   */
  public static HashMap<String, WeakReference<AnimationSkeleton>> sAnimationManager = new HashMap<String, WeakReference<AnimationSkeleton>>();
  public static boolean sSaving = false;
  /**
   * Joins pathName, fileCharacter and the five outfit names with underscores. For example "Walk",
   * "A" and names P, B, H, T, U give "Walk_A_P_B_H_T_U". It is written HTML-escaped under the
   * plist's name key.
   */
  final String name;
  public final String resourceName;

  private final LocalPlayerOutfit look;

  public final float[] positions = new float[12];
  public final float[] texCoords = new float[8];

  /**
   * Stays null until writeBuffers builds it or parse decodes it from stored text. getSkeleton
   * reuses a cached skeleton only once this is non-null, and applyColors does nothing while it is
   * null.
   */
  public byte[] floatData = null;
  public float baseScale = 0.0f;
  /**
   * Four ints per image, at indices 4i to 4i+3, filled by applyColors. The 256 entries hold up to
   * 64 images.
   */
  public int[] slotIndices;
  /**
   * The build goes ahead only when the classifier has at least this many frames. At 0 the check
   * passes whenever frames is non-empty.
   */
  public int minPartCount = 0;

  /**
   * ORed with the negated result of every parser callback, so one failure sticks until
   * onAssetUnavailable resets it.
   */
  public boolean anyFailed;
  public final byte[] intBytes = new byte[4];
  public final byte[] floatBytes = new byte[4];
  public final byte[] tmpBytes = new byte[4];

  /**
   * The classifier supplies frames, each a Vector of BodyPartTransform. The atlases map keys of
   * the form part_variant to NamedBounds. hairAtlas is left unset when the hair name is "null" or
   * "Female_null".
   */
  LayerClassifier classifier;
  TextureAtlasParser bodyAtlas;
  TextureAtlasParser hairAtlas;
  TextureAtlasParser topAtlas;
  TextureAtlasParser bottomAtlas;
  TextureAtlasParser weaponAtlas;

  /**
   * One flag per parser, set in its callback. workDone proceeds only when all six are true, and
   * hairDone is set directly when no hair parser is started.
   */
  boolean classifyDone;
  boolean bodyDone;
  boolean hairDone;
  boolean topDone;
  boolean bottomDone;
  boolean weaponDone;

  public static StringBuffer sSb;

  private AnimationSkeleton(final String pathName, final String fileCharacter, final LocalPlayerOutfit look, final boolean forcePlayerModel, final AnimationBodyCallback callback) {
    resourceName = ImagePaths.animationFilePath(pathName, fileCharacter, look);
    this.look = look;

    // The static buffer is replaced on every construction, so name starts from an empty buffer
    // each time.
    sSb = new StringBuffer();

    name = sSb.append(pathName).append("_").append(fileCharacter).append("_").append(look.getPlayerName()).append("_").append(look.getBodyName()).append("_").append(
        look.getHairName()).append("_").append(look.getTopName()).append("_").append(look.getBottomName()).toString();

    // Registration happens before the asset request. A getSkeleton call for the same resource
    // during the load finds this entry, but floatData is still null, so that call constructs
    // another skeleton.
    sAnimationManager.put(resourceName, new WeakReference<AnimationSkeleton>(this));

    final TextureProcessor tp = new TextureProcessor(pathName, fileCharacter, look, forcePlayerModel, callback);

    // tp is passed for both the parser and the consumer roles. parse writes into this skeleton's
    // fields, and the consumer methods either report or build.
    Game.getAssetStore().retrieveAsset(resourceName, tp, tp);
  }

  /**
   * For each image name, in stored order, this keeps the text after the last "/" and then the text
   * before the first "_". It copies the matching four AnimationLayout values into the image's
   * slot. For example, "images/weapons/atlas/weapons.png" reduces to "weapons.png", which contains
   * no "_", so it takes the item values. A name matching no branch leaves its slot at zero.
   */
  public final void applyColors(AnimationLayout colors) {
    if (floatData == null) return;
    // A fresh array on every call, so values from an earlier call are dropped. Image 3, for
    // example, fills indices 12 to 15.
    slotIndices = new int[256];
    // Byte 8 is the low byte of quadCount, written little-endian by writeBuffers. A count of 40
    // reads back as 40. Since byte is signed, counts from 128 to 255 read as negative and the loop
    // does not run.
    final byte imageCount = floatData[8];
    for (int i = 0; i < imageCount; i++) {
      String imageName = imageNames.get(i);
      // A name without "/" splits into itself and is kept whole.
      final String[] names = Pattern.compile("/").split(imageName);
      if (names.length > 1) {
        imageName = names[names.length - 1];
      }
      final String[] layerNames = Pattern.compile("_").split(imageName);
      String partName = null;
      if (layerNames.length > 0) {
        partName = layerNames[0];
      }
      if (partName.equals("Body")) {
        slotIndices[i << 2] = colors.bodyWidth;
        slotIndices[(i << 2) + 1] = colors.bodyHeight;
        slotIndices[(i << 2) + 2] = colors.bodyX;
        slotIndices[(i << 2) + 3] = colors.bodyY;
      }
      else if (partName.equals("Top")) {
        slotIndices[i << 2] = colors.topWidth;
        slotIndices[(i << 2) + 1] = colors.topHeight;
        slotIndices[(i << 2) + 2] = colors.topX;
        slotIndices[(i << 2) + 3] = colors.topY;
      }
      else if (partName.equals("Bottom")) {
        slotIndices[i << 2] = colors.bottomWidth;
        slotIndices[(i << 2) + 1] = colors.bottomHeight;
        slotIndices[(i << 2) + 2] = colors.bottomX;
        slotIndices[(i << 2) + 3] = colors.bottomY;
      }
      else if (partName.equals("Hair")) {
        slotIndices[i << 2] = colors.hairWidth;
        slotIndices[(i << 2) + 1] = colors.hairHeight;
        slotIndices[(i << 2) + 2] = colors.hairX;
        slotIndices[(i << 2) + 3] = colors.hairY;
      }
      else if (partName.equals("weapons.png")) {
        slotIndices[i << 2] = colors.itemWidth;
        slotIndices[(i << 2) + 1] = colors.itemHeight;
        slotIndices[(i << 2) + 2] = colors.itemX;
        slotIndices[(i << 2) + 3] = colors.itemY;
      }
    }
  }

  /**
   * The build appends two names for each frame-0 part, base layer then clothing layer, in the same
   * order the quads are pushed. Index i of this list therefore describes quad i of each group.
   * parse appends to it without clearing.
   */
  final Vector<String> imageNames = new Vector<String>();
  /**
   * Atlas paths from the false form of each ImagePaths call. They are written under requiredimages
   * and read back by parse. The hair path appears only when hair is set.
   */
  public Vector<String> requiredNames = new Vector<String>();

  // Used with Game.getAssetStore().retrieveAsset
  final class TextureProcessor implements AssetConsumer<Object>, AssetParser<Object> {
    final AnimationBodyCallback callback;
    final String                animName;
    final LocalPlayerOutfit     look;
    final boolean               forceNew;
    final String                variant;

    public TextureProcessor(final String animName, final String variant, final LocalPlayerOutfit look, final boolean forceNew, final AnimationBodyCallback callback) {
      this.animName = animName;
      this.variant = variant;
      this.look = look;
      this.forceNew = forceNew;
      this.callback = callback;
    }

    @Override
    public final void onAssetLoaded(final String resourceName, final Object parsed) {

      callback.onAnimationSkeletonLoaded(AnimationSkeleton.this);
    }

    @Override
    public final void onAssetUnavailable(final String resourceName) {
      final AnimationSkeleton skeleton = AnimationSkeleton.this;

      // The reset must come before any parser starts. Each callback sets its flag and calls
      // workDone, and a leftover true would let the build start before that parser finished.
      skeleton.classifyDone = false;
      skeleton.bodyDone = false;
      skeleton.topDone = false;
      skeleton.bottomDone = false;
      skeleton.hairDone = false;
      skeleton.weaponDone = false;
      skeleton.anyFailed = false;

      // Chain callback
      final WorkDoneCallback workDone = new WorkDoneCallback() {
        @Override
        public final void onWorkDone() {
          // Wait until we have all done signals before continuing

          if (!skeleton.classifyDone || !skeleton.bodyDone || !skeleton.hairDone || !skeleton.topDone || !skeleton.bottomDone || !skeleton.weaponDone) {
            return;
          }

          // All done! Commence build...

          if (!skeleton.anyFailed && skeleton.classifier != null && !skeleton.classifier.frames.isEmpty() && skeleton.classifier.frames.size() >= skeleton.minPartCount) {

            final HashMap<String, float[]> vertexDict = new HashMap<String, float[]>();
            final HashMap<String, float[]> coordDict = new HashMap<String, float[]>();

            final Vector<Vector<float[]>> allVerts = new Vector<Vector<float[]>>();
            final Vector<Vector<float[]>> allTexCoords = new Vector<Vector<float[]>>();

            // Build each layer's image coords and transforms
            final OutfitOption bodyPlist = look.body;
            final OutfitOption hairPlist = look.hair;
            final OutfitOption topPlist = look.top;
            final OutfitOption pantsPlist = look.bottom;

            String bodyInfo = "";
            String hairInfo = "";
            String topInfo = "";
            String bottomInfo = "";

            if (bodyPlist != null) {
              bodyInfo = bodyPlist.mAssetData;
            }
            // Hair offsets are used only when the hair name is neither "null" nor "Female_null",
            // ignoring case. Otherwise hairInfo stays empty, splits into one element and yields no
            // offsets.
            if (hairPlist != null && !hairPlist.mName.equalsIgnoreCase("null") && !hairPlist.mName.equalsIgnoreCase("Female_null")) {
              hairInfo = hairPlist.mAssetData;
            }
            if (topPlist != null) {
              topInfo = topPlist.mAssetData;
            }
            if (pantsPlist != null) {
              bottomInfo = pantsPlist.mAssetData;
            }

            // Only frame 0 decides which parts get quads. Each part name gets a base quad under
            // its own name and a clothing quad under "C" plus its name; later frames only reuse
            // these.
            for (int k = 0; k < skeleton.classifier.frames.get(0).size(); k++) {
              final BodyPartTransform itemPart = skeleton.classifier.frames.get(0).get(k);
              String componentBanner = null;
              float offsetx = 0;
              float offsety = 0;
              // The weapon key and its fixed offset come from substrings of animName, tested in
              // order: Bat, Shotgun, Knife, then the two gun names. A name containing both Bat and
              // Shotgun takes the Bat branch. A name matching none keeps offsets 0,0 and a null
              // crop.
              if (itemPart.partName.equals("Weapon")) {
                NamedBounds cropWeap = null;

                if (animName.contains("Bat")) {
                  cropWeap = skeleton.weaponAtlas.images.get("Bat_" + variant);
                  offsetx = 8.95f;
                  offsety = 1.9f;
                } else if (animName.contains("Shotgun")) {
                  cropWeap = skeleton.weaponAtlas.images.get("Shotgun_" + variant);
                  // The female shotgun animation uses its own offset
                  if (look.gender.equals(Gender.FEMALE)) {
                    offsetx = -36.6f;
                    offsety = -8.55f;
                  } else {
                    offsetx = 0;
                    offsety = 3.9f;
                  }
                } else if (animName.contains("Knife")) {
                  cropWeap = skeleton.weaponAtlas.images.get("Knife_" + variant);
                  offsetx = 0;
                  offsety = 0;
                } else if (animName.contains("TwoGunShoot") || animName.contains("AttackShoot")) {
                  cropWeap = skeleton.weaponAtlas.images.get("Gun_" + variant);
                  offsetx = -14.05f;
                  offsety = -6.6f;

                }
                // A default NamedBounds stands in for a missing atlas entry, so buildQuad and
                // computeUvs never receive null.
                if (cropWeap == null) {
                  cropWeap = new NamedBounds();
                }

                componentBanner = "Weapon";
                // The weapon base quad is tied to this fixed path. The part's clothing quad later
                // falls to the final else branch and uses the body atlas.
                skeleton.imageNames.add("images/weapons/atlas/weapons.png");

                // Build the quad for the resolved bounds, plus the texture coordinates from the
                // atlas
                final float[] quadWeap = buildQuad(offsetx, offsety, cropWeap);
                final float[] quadWeapCoords = computeUvs(cropWeap, skeleton.weaponAtlas);

                vertexDict.put(componentBanner, quadWeap);
                coordDict.put(componentBanner, quadWeapCoords);
              } else {

                componentBanner = itemPart.partName;

                // Example: part "Torso" with variant "A" looks up "Torso_A".
                final String keyName = componentBanner + "_" + variant;
                NamedBounds crop = skeleton.bodyAtlas.images.get(keyName);

                if (crop == null) {
                  crop = new NamedBounds();
                  crop.width = 0f;
                  crop.height = 0f;
                  crop.x = 0;
                  crop.y = 0;
                }

                final String path = ImagePaths.bodyAtlasPath(false, look);

                skeleton.imageNames.add(path);

                // The loop steps by four while i is below length minus 3, so a trailing group of
                // fewer than four fields is skipped. If a key repeats, the last match wins. A
                // non-numeric offset field makes Float.parseFloat throw NumberFormatException,
                // which nothing here catches. Example: "Torso_A,1.5,-2,0" gives offsets 1.5 and
                // -2.
                String[] info = Pattern.compile(",").split(bodyInfo);
                if (info.length > 2)
                {
                  String searchStr = keyName;
                  for (int i = 0; i < info.length - 3; i += 4)
                  {
                    if (info[i].equals(searchStr))
                    {
                      offsetx = Float.parseFloat(info[i + 1]);
                      offsety = Float.parseFloat(info[i + 2]);
                    }
                  }
                }

                // Build the quad for the resolved bounds, plus the texture coordinates from the
                // atlas
                final float[] quad = buildQuad(offsetx, offsety, crop);
                final float[] quadCoords = computeUvs(crop, skeleton.bodyAtlas);

                vertexDict.put(componentBanner, quad);
                coordDict.put(componentBanner, quadCoords);
              }

              // Copy each quad for clothes variations
              final boolean layerMatchHair = componentBanner.equals("Hair");
              if (layerMatchHair && !look.getHairName().equalsIgnoreCase("null") && !look.getHairName().equalsIgnoreCase("Female_null")) {
                // Hair: extract image crop, add to overall vertexDict, coordDict
                final String clothesPath = ImagePaths.hairAtlasPath(false, look);

                skeleton.imageNames.add(clothesPath);

                // The body-atlas value stands only when hairAtlas is null. Otherwise the hair
                // atlas lookup replaces it, even when that lookup returns null.
                NamedBounds clothesRect = skeleton.bodyAtlas.images.get(componentBanner + "_" + variant);
                if (skeleton.hairAtlas != null) {
                  clothesRect = skeleton.hairAtlas.images.get(componentBanner + "_" + variant);
                }

                if (clothesRect == null) {
                  clothesRect = new NamedBounds();
                  clothesRect.width = 0f;
                  clothesRect.height = 0f;
                  clothesRect.x = 0;
                  clothesRect.y = 0;
                }

                offsetx = 0;
                offsety = 0;

                String[] info = Pattern.compile(",").split(hairInfo);
                if (info.length > 2)
                {
                  String searchStr = componentBanner + "_" + variant;
                  for (int i = 0; i < info.length - 3; i += 4)
                  {
                    if (info[i].equals(searchStr))
                    {
                      offsetx = Float.parseFloat(info[i + 1]);
                      offsety = Float.parseFloat(info[i + 2]);
                    }
                  }
                }

                // Build the quad for the resolved bounds, plus the texture coordinates from
                // the atlas
                final float[] clothesQuad = buildQuad(offsetx, offsety, clothesRect);
                // A null atlas makes computeUvs divide by 1, so the coordinates stay in pixels.
                final float[] clothesQuadCoords = computeUvs(clothesRect, skeleton.hairAtlas);

                vertexDict.put("C" + componentBanner, clothesQuad);
                coordDict.put("C" + componentBanner, clothesQuadCoords);
              }
              else if (componentBanner.equals("Torso")
                  || componentBanner.equals("LeftHand")
                  || componentBanner.equals("LeftArm")
                  || componentBanner.equals("LeftHair")
                  || componentBanner.equals("LeftShoulder")
                  || componentBanner.equals("RightHand")
                  || componentBanner.equals("RightShoulder")
                  || componentBanner.equals("RightArm")) {
                // Shirt:  extract image crop, add to overall vertexDict, coordDict
                final String clothesPath = ImagePaths.topAtlasPath(false, look);

                skeleton.imageNames.add(clothesPath);

                // Same pattern as the hair branch: a non-null topAtlas result, or null, always
                // replaces the body-atlas lookup.
                NamedBounds clothesRect = skeleton.bodyAtlas.images.get(componentBanner + "_" + variant);
                if (skeleton.topAtlas != null) {
                  clothesRect = skeleton.topAtlas.images.get(componentBanner + "_" + variant);
                }

                if (clothesRect == null) {
                  clothesRect = new NamedBounds();
                  clothesRect.width = 0f;
                  clothesRect.height = 0f;
                  clothesRect.x = 0;
                  clothesRect.y = 0;
                }

                offsetx = 0;
                offsety = 0;

                String[] info = Pattern.compile(",").split(topInfo);
                if (info.length > 2)
                {
                  String searchStr = componentBanner + "_" + variant;
                  for (int i = 0; i < info.length - 3; i += 4)
                  {
                    if (info[i].equals(searchStr))
                    {
                      offsetx = Float.parseFloat(info[i + 1]);
                      offsety = Float.parseFloat(info[i + 2]);
                    }
                  }
                }

                // Build the quad for the resolved bounds, plus the texture coordinates from
                // the atlas
                final float[] clothesQuad = buildQuad(offsetx, offsety, clothesRect);
                // With topAtlas null, the crop may have come from the body atlas, but its pixel
                // coordinates are not normalized.
                final float[] clothesQuadCoords = computeUvs(clothesRect, skeleton.topAtlas);

                vertexDict.put("C" + componentBanner, clothesQuad);
                coordDict.put("C" + componentBanner, clothesQuadCoords);
              } else if (componentBanner.equals("LeftFoot")
                  || componentBanner.equals("LeftLeg")
                  || componentBanner.equals("LeftThigh")
                  || componentBanner.equals("Hip")
                  || componentBanner.equals("Head")
                  || componentBanner.equals("RightFoot")
                  || componentBanner.equals("RightLeg")
                  || componentBanner.equals("RightThigh")) {
                // Pants: extract image crop, add to overall vertexDict, coordDict
                final String clothesPath = ImagePaths.bottomAtlasPath(false, look);

                skeleton.imageNames.add(clothesPath);

                // A non-null bottomAtlas always replaces the body-atlas value, so a key absent
                // there yields zero-sized bounds.
                NamedBounds clothesRect = skeleton.bodyAtlas.images.get(componentBanner + "_" + variant);
                if (skeleton.bottomAtlas != null) {
                  clothesRect = skeleton.bottomAtlas.images.get(componentBanner + "_" + variant);
                }

                if (clothesRect == null) {
                  clothesRect = new NamedBounds();
                  clothesRect.width = 0f;
                  clothesRect.height = 0f;
                  clothesRect.x = 0;
                  clothesRect.y = 0;
                }
                offsetx = 0;
                offsety = 0;

                String[] info = Pattern.compile(",").split(bottomInfo);
                if (info.length > 2)
                {
                  String searchStr = componentBanner + "_" + variant;
                  for (int i = 0; i < info.length - 3; i += 4)
                  {
                    if (info[i].equals(searchStr))
                    {
                      offsetx = Float.parseFloat(info[i + 1]);
                      offsety = Float.parseFloat(info[i + 2]);
                    }
                  }
                }

                // Build the quad for the resolved bounds, plus the texture coordinates from
                // the atlas
                final float[] clothesQuad = buildQuad(offsetx, offsety, clothesRect);
                final float[] clothesQuadCoords = computeUvs(clothesRect, skeleton.bottomAtlas);

                vertexDict.put("C" + componentBanner, clothesQuad);
                coordDict.put("C" + componentBanner, clothesQuadCoords);
              } else {
                final String clothesPath = ImagePaths.bodyAtlasPath(false, look);

                skeleton.imageNames.add(clothesPath);

                // This branch catches the Weapon part, unlisted names, and Hair when no hair is
                // worn. All of them take the clothing crop and offsets from the body atlas and
                // body data.
                NamedBounds clothesRect = skeleton.bodyAtlas.images.get(componentBanner + "_" + variant);
                if (skeleton.bodyAtlas != null) {
                  clothesRect = skeleton.bodyAtlas.images.get(componentBanner + "_" + variant);
                }

                if (clothesRect == null) {
                  clothesRect = new NamedBounds();
                  clothesRect.width = 0f;
                  clothesRect.height = 0f;
                  clothesRect.x = 0;
                  clothesRect.y = 0;
                }
                offsetx = 0;
                offsety = 0;

                String[] info = Pattern.compile(",").split(bodyInfo);
                if (info.length > 2)
                {
                  String searchStr = componentBanner + "_" + variant;
                  for (int i = 0; i < info.length - 3; i += 4)
                  {
                    if (info[i].equals(searchStr))
                    {
                      offsetx = Float.parseFloat(info[i + 1]);
                      offsety = Float.parseFloat(info[i + 2]);
                    }
                  }
                }

                // Build the quad for the resolved bounds, plus the texture coordinates from
                // the atlas
                final float[] clothesQuad = buildQuad(offsetx, offsety, clothesRect);
                final float[] clothesQuadCoords = computeUvs(clothesRect, skeleton.bodyAtlas);

                vertexDict.put("C" + componentBanner, clothesQuad);
                coordDict.put("C" + componentBanner, clothesQuadCoords);
              }
            }

            // Collect each layer's transformed quads and texture coords
            for (int layer = 0; layer < skeleton.classifier.frames.size(); layer++) {

              final Vector<float[]> layerQuads = new Vector<float[]>();
              final Vector<float[]> layerCoords = new Vector<float[]>();

              final Vector<BodyPartTransform> part = skeleton.classifier.frames.get(layer);

              for (int row = 0; row < part.size(); row++) {
                final BodyPartTransform itemPart = part.get(row);
                final String itemName = itemPart.partName;

                if (vertexDict.get(itemName) == null || vertexDict.get("C" + itemName) == null || coordDict.get(itemName) == null || coordDict.get("C" + itemName) == null) {
                  continue;
                }

                // Fresh copies are made per frame, so no two groups or coordinate lists share an
                // array with the dictionaries.
                final float[] quadCoords = new float[8];
                final float[] quadPositions = new float[12];

                final float[] quad = vertexDict.get(itemName);
                final float[] coord = coordDict.get(itemName);

                for (int i = 0; i < quadCoords.length; i++) {
                  quadCoords[i] = coord[i];
                }

                for (int i = 0; i < quadPositions.length; i++) {
                  quadPositions[i] = quad[i];
                }

                final float[] quadClothesCoords = new float[8];
                final float[] quadClothesPositions = new float[12];
                final float[] clothesquad = vertexDict.get("C" + itemName);
                final float[] clothesquadcoords = coordDict.get("C" + itemName);

                for (int i = 0; i < quadClothesCoords.length; i++) {
                  quadClothesCoords[i] = clothesquadcoords[i];
                }

                for (int i = 0; i < quadClothesPositions.length; i++) {
                  quadClothesPositions[i] = clothesquad[i];
                }

                // Apply transforms to quads
                final float[] transformed = transformQuads(quadPositions, itemPart.rotation, itemPart.alpha, itemPart.x, itemPart.y, itemPart.scaleX, itemPart.scaleY);
                final float[] transformedClothes = transformQuads(quadClothesPositions, itemPart.rotation, itemPart.alpha, itemPart.x, itemPart.y, itemPart.scaleX,
                    itemPart.scaleY);

                // Now push both into the master vertex list
                layerQuads.add(transformed);
                layerCoords.add(quadCoords);
                layerQuads.add(transformedClothes);
                layerCoords.add(quadClothesCoords);
              }

              allVerts.add(layerQuads);
              allTexCoords.add(layerCoords);
            }

            // An OutOfMemoryError here is swallowed. floatData keeps its earlier value (null on a
            // fresh skeleton), and the store below then receives null text.
            try {
              skeleton.writeBuffers(allVerts, allTexCoords);
            } catch (final OutOfMemoryError oom) {

            }

            try {

              // parse reads back only floatdata, imageindex and requiredimages. It has no case for
              // the resource element, and it reaches the name entry only through the key tag.
              String str = null;
              if (skeleton.floatData != null) {
                StringBuilder sb = new StringBuilder();
                final String base64String = Base64.encodeToString(skeleton.floatData, Base64.DEFAULT);
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                sb.append(" <!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
                sb.append("<plist version=\"1.0\">\n");
                sb.append("<dict>\n");

                sb.append("\t<key>floatdata</key>\n");
                sb.append("\t<data>\n");
                sb.append(base64String);
                sb.append("\t</data>\n");

                sb.append("\t<resource>\n");
                sb.append(skeleton.resourceName);
                sb.append("\t</resource>\n");

                sb.append("\t<key>imageindex</key>\n");
                sb.append("\t<array>\n");
                for (int f = 0; f < skeleton.imageNames.size(); f++) {

                  sb.append("\t\t<string>");
                  sb.append(skeleton.imageNames.get(f));
                  sb.append("</string>\n");
                }
                sb.append("\t</array>\n");

                sb.append("\t<key>name</key>\n");
                sb.append("\t<string>");
                sb.append(TextUtils.htmlEncode(skeleton.name));
                sb.append("</string>\n");

                sb.append("\t<key>requiredimages</key>\n");
                sb.append("\t<array>\n");
                for (int f = 0; f < skeleton.requiredNames.size(); f++) {

                  sb.append("\t\t<string>");
                  sb.append(skeleton.requiredNames.get(f));
                  sb.append("</string>\n");
                }
                sb.append("\t</array>\n");

                sb.append("</dict>\n");
                sb.append("</plist>\n");
                str = sb.toString();
              }

              // Both outcomes report the skeleton. A failed store still delivers the in-memory
              // buffer; only the stored copy is missing for later loads.
              Game.getAssetStore().storeText(skeleton.resourceName, str, new TaskObserver() {
                @Override
                public final void onSucceeded(final String payload) {

                  callback.onAnimationSkeletonLoaded(skeleton);
                }

                @Override
                public final void onFailed(final String message) {
                  callback.onAnimationSkeletonLoaded(skeleton);
                }
              });
            } catch (final OutOfMemoryError oom) {
              // Reported even after this error, so the caller is not left waiting.
              oom.printStackTrace();
              callback.onAnimationSkeletonLoaded(skeleton);
            }

          } else {
            callback.onAnimationSkeletonLoaded(skeleton);
          }
        }
      };

      // Kick off classifier and atlas parsers with callbacks that set the done flags

      skeleton.requiredNames.add(ImagePaths.bodyAtlasPath(false, look));
      // Hair is required only when its name is neither "null" nor "Female_null". The body, top,
      // bottom and weapon atlases are always required.
      if (!look.getHairName().toLowerCase().equalsIgnoreCase("null")
          && !look.getHairName().equalsIgnoreCase("Female_null")) {
        skeleton.requiredNames.add(ImagePaths.hairAtlasPath(false, look));
      }
      skeleton.requiredNames.add(ImagePaths.topAtlasPath(false, look));
      skeleton.requiredNames.add(ImagePaths.bottomAtlasPath(false, look));
      skeleton.requiredNames.add(ImagePaths.weaponsAtlasPath(false));

      // The classifier reads the animation XML chosen by animName, variant and look. Its result
      // decides failure just like the atlas results.
      skeleton.classifier = new LayerClassifier(ImagePaths.animationXmlPath(animName, variant, look), new WorkDoneWithResultCallback() {
        @Override
        public final void onWorkDone(final boolean result) {
          // The OR keeps any earlier failure even if this parser succeeds.
          skeleton.anyFailed |= !result;
          skeleton.classifyDone = true;
          workDone.onWorkDone();
        }
      });

      skeleton.bodyAtlas = new TextureAtlasParser(ImagePaths.bodyAtlasPath(true, look), new WorkDoneWithResultCallback() {
        @Override
        public final void onWorkDone(final boolean result) {
          skeleton.anyFailed |= !result;
          skeleton.bodyDone = true;
          workDone.onWorkDone();
        }
      });

      // With no hair worn, no hair parser is created and hairDone is set here, so workDone does
      // not wait for hair.
      if (!look.getHairName().toLowerCase().equalsIgnoreCase("null")
          && !look.getHairName().equalsIgnoreCase("Female_null")) {
        skeleton.hairAtlas = new TextureAtlasParser(ImagePaths.hairAtlasPath(true, look), new WorkDoneWithResultCallback() {
          @Override
          public final void onWorkDone(final boolean result) {
            skeleton.anyFailed |= !result;
            skeleton.hairDone = true;
            workDone.onWorkDone();
          }
        });
      } else {
        skeleton.hairDone = true;
      }

      skeleton.topAtlas = new TextureAtlasParser(ImagePaths.topAtlasPath(true, look), new WorkDoneWithResultCallback() {
        @Override
        public final void onWorkDone(final boolean result) {
          skeleton.anyFailed |= !result;
          skeleton.topDone = true;
          workDone.onWorkDone();
        }
      });

      skeleton.bottomAtlas = new TextureAtlasParser(ImagePaths.bottomAtlasPath(true, look), new WorkDoneWithResultCallback() {
        @Override
        public final void onWorkDone(final boolean result) {
          skeleton.anyFailed |= !result;
          skeleton.bottomDone = true;
          workDone.onWorkDone();
        }
      });

      // The weapon atlas is always parsed, even for animations with no weapon part.
      skeleton.weaponAtlas = new TextureAtlasParser(ImagePaths.weaponsAtlasPath(true), new WorkDoneWithResultCallback() {
        @Override
        public final void onWorkDone(final boolean result) {
          skeleton.anyFailed |= !result;
          skeleton.weaponDone = true;
          workDone.onWorkDone();
        }
      });
    }

    @Override
    public final Class<Object> type() {
      // The parse result carries nothing, because all loaded state goes into the skeleton's
      // fields.
      return Object.class;
    }

    @Override
    public final boolean resultCacheable() {
      return false;
    }

    /**
     * Pull-parses a stored plist and remembers the text of the latest key element. A data element
     * under floatdata is Base64-decoded into floatData. Each string element under imageindex or
     * requiredimages is appended to its list, and the key stays active until the next key element.
     * The return value is an empty Object, and any exception propagates to the caller.
     */
    @Override
    public final Object parse(final String assetName, final InputStream stream) throws Exception {

      String key = null;

      try {
        final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setValidating(false);

        final XmlPullParser xpp = xmlPullParserFactory.newPullParser();
        // A null encoding lets the parser take the encoding from the stream and its XML
        // declaration.
        xpp.setInput(stream, null);

        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_DOCUMENT) {

          } else if (eventType == XmlPullParser.START_TAG) {
            final String name = xpp.getName();
            if (name.equals("key")) {
              // nextText reads through the end tag, so the following next() moves past this key
              // element.
              key = xpp.nextText();
            } else if (key != null && name.equals("data") && key.equals("floatdata")) {

              final String temp = xpp.nextText();
              floatData = Base64.decode(temp, Base64.DEFAULT);

            } else if (key != null && name.equals("string") && key.equals("imageindex")) {
              final String temp = xpp.nextText();
              imageNames.add(temp);
            } else if (key != null && name.equals("string") && key.equals("requiredimages")) {
              final String temp = xpp.nextText();
              requiredNames.add(temp);

            }
          }

          eventType = xpp.next();

        }

      } catch (final Exception e) {
        throw e;
      }
      return new Object();
    }
  }

  // Writes the int little-endian into floatData at the given byte offset
  private void writeInt(final int aNumber, final int position) {
    // Low byte first. Example: 0x01020304 written at position 4 puts 04, 03, 02, 01 into bytes 4
    // to 7. Using >> rather than >>> for the top byte yields the same byte after the cast.
    final byte[] bytes = new byte[4];
    bytes[0] = (byte) (aNumber);
    bytes[1] = (byte) (aNumber >>> 8);
    bytes[2] = (byte) (aNumber >>> 16);
    bytes[3] = (byte) (aNumber >> 24);

    floatData[position] = bytes[0];
    floatData[position + 1] = bytes[1];
    floatData[position + 2] = bytes[2];
    floatData[position + 3] = bytes[3];

  }

  private void writeFloat(final float aNumber, final int position) {
    // The IEEE 754 bit pattern is stored as an int. For example, 2.0f is 0x40000000, stored as 00
    // 00 00 40.
    final int floatBits = Float.floatToIntBits(aNumber);
    writeInt(floatBits, position);
  }

  // Layout: version, group count, quad count, texture coords of the first group, then the vertex
  // positions of each group's first quadCount quads
  private void writeBuffers(final Vector<Vector<float[]>> allVerts, final Vector<Vector<float[]>> allTexCoords) {
    float[] textureCoords = null;

    // Sizes come from group 0 and its first quad. Example: 3 frames of 10 quads with 12 position
    // floats and 8 coordinate floats give textureFloatCount 80 and (12*10*3 + 80 + 3) * 4 = 1772
    // bytes.
    final int quadGroups = allVerts.size();
    final int vertshorts = allVerts.get(0).get(0).length;
    final int textshorts = allTexCoords.get(0).get(0).length;
    final int quadCount = allVerts.get(0).size();
    final int textureCount = allTexCoords.get(0).size();
    final int paddingInfo = 3;

    final int textureFloatCount = textureCount * textshorts;
    final int totalFloatBytes = ((vertshorts * quadCount * quadGroups) + textureFloatCount + paddingInfo) * 4;
    floatData = new byte[totalFloatBytes];

    // The first header slot holds a float; the two counts after it are ints at bytes 4 and 8.
    float atlas = 2.0f;
    writeFloat(atlas, 0);
    writeInt(quadGroups, 4);
    writeInt(quadCount, 8);
    final int floatByteSize = 4;
    int byteCounter = 3 * floatByteSize;
    final int count = allVerts.get(0).size();
    // Texture coordinates come only from group 0, starting at byte 12. In the example, 80 floats
    // fill bytes 12 to 331.
    for (int i = 0; i < count; ++i) {
      textureCoords = allTexCoords.get(0).get(i);
      for (int k = 0; k < textureCoords.length; ++k, byteCounter += floatByteSize) {
        writeFloat(textureCoords[k], byteCounter);
      }
    }
    for (int i = 0; i < allVerts.size(); ++i) {
      // Each group takes quadCount quads, the stride the reader steps by, so a longer layer is cut
      // there and a shorter one leaves zeros.
      byteCounter = (paddingInfo + textureFloatCount + i * vertshorts * quadCount) * floatByteSize;
      for (int k = 0; k < allVerts.get(i).size() && k < quadCount; ++k) {
        for (int p = 0; p < allVerts.get(i).get(k).length; p++, byteCounter += floatByteSize) {
          writeFloat(allVerts.get(i).get(k)[p], byteCounter);
        }
      }
    }

  }

  /**
   * Reads the four corners from xyz triplets and transforms each one. It negates y, sets z to 0,
   * and emits the input's third, fourth, first and second corners in that order. Example: with an
   * identity matrix and zero translation, buildQuad corners (0,0), (10,0), (0,5), (10,5) come out
   * as (0,-5), (10,-5), (0,0), (10,0).
   */
  private float[] transformQuads(final float[] quadPositions, final float r, final float o, final float tx, final float ty, final float sx, final float sy) {
    final PointF rph = transformPoint(new PointF(quadPositions[0], quadPositions[1]), r, o, tx, ty, sx, sy);
    final PointF rpw = transformPoint(new PointF(quadPositions[3], quadPositions[4]), r, o, tx, ty, sx, sy);
    final PointF lph = transformPoint(new PointF(quadPositions[6], quadPositions[7]), r, o, tx, ty, sx, sy);
    final PointF lpw = transformPoint(new PointF(quadPositions[9], quadPositions[10]), r, o, tx, ty, sx, sy);

    final float[] newPos = new float[12];
    newPos[0] = lph.x;
    newPos[1] = -lph.y;
    newPos[2] = 0;
    newPos[3] = lpw.x;
    newPos[4] = -lpw.y;
    newPos[5] = 0;
    newPos[6] = rph.x;
    newPos[7] = -rph.y;
    newPos[8] = 0;
    newPos[9] = rpw.x;
    newPos[10] = -rpw.y;
    newPos[11] = 0;

    return newPos;
  }

  // Affine transform: rotation and alpha are the translation, tx, ty, sx, sy the 2x2 matrix
  private static PointF transformPoint(final PointF point, final float rotation, final float alpha, final float tx, final float ty, final float sx, final float sy) {
    PointF matrix = point;
    // Example: point (2,3) with tx 1, ty 0, sx 0, sy 1, rotation 5 and alpha 7 gives (7,10).
    float xf = matrix.x * tx + matrix.y * sx + rotation;
    float yf = matrix.x * ty + matrix.y * sy + alpha;
    matrix = new PointF(xf, yf);
    return matrix;
  }

  /**
   * forcePlayerModel always builds a new skeleton. Otherwise a live cached one whose buffer is
   * ready is handed back synchronously, and a missing, unfinished or collected one is rebuilt.
   */
  public static void getSkeleton(final String animName, final String variant, final LocalPlayerOutfit look, final boolean forceNew, final boolean forcePlayerModel,
      final AnimationBodyCallback callback) {
    if (forcePlayerModel) {
      new AnimationSkeleton(animName, variant, look, forceNew, callback);
    } else {
      // The key is the same animationFilePath used as resourceName, so a cached skeleton matches
      // only when all three arguments give the same path.
      final WeakReference<AnimationSkeleton> ref = sAnimationManager.get(ImagePaths.animationFilePath(animName, variant, look));

      final AnimationSkeleton result = ref == null ? null : ref.get();

      if (result != null && result.floatData != null) {
        callback.onAnimationSkeletonLoaded(result);
      } else {
        new AnimationSkeleton(animName, variant, look, forceNew, callback);
      }
    }
  }

  /**
   * Corners in order: (tx,ty), (tx+w,ty), (tx,ty+h), (tx+w,ty+h), each with z 0. Example: tx 2, ty
   * 1, width 10, height 4 gives 2,1,0, 12,1,0, 2,5,0, 12,5,0. Zero-sized bounds collapse all four
   * corners onto (tx,ty).
   */
  static float[] buildQuad(final float tx, final float ty, final NamedBounds crop) {
    // Build the quads
    final float[] quad = new float[] {
        //
        tx, ty, 0,
        //
        tx + crop.width, ty, 0,
        //
        tx, ty + crop.height, 0,
        //
        tx + crop.width, ty + crop.height, 0 };
    return quad;
  }

  /**
   * x values are divided by the parser's width and y values by its height. The four pairs are
   * left-bottom, right-bottom, left-top and right-top, where bottom means y plus height. Example:
   * bounds x 64, y 32, w 32, h 16 on a 256 by 128 atlas give 0.25,0.375, 0.375,0.375, 0.25,0.25,
   * 0.375,0.25. A zero atlas size gives infinite or NaN values, not an exception.
   */
  private static float[] computeUvs(final NamedBounds rect, final TextureAtlasParser atlasInfo) {
    final float atlasWidth = atlasInfo == null ? 1 : atlasInfo.height;
    final float atlasHeight = atlasInfo == null ? 1 : atlasInfo.width;

    // Convert the pixel bounds to normalized UV coords
    final float x0 = rect.x / atlasHeight;
    final float y0 = (rect.y + rect.height) / atlasWidth;
    final float x1 = (rect.x + rect.width) / atlasHeight;
    final float y1 = (rect.y + rect.height) / atlasWidth;
    final float x2 = rect.x / atlasHeight;
    final float y2 = rect.y / atlasWidth;
    final float x3 = (rect.x + rect.width) / atlasHeight;
    final float y3 = rect.y / atlasWidth;

    return new float[] { x0, y0, x1, y1, x2, y2, x3, y3 };
  }

}
