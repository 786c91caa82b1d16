/*
 * Produces a character animation file for one animation type, variant and outfit. It first asks
 * the asset store for a cached copy and builds a new one only when none is available. A build
 * starts a layer classifier and texture atlas parsers for body, hair, top, bottom and weapons;
 * each completion callback sets its own flag, and whichever finishes last runs the step that turns
 * the classifier's frames into textured quads. Every body part yields two quads: one from the body
 * atlas, and one from the atlas of the outfit piece that covers it. Each quad is placed by the
 * part's per-frame transform, then packed into a little-endian float blob that is handed to the
 * caller and written back to the store as plist-style XML.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Base64;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.common.callbacks.TaskObserver;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.callbacks.WorkDoneWithResultCallback;
import jp.talveren.rpgplus.common.ui.animation.AniBody;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

/**
 * One instance holds the state of a single build: the parameters from buildAnimation, the parsers,
 * the load flags and the output lists. The lists and flags are never cleared here, so each build
 * expects a fresh instance.
 */
public class AnimationBuilder implements AssetConsumer {
    static final String TAG = AnimationBuilder.class.getSimpleName();
    private AniBody.AniBodyCallback callback;
    private String type;
    private String variant;
    LayerClassifier classifier;
    private LocalPlayerOutfit outfit;
    private boolean persistent;
    /**
     * Packed layer data written by buildFloatData; it stays null until packing succeeds, and
     * buildAniXml returns null while it is null.
     */
    public byte[] floatData = null;
    public String aniPath;
    /**
	 * the minimum number of layers the classifier must yield before the
	 * animation is built.
	 */
    public int layerCount;
    /**
     * Atlas image paths appended by buildLayers, one per atlas lookup, so the same path repeats
     * for many parts; they are written out as the imageindex array.
     */
    public Vector<String> imageIndexes = new Vector<String>();
    /**
     * Paths of the atlases this animation needs, filled in onAssetUnavailable before loading
     * starts; the hair atlas is left out when the outfit has no hair.
     */
    public Vector<String> requiredImages = new Vector<String>();
    TextureAtlasParser bodyAtlas;
    TextureAtlasParser hairAtlas;
    TextureAtlasParser topAtlas;
    TextureAtlasParser bottomAtlas;
    TextureAtlasParser weaponsAtlas;
    String animationName;

    /**
     * One flag per loader, set by its completion callback; the build step runs only once all six
     * are true, and hairLoaded is set directly when the outfit has no hair.
     */
    boolean flashLoaded;
    boolean bodyLoaded;
    boolean topLoaded;
    boolean bottomLoaded;
    boolean hairLoaded;
    boolean weaponLoaded;
    /**
     * Set once any loader reports false and never cleared, which makes the build hand null to the
     * callback.
     */
    boolean failed;

    /**
     * Runs after every loader has finished. Part names come from frame 0 of the classifier; for
     * each one it stores a base quad under the part name and a covering quad under C plus the part
     * name. It then transforms both quads by every frame's part transform and packs the result
     * with buildFloatData.
     */
    static void buildLayers(AnimationBuilder builder, String type, String variant, LocalPlayerOutfit outfit) {
        HashMap<String, float[]> vertexMap = new HashMap<String, float[]>();
        HashMap<String, float[]> uvMap = new HashMap<String, float[]>();
        Vector<Vector<float[]>> layerVerts = new Vector<Vector<float[]>>();
        Vector<Vector<float[]>> layerUvs = new Vector<Vector<float[]>>();

        OutfitOption body = outfit.body;
        OutfitOption hair = outfit.hair;
        OutfitOption top = outfit.top;
        OutfitOption bottom = outfit.bottom;

        // Empty option strings mean no per-part offsets, since splitting an empty string gives one
        // empty token and fails the length check below.
        String bodyOptions = "";
        String hairOptions = "";
        String topOptions = "";
        String bottomOptions = "";

        if (body != null) {
            bodyOptions = body.mAssetData;
        }
        if (hair != null) {
            // A hair named null or Female_null, in any case, counts as no hair and contributes no
            // offsets.
            if (!hair.mName.equalsIgnoreCase("null") && !hair.mName.equalsIgnoreCase("Female_null")) {
                hairOptions = hair.mAssetData;
            }
        }
        if (top != null) {
            topOptions = top.mAssetData;
        }
        if (bottom != null) {
            bottomOptions = bottom.mAssetData;
        }

        // build vertex lists
        for (BodyPartTransform part : builder.classifier.frames.get(0)) {
            // Offsets in pixels added to the quad corners; they stay 0 unless a weapon rule or an
            // option entry sets them.
            float xOfs;
            float yOfs;

            // some of the weapons require offset positioning to look right
            if (part.partName.equals("Weapon")) {
                NamedBounds image;
                // Checks run in order and the first substring match wins. Example: type
                // AttackShoot with variant 2 looks up Gun_2 with offsets (-14.05, -6.6); an image
                // 40 wide and 10 high then gets corners (-14.05,-6.6), (25.95,-6.6), (-14.05,3.4)
                // and (25.95,3.4).
                if (type.contains("Bat")) {
                    image = builder.weaponsAtlas.images.get(("Bat_" + variant));
                    xOfs = 8.95f;
                    yOfs = 1.9f;
                } else if (type.contains("Shotgun")) {
                    image = builder.weaponsAtlas.images.get(("Shotgun_" + variant));
                    // Only the shotgun's offsets depend on gender.
                    if (outfit.gender.equals(Gender.FEMALE)) {
                        xOfs = -36.6f;
                        yOfs = -8.55f;
                    } else {
                        xOfs = 0f;
                        yOfs = 3.9f;
                    }
                } else if (type.contains("Knife")) {
                    image = builder.weaponsAtlas.images.get(("Knife_" + variant));
                    xOfs = 0f;
                    yOfs = 0f;
                } else if (type.contains("TwoGunShoot") || type.contains("AttackShoot")) {
                    image = builder.weaponsAtlas.images.get(("Gun_" + variant));
                    xOfs = -14.05f;
                    yOfs = -6.6f;
                } else {
                    image = null;
                    xOfs = 0f;
                    yOfs = 0f;
                }
                // A type that matches no weapon, or a name missing from the weapons atlas, falls
                // back to a default NamedBounds, so a Weapon part still gets both map entries.
                if (image == null) {
                    image = new NamedBounds();
                }
                builder.imageIndexes.add("images/weapons/atlas/weapons.png");

                float[] vertices = quadVertices(xOfs, yOfs, image);
                float[] uv = textureCoords(image, builder.weaponsAtlas);
                vertexMap.put(part.partName, vertices);
                uvMap.put(part.partName, uv);
            } else {
                NamedBounds image = builder.bodyAtlas.images.get((part.partName + "_" + variant));
                if (image == null) {
                    image = new NamedBounds();
                    image.width = 0;
                    image.height = 0;
                    image.x = 0;
                    image.y = 0;
                }
                String bigImagePath = ImagePaths.bodyAtlasPath(false, outfit);
                builder.imageIndexes.add(bigImagePath);
                xOfs = 0f;
                yOfs = 0f;
                // Options are read as groups of four comma-separated tokens: key, x offset, y
                // offset and a fourth that this code ignores. The loop stops before an incomplete
                // trailing group, and a later matching group overrides an earlier one. Example:
                // Head_1,2.5,-1,0 with key Head_1 gives xOfs 2.5 and yOfs -1. A non-numeric offset
                // throws NumberFormatException, which nothing here catches.
                String[] opts = Pattern.compile(",").split(bodyOptions);
                if (opts.length > 2) {
                    String key = (part.partName + "_" + variant);
                    for (int i = 0; i < opts.length - 3; i += 4) {
                        if (opts[i].equals(key)) {
                            xOfs = Float.parseFloat(opts[i + 1]);
                            yOfs = Float.parseFloat(opts[i + 2]);
                        }
                    }
                }
                float[] vertices = quadVertices(xOfs, yOfs, image);
                float[] uv = textureCoords(image, builder.bodyAtlas);
                vertexMap.put(part.partName, vertices);
                uvMap.put(part.partName, uv);
            }


            builder.bodyAtlas.images.get((part.partName + "_" + variant));
            NamedBounds custom;
            TextureAtlasParser customAtlas;
            String opt;
            // Picks the atlas that covers this part. Hair comes from the hair atlas when the
            // outfit has hair, the listed upper-body parts from the top atlas, and the leg parts,
            // Hip and Head from the bottom atlas. Anything else comes from the body atlas,
            // including Weapon and Hair on a hairless outfit. hairAtlas is built only for outfits
            // with hair, which this condition mirrors.
            if (part.partName.equals("Hair") && !(outfit.getHairName().equalsIgnoreCase("null") || outfit.getHairName().equalsIgnoreCase("Female_null"))) {
                String hairImagePath = ImagePaths.hairAtlasPath(false, outfit);
                builder.imageIndexes.add(hairImagePath);
                custom = builder.hairAtlas.images.get((part.partName + "_" + variant));
                customAtlas = builder.hairAtlas;
                opt = hairOptions;
            } else if (part.partName.equals("Torso") || part.partName.equals("LeftHand") || part.partName.equals("LeftArm") ||
                    part.partName.equals("LeftHair") || part.partName.equals("LeftShoulder") || part.partName.equals("RightHand") ||
                    part.partName.equals("RightShoulder") || part.partName.equals("RightArm")) {
                String topImagePath = ImagePaths.topAtlasPath(false, outfit);
                builder.imageIndexes.add(topImagePath);
                custom = builder.topAtlas.images.get((part.partName + "_" + variant));
                customAtlas = builder.topAtlas;
                opt = topOptions;
            } else if (part.partName.equals("LeftFoot") || part.partName.equals("LeftLeg") || part.partName.equals("LeftThigh") ||
                    part.partName.equals("Hip") || part.partName.equals("Head") || part.partName.equals("RightFoot") ||
                    part.partName.equals("RightLeg") || part.partName.equals("RightThigh")) {
                String bottomImagePath = ImagePaths.bottomAtlasPath(false, outfit);
                builder.imageIndexes.add(bottomImagePath);
                custom = builder.bottomAtlas.images.get((part.partName + "_" + variant));
                customAtlas = builder.bottomAtlas;
                opt = bottomOptions;

            } else {
                String bodyImagePath = ImagePaths.bodyAtlasPath(false, outfit);
                builder.imageIndexes.add(bodyImagePath);
                custom = builder.bodyAtlas.images.get((part.partName + "_" + variant));
                customAtlas = builder.bodyAtlas;
                opt = bodyOptions;
            }

            // A name missing from the chosen atlas becomes a zero-size quad at the offsets, so
            // every part still has both map entries.
            if (custom == null) {
                custom = new NamedBounds();
                custom.width = 0;
                custom.height = 0;
                custom.x = 0;
                custom.y = 0;
            }

            xOfs = 0f;
            yOfs = 0f;
            // Same four-token parse as for the base quad, but over the chosen piece's option
            // string, so a covering piece carries its own offsets.
            String[] opts = Pattern.compile(",").split(opt);
            if (opts.length > 2) {
                String key = (part.partName + "_" + variant);
                for (int i = 0; i < opts.length - 3; i += 4) {
                    if (opts[i].equals(key)) {
                        xOfs = Float.parseFloat(opts[i + 1]);
                        yOfs = Float.parseFloat(opts[i + 2]);
                    }
                }
            }

            float[] vertices = quadVertices(xOfs, yOfs, custom);
            float[] uv = textureCoords(custom, customAtlas);
            // The C prefix keeps the covering quad apart from the base quad of the same part in
            // both maps.
            vertexMap.put("C" + (part.partName), vertices);
            uvMap.put("C" + (part.partName), uv);
        }
        // transform vertices for each layer
        for (int m = 0; m < builder.classifier.frames.size(); m++) {
            // One pair of vectors per frame; each pair becomes one layer in the float data.
            Vector<float[]> pvert = new Vector<float[]>();
            Vector<float[]> puv = new Vector<float[]>();
            Vector<BodyPartTransform> parts = builder.classifier.frames.get(m);
            for (int i = 0; i < parts.size(); i++) {
                BodyPartTransform part = parts.get(i);
                String partName = part.partName;
                // Frame 0 fills both entries for each of its parts, so this test only drops parts
                // that frame 0 lacks, which leaves that layer with fewer quads.
                if (vertexMap.get(partName) != null &&
                        vertexMap.get("C" + partName) != null &&
                        uvMap.get(partName) != null && uvMap.get("C" + partName) != null) {
                    // normalVerts receives the base quad's 8 UV floats and customVerts its 12
                    // vertex floats; finalVerts and finalCustomVerts below do the same for the
                    // covering quad. The copies give each frame its own UV arrays instead of
                    // sharing the arrays held in the maps.
                    float[] normalVerts = new float[8];
                    float[] customVerts = new float[12];

                    float[] tempNormalVerts = vertexMap.get(partName);
                    float[] tempNormalUVs = uvMap.get(partName);

                    for (int a = 0; a < normalVerts.length; a++)
                        normalVerts[a] = tempNormalUVs[a];
                    for (int a = 0; a < customVerts.length; a++)
                        customVerts[a] = tempNormalVerts[a];

                    float[] valueVerts = vertexMap.get(("C" + partName));
                    float[] valueUVs = uvMap.get((("C" + partName)));
                    float[] finalVerts = new float[8];
                    float[] finalCustomVerts = new float[12];

                    for (int a = 0; a < finalVerts.length; a++)
                        finalVerts[a] = valueUVs[a];
                    for (int a = 0; a < finalCustomVerts.length; a++)
                        finalCustomVerts[a] = valueVerts[a];

                    // transform both the vertices and the custom vertices
                    float[] quad = builder.transformQuad(customVerts, part.rotation, part.alpha, part.x, part.y, part.scaleX, part.scaleY);
                    // The part's fields fill transformQuad's parameters in order: rotation and
                    // alpha land in ox and oy, which are added as offsets, and x, y, scaleX and
                    // scaleY become the matrix terms xx, xy, yx and yy.
                    float[] custom = builder.transformQuad(finalCustomVerts, part.rotation, part.alpha, part.x, part.y, part.scaleX, part.scaleY);

                    // add the vertex data for the part
                    pvert.add(quad);
                    // Vertices and UVs are added in step, base quad then covering quad, so index k
                    // of pvert pairs with index k of puv and each part adds two quads.
                    puv.add(normalVerts);
                    pvert.add(custom);
                    puv.add(finalVerts);
                }
            }
            // add all of this layers vertex arrays to the main vertex array for the animation
            layerVerts.add(pvert);
            layerUvs.add(puv);
        }

        try {
            builder.buildFloatData(layerVerts, layerUvs);
        } catch (OutOfMemoryError e) {
            // out of memory: the float data is left unbuilt
        }
    }

    /**
     * Serialises the build as plist-style XML. floatdata holds the packed bytes in Base64, a
     * resource element holds aniPath, and then come the imageindex array, the animation name and
     * the requiredimages array. Values are appended as they are. Returns null when floatData has
     * not been built.
     */
    static String buildAniXml(AnimationBuilder builder) {

        if (builder.floatData == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        // Base64.DEFAULT wraps lines and ends with a newline, which puts the closing data tag on
        // its own line.
        String base64x = Base64.encodeToString(builder.floatData, Base64.DEFAULT);
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append(" <!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n")
                .append("<plist version=\"1.0\">\n")
                .append("<dict>\n")
                .append("\t<key>floatdata</key>\n")
                .append("\t<data>\n")
                .append(base64x)
                .append("\t</data>\n")
                .append("\t<resource>\n")
                .append(builder.aniPath)
                .append("\t</resource>\n")
                .append("\t<key>imageindex</key>\n")
                .append("\t<array>\n");
        for (int i = 0; i < builder.imageIndexes.size(); i++) {
            out.append("\t\t<string>")
                    .append(builder.imageIndexes.get(i))
                    .append("</string>\n");
        }
        out.append("\t</array>\n")
                .append("\t<key>name</key>\n")
                .append("\t<string>")
                .append(builder.animationName)
                .append("</string>\n")
                .append("\t<key>requiredimages</key>\n")
                .append("\t<array>\n");
        for (int i = 0; i < builder.requiredImages.size(); i++) {
            out.append("\t\t<string>")
                    .append(builder.requiredImages.get(i))
                    .append("</string>\n");
        }
        out.append("\t</array>\n")
                .append("</dict>\n")
                .append("</plist>\n");
        return out.toString();
    }

    /**
     * Cache hit: the store found a file at aniPath and parsed it with the AssetIndexParser given
     * in buildAnimation, so the result goes straight to the caller without building anything.
     */
    @Override
    public void onAssetLoaded(String id, Object asset) {
        AssetIndexParser ani = (AssetIndexParser) asset;
        callback.onAniFileLoaded(ani);
    }

    /**
     * Stores the float's IEEE 754 bits as an int; 2f has bits 0x40000000 and is written as 00 00
     * 00 40.
     */
    private void writeFloat(float value, int index) {
        writeInt(Float.floatToIntBits(value), index);
    }

    /**
     * Writes four bytes at index, least significant first, so index plus 3 must lie inside
     * floatData. Example: 1 becomes 01 00 00 00.
     */
    private void writeInt(int value, int index) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value);
        bytes[1] = (byte) (value >>> 8);
        bytes[2] = (byte) (value >>> 16);
        // After the cast to byte, the signed shift gives the same top byte as >>> would.
        bytes[3] = (byte) (value >> 24);
        floatData[index] = bytes[0];
        floatData[index + 1] = bytes[1];
        floatData[index + 2] = bytes[2];
        floatData[index + 3] = bytes[3];
    }

    /**
     * Layout, in 4-byte little-endian words: version 2.0 as a float, the layer count, the quad
     * count of layer 0, the UV floats of layer 0, then the vertex floats of every layer. Each layer
     * takes as many quads as layer 0, the stride the readers step by, so a longer layer is cut
     * there and a shorter one leaves zeros; for 2 layers of 4 quads that is 3 + 8*4 + 12*2*4 = 131
     * words, or 524 bytes. An empty layer 0 throws on get(0).
     */
    private void buildFloatData(Vector<Vector<float[]>> layerVerts, Vector<Vector<float[]>> layerUvs) {
        int layers = layerVerts.size();
        Vector<float[]> layerVert = layerVerts.get(0);
        Vector<float[]> layerUv = layerUvs.get(0);

        int layerVertSize = layerVert.size();
        int layerUVSize = layerUv.size();
        // Three header words plus the UV floats of layer 0, 8 per quad.
        int topSize = 3 + ((layerUv.get(0).length) * layerUVSize);
        int layerVertsSize = layerVerts.size();
        int margin = layerVerts.get(0).size();
        int adjusted = layerVertsSize * margin;
        // Total words: header and UVs plus 12 vertex floats for each quad slot of every layer; the
        // byte array is four times this.
        int finalt = topSize + (((layerVert.get(0).length) * adjusted));

        int offset = 0;
        floatData = new byte[finalt * 4];
        // version number
        writeFloat(2f, offset);
        offset += 4;

        // layers
        writeInt(layers, offset);
        offset += 4;

        // num vertices array
        writeInt(layerVertSize, offset);
        offset += 4;

        // UVs are indexed by the vertex count; buildLayers fills the two vectors in pairs, so
        // their sizes match.
        for (int n = 0; n < layerVertSize; n++) {
            for (float i : layerUv.get(n)) {
                writeFloat(i, offset);
                offset += 4;
            }
        }
        int layerStart = offset;
        for (Vector<float[]> floats : layerVerts) {
            // Each layer restarts at its own fixed slot, so a layer with fewer quads cannot shift
            // the layers after it.
            offset = layerStart;
            for (float[] floatList : floats.subList(0, Math.min(floats.size(), layerVertSize))) {
                for (float f : floatList) {
                    writeFloat(f, offset);
                    offset += 4;
                }
            }
            layerStart += layerVert.get(0).length * layerVertSize * 4;
        }
    }


    /**
     * Entry point. It stores the parameters for the later callbacks, then asks the store for an
     * existing file at aniPath. The store answers through onAssetLoaded on a hit, or otherwise
     * through onAssetUnavailable, which builds the file. outfit must be non-null, since its names
     * are read here.
     */
    public final void buildAnimation(String type, final String variant, final LocalPlayerOutfit outfit, final boolean persistent, final AniBody.AniBodyCallback callback) {
        this.type = type;
        this.variant = variant;
        this.outfit = outfit;
        this.persistent = persistent;
        this.callback = callback;

        // if we already have this asset, return it from storage!
        aniPath = ImagePaths.animationFilePath(type, variant, outfit);
        // The name joins type, variant, player name and the body, hair, top and bottom names with
        // underscores, in that order.
        animationName = type + "_" + variant + "_" + outfit.getPlayerName() + "_" + outfit.getBodyName() + "_" + outfit.getHairName() + "_" + outfit.getTopName() + "_" + outfit.getBottomName();
        Game.getAssetStore().retrieveAsset(aniPath, new AssetIndexParser(), this);

    }

    /**
     * Returns four (u, v) pairs, each pixel edge of the image divided by the atlas width or
     * height. The first two pairs use the y + height edge and the last two the y edge, left before
     * right, which lines up with the corner order transformQuad writes.
     */
    private static float[] textureCoords(NamedBounds image, TextureAtlasParser atlasInfo) {
        float[] vertices = new float[2 * 4];
        vertices[0] = image.x / atlasInfo.width;
        vertices[1] = (image.y + image.height) / atlasInfo.height;

        vertices[2] = (image.x + image.width) / atlasInfo.width;
        vertices[3] = (image.y + image.height) / atlasInfo.height;

        vertices[4] = image.x / atlasInfo.width;
        vertices[5] = image.y / atlasInfo.height;

        vertices[6] = (image.x + image.width) / atlasInfo.width;
        vertices[7] = image.y / atlasInfo.height;

        return vertices;
    }

    /**
     * Four corners of an image-sized rectangle shifted by the offsets, as x, y, z triples with z
     * 0. They run (0,0), (w,0), (0,h), (w,h) relative to the offset.
     */
    private static float[] quadVertices(float xOfs, float yOfs, NamedBounds image) {
        float[] vertices = new float[3 * 4];
        short i = 0;
        vertices[i++] = xOfs;
        vertices[i++] = yOfs;
        vertices[i++] = 0;

        vertices[i++] = image.width + xOfs;
        vertices[i++] = yOfs;
        vertices[i++] = 0;

        vertices[i++] = xOfs;
        vertices[i++] = image.height + yOfs;
        vertices[i++] = 0;

        vertices[i++] = image.width + xOfs;
        vertices[i++] = image.height + yOfs;
        vertices[i++] = 0;

        return vertices;
    }

    /**
     * Maps the x and y of each corner through transformPoint, negates y and writes the corners
     * back as p3, p4, p1, p2, so the height side comes first. Example: a 10 by 20 quad with ox =
     * oy = 0, xx = yy = 1 and xy = yx = 0 becomes (0,-20), (10,-20), (0,0), (10,0), each with z 0.
     */
    private float[] transformQuad(float[] coords, float ox, float oy, float xx, float xy, float yx, float yy) {
        PointF p1 = new PointF(coords[0], coords[1]);
        p1 = transformPoint(p1, ox, oy, xx, xy, yx, yy);
        PointF p2 = new PointF(coords[3], coords[4]);
        p2 = transformPoint(p2, ox, oy, xx, xy, yx, yy);
        PointF p3 = new PointF(coords[6], coords[7]);
        p3 = transformPoint(p3, ox, oy, xx, xy, yx, yy);
        PointF p4 = new PointF(coords[9], coords[10]);
        p4 = transformPoint(p4, ox, oy, xx, xy, yx, yy);

        float[] newCoords = new float[12];
        newCoords[6] = p1.x;
        newCoords[7] = -p1.y;
        newCoords[8] = 0;

        newCoords[9] = p2.x;
        newCoords[10] = -p2.y;
        newCoords[11] = 0;

        newCoords[0] = p3.x;
        newCoords[1] = -p3.y;
        newCoords[2] = 0;

        newCoords[3] = p4.x;
        newCoords[4] = -p4.y;
        newCoords[5] = 0;

        return newCoords;
    }

    // the affine matrix transformation of a point
    private static PointF transformPoint(PointF point, float ox, float oy, float xx, float xy, float yx, float yy) {
        // x' = x*xx + y*yx + ox and y' = x*xy + y*yy + oy; for example, (2, 3) with xx = 2, yy =
        // 1, xy = yx = 0 and offset (5, 0) gives (9, 3).
        float x = point.x * xx + point.y * yx + ox;
        float y = point.x * xy + point.y * yy + oy;
        return new PointF(x, y);
    }

    /**
     * Cache miss: builds the animation. It records the required atlases, then starts the
     * classifier and the atlas loaders, and done runs once all six load flags are true. On success
     * the built data reaches the callback after the store attempt ends, however that attempt turns
     * out. On a load failure or too few frames the callback gets null.
     */
    @Override
    public void onAssetUnavailable(String id) {

        // Snapshots of the fields read inside done, so the build uses the values present when it
        // started.
        final String finalType = type;
        final String finalVariant = variant;
        final LocalPlayerOutfit outfit = this.outfit;
        final boolean persistent = this.persistent;
        final AniBody.AniBodyCallback callback = this.callback;

        final WorkDoneCallback done = new WorkDoneCallback() {
            @Override
            public void onWorkDone() {
                final AssetIndexParser ani;
                // A null classifier, no frames, or fewer than layerCount frames counts as failure,
                // just like a false result from any loader.
                if (failed ||
                        (classifier == null || classifier.frames.isEmpty() || classifier.frames.size() < layerCount)) {
                    ani = null;
                    callback.onAniFileLoaded(ani);
                    return;
                }

                AnimationBuilder.buildLayers(AnimationBuilder.this, finalType, finalVariant, outfit);

                ani = new AssetIndexParser(floatData, imageIndexes, requiredImages);

                try {
                    // Storing caches the file for the next buildAnimation; both outcomes hand the
                    // built data to the caller, so a failed write only loses the cache.
                    Game.getAssetStore().storeText(aniPath, buildAniXml(AnimationBuilder.this), new TaskObserver() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onAniFileLoaded(ani);
                        }

                        @Override
                        public void onSucceeded(String name) {
                            callback.onAniFileLoaded(ani);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // the ani file is not stored; hand over the parsed data directly
                    callback.onAniFileLoaded(ani);
                }
            }
        };

        // Listed before loading starts, so the paths are in place when done builds the result.
        requiredImages.add(ImagePaths.bodyAtlasPath(false, outfit));

        // The hair atlas is required only when the hair name is neither null nor Female_null,
        // ignoring case; the same test decides below whether the hair atlas is loaded.
        if (!outfit.getHairName().toLowerCase().equalsIgnoreCase("null") && !outfit.getHairName().equalsIgnoreCase("Female_null")) {
            requiredImages.add(ImagePaths.hairAtlasPath(false, outfit));
        }
        requiredImages.add(ImagePaths.topAtlasPath(false, outfit));
        requiredImages.add(ImagePaths.bottomAtlasPath(false, outfit));
        requiredImages.add(ImagePaths.weaponsAtlasPath(false));

        // layer data of the animation
        classifier = new LayerClassifier(ImagePaths.animationXmlPath(finalType, finalVariant, outfit),
                new WorkDoneWithResultCallback() {
                    // Each callback ORs in its own failure without short-circuit and then sets its
                    // flag; all six run the same check, so the last one to finish starts done.
                    @Override
                    public void onWorkDone(boolean res) {
                        failed = !res | failed;
                        flashLoaded = true;
                        if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                            done.onWorkDone();
                        }
                    }
                }
        );

        // body part atlas for the outfit
        bodyAtlas = new TextureAtlasParser(ImagePaths.bodyAtlasPath(true, outfit),
                new WorkDoneWithResultCallback() {
                    @Override
                    public void onWorkDone(boolean res) {
                        failed = !res | failed;
                        bodyLoaded = true;
                        if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                            done.onWorkDone();
                        }
                    }
                });

        // No hair: the hair loader is skipped, hairAtlas stays null and hairLoaded is set at once.
        // buildLayers reads hairAtlas only for an outfit with hair, so the null is never used.
        if (!(!outfit.getHairName().toLowerCase().equalsIgnoreCase("null") && !outfit.getHairName().equalsIgnoreCase("Female_null"))) {
                hairLoaded = true;
                if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                    done.onWorkDone();
                }
        } else {
            // hair atlas for the outfit's hair selection
            hairAtlas = new TextureAtlasParser(ImagePaths.hairAtlasPath(true, outfit),
                    new WorkDoneWithResultCallback() {
                        @Override
                        public void onWorkDone(boolean res) {
                            failed = !res | failed;
                            hairLoaded = true;
                            if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                                done.onWorkDone();
                            }
                        }
                    });
        }

        // top atlas for the outfit's top selection
        topAtlas = new TextureAtlasParser(ImagePaths.topAtlasPath(true, outfit),
                new WorkDoneWithResultCallback() {
                    @Override
                    public void onWorkDone(boolean res) {
                        failed = !res | failed;
                        topLoaded = true;
                        if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                            done.onWorkDone();
                        }
                    }
                });
        // bottom atlas for the outfit's bottom selection
        bottomAtlas = new TextureAtlasParser(ImagePaths.bottomAtlasPath(true, outfit),
                new WorkDoneWithResultCallback() {
                    @Override
                    public void onWorkDone(boolean res) {
                        failed = !res | failed;
                        bottomLoaded = true;
                        if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                            done.onWorkDone();
                        }
                    }
                });

        // weapons atlas
        weaponsAtlas = new TextureAtlasParser(ImagePaths.weaponsAtlasPath(true),
                new WorkDoneWithResultCallback() {
                    @Override
                    public void onWorkDone(boolean res) {
                        failed = !res | failed;
                        weaponLoaded = true;
                        if (flashLoaded && bodyLoaded && hairLoaded && topLoaded && bottomLoaded && weaponLoaded) {
                            done.onWorkDone();
                        }
                    }
                });
    }
}
