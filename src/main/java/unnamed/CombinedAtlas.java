/*
 * Packs a list of image files into one OpenGL texture whose sides start at 32 and double as
 * needed, then gives map parts texture coordinates and vertex quads. build loads every bitmap,
 * then grows the atlas until an AtlasNode tree takes all images. It creates a cleared texture,
 * uploads each bitmap at its node, stores per-path coordinates in texCoords and recycles the
 * bitmaps. updateVertices looks each MapPart up by baseName + gridSize + suffix, so those keys
 * must equal the image paths. The uploads rely on createTexture leaving the new texture bound.
 */
package unnamed;

import android.graphics.PointF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class CombinedAtlas {
    /**
     * Keyed by image path; each value holds four (u, v) corners.
     */
    public HashMap<String, FloatBuffer> texCoords      = new HashMap<String, FloatBuffer>();
    public int[]                        atlasTextureId = new int[1];

    public final Vector<AtlasImage> pendingTextures = new Vector<AtlasImage>();

    private final List<String> imagePaths;
    private int atlasWidth;
    private int atlasHeight;

    public CombinedAtlas(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    // Stops without building the atlas if any image fails to load.
    public void build(GL10 gl, List<MapPart> allParts) {
        // Reset first so that a failed load leaves 0 instead of an earlier atlas ID.
        this.atlasTextureId[0] = 0;
        this.pendingTextures.clear();
        for (String path : this.imagePaths) {
            AtlasImage image = new AtlasImage(path);
            if (image.loadBitmap()) {
                this.pendingTextures.add(image);
            } else {
                // The first failed load recycles the images loaded so far and stops; texCoords and
                // the parts keep their previous values.
                for (AtlasImage aImage : this.pendingTextures) {
                    aImage.recycleBitmap();
                }
                return;
            }
        }

        this.atlasWidth = 0;
        this.atlasHeight = 0;
        texCoords.clear();

        Vector<AtlasNode> nodeVector = new Vector<AtlasNode>();
        // Locals shadow the fields; the fields are updated on each attempt so the coordinate math
        // uses the final size.
        int atlasWidth = 32;
        int atlasHeight = 32;

        boolean allFit = false;
        while (!allFit) {
            nodeVector.removeAllElements();

            this.atlasWidth = atlasWidth;
            this.atlasHeight = atlasHeight;

            // Create a new root bin.
            AtlasNode bin = new AtlasNode(1, 1, atlasWidth - 2, atlasHeight - 2, null, null);

            // Insert each image into the bin.
            allFit = true;
            for (AtlasImage image : this.pendingTextures) {
                // Each attempt builds a fresh tree, so nodes from a failed attempt are discarded.
                AtlasNode node = bin.insert(image);
                if (node == null) {
                    allFit = false;
                } else {
                    node.occupied = true;
                    nodeVector.add(node);
                }
            }

            if (!allFit) {
                // Grows the shorter side, width first: 32x32, 64x32, 64x64, 128x64 and so on.
                if (atlasHeight < atlasWidth) {
                    atlasHeight *= 2;
                } else {
                    atlasWidth *= 2;
                }
            }
        }

        // Binds the new texture, which the uploads below write into.
        this.createTexture(gl, atlasWidth, atlasHeight);

        for (AtlasNode node : nodeVector) {
            // Normalized coordinates, for example x 1 and width 30 in a 64-wide atlas give u0 =
            // 1/64 ≈ 0.016 and u1 = 31/64 ≈ 0.484.
            float u0 = (float) node.x / this.atlasWidth;
            float u1 = (float) (node.x + node.nodeWidth) / this.atlasWidth;
            float v0 = (float) node.y / this.atlasHeight;
            float v1 = (float) (node.y + node.nodeHeight) / this.atlasHeight;
            // Corner order (u0,v0), (u1,v0), (u0,v1), (u1,v1), the same order as the vertex quad
            // in updateVertices.
            float[] vert = { u0, v0, u1, v0, u0, v1, u1, v1 };

            // OpenGL on Android reads direct buffers in native byte order; 8 floats × 4 bytes = 32
            // bytes.
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(vert.length << 2);
            byteBuf.order(ByteOrder.nativeOrder());
            FloatBuffer texBuf;
            texBuf = byteBuf.asFloatBuffer();
            texBuf.put(vert);
            texBuf.position(0);

            this.texCoords.put(node.name, texBuf);

            try {
                // A bitmap that cannot be uploaded is logged; its coordinates are kept.
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, node.x, node.y, node.texture.bitmap);
            } catch (IllegalArgumentException e) {
                Logger3.error("Map loading", "fail to load CDTextureAtlas  ", e);
            }
        }

        // After upload the texture holds its own copy, so the bitmaps are released.
        for (AtlasImage aImage : this.pendingTextures) {
            aImage.recycleBitmap();
        }

        this.updateVertices(allParts);
    }

    /*
     * Assigns each part its atlas texture coordinates and, when sizes are known,
     * builds its vertex buffer.
     */
    private void updateVertices(List<MapPart> allParts) {
        for (MapPart part : allParts) {
            String key = part.baseName + part.gridSize + part.suffix;

            part.texCoords = this.texCoords.get(key);
            part.texCoords.position(0);

            int width, height;
            // Without a size table a part gets texture coordinates but no vertices, and
            // verticesReady keeps its previous value.
            if (AssetSizeTable.getInstance().sizes != null) {
                width = AssetSizeTable.getInstance().getWidth(part.baseName + part.gridSize + part.suffix);
                height = AssetSizeTable.getInstance().getHeight(part.baseName + part.gridSize + part.suffix);
            } else {
                continue;
            }

            float scale = 1.33334f;

            PointF pt = ScreenCoords.isoToCartesian(
                part.gridPosition.x * ScreenCoords.HALF_GRID_SIZE,
                part.gridPosition.y * ScreenCoords.HALF_GRID_SIZE, 0.0f);

            int[] gridSize = ScreenCoords.parseGridSize(part.gridSize);
            // Shifts the left edge by w·s·(1 − 1/(g1/g0 + 1)) for width w and scale s. For
            // example, width 90 gives about 120 scaled, and equal grid values give 120/2 + x − 120
            // = x − 60, which centres the quad on the point.
            pt.x = (width * scale) / ((gridSize[1] / (float) gridSize[0]) + 1)
                + pt.x - (width * scale);

            // y is negated and the quad extends downward by the scaled height.
            float[] vert = {
                pt.x, -pt.y, 0.0f,
                pt.x + width * scale, -pt.y, 0.0f,
                pt.x, -pt.y - height * scale, 0.0f,
                width * scale + pt.x, -pt.y - height * scale, 0.0f
            };

            ByteBuffer byteBuf = ByteBuffer.allocateDirect(vert.length << 2);
            byteBuf.order(ByteOrder.nativeOrder());
            part.vertices = byteBuf.asFloatBuffer();
            part.vertices.put(vert);
            part.vertices.position(0);

            part.verticesReady = true;
        }
    }

    private void createTexture(GL10 gl, int atlasWidth, int atlasHeight) {

        // One 32x32 block of zeros (1024 ints).
        IntBuffer pixelBuf = IntBuffer.allocate(1024);

        // Generate a texture object
        gl.glGenTextures(1, this.atlasTextureId, 0);

        // When no name is generated, nothing is bound or allocated.
        if (this.atlasTextureId[0] == 0)
            return;

        // initialize the generated ID
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.atlasTextureId[0]);

        // Set the texture filtering and wrapping parameters
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, atlasWidth, atlasHeight,
            0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

        // Clear the texture in 32x32 blocks.
        for (int y = 0; y < atlasHeight; y += 32) {
            int height = atlasHeight - y;
            if (height >= 32) {
                height = 32;
            }
            for (int x = 0; x < atlasWidth; x += 32) {
                int width = atlasWidth - x;
                if (width >= 32) {
                    width = 32;
                }

                gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, x, y, width, height,
                        GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuf);
                pixelBuf.position(0);
            }
        }

    }
}
