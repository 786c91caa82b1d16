/*
 * Packs a list of tile images into one power-of-two GL texture and gives each ground tile its
 * texture coordinates. packTextures loads every image synchronously. generateBitmap then grows a
 * candidate atlas size until the KD-tree packer places all images. It creates and clears the GL
 * texture, uploads each bitmap at its node and stores a corner-coordinate buffer per image path.
 * arrangeGroundTiles then assigns those buffers to tiles by path, and loadGLTexture only binds the
 * name.
 */
package com.lorsarix.crimecity.game.model.animation;

import android.opengl.GLUtils;

import com.lorsarix.crimecity.game.model.graphics.CDGroundTile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Combines all of the tile images into a single texture
 * 
 */
public class CDTextureAtlas {
    private int mWidth;
    private int mHeight;

    /**
     * Coordinate buffers keyed by image path, rebuilt by each pack.
     */
    public HashMap<String, FloatBuffer> mCoordinates = new HashMap<String, FloatBuffer>();
    public int[] mName = new int[1];
    private final List<String> mImagePaths;
    /**
     * Images of the current pack; their sizes stay readable after packing even though their
     * bitmaps are recycled.
     */
    private Vector<AtlasComponent> mImageArray = new Vector<AtlasComponent>();

    public CDTextureAtlas(List<String> imagePaths) {
        mImagePaths = imagePaths;
    }

    public void packTextures(final GL10 gl, final List<CDGroundTile> groundTiles) {
        loadImagesIntoArray(gl, groundTiles);
    }

    /**
     * Loads every image path into memory, then combines them into a single texture
     * 
     * @param groundTiles
     *            tiles whose texture coordinates are set from the atlas
     */
    private void loadImagesIntoArray(final GL10 gl, final List<CDGroundTile> groundTiles) {
        // Reset first, so a failed load leaves name 0 to bind.
        mName[0] = 0;
        mImageArray.clear();
        for (String path : mImagePaths) {
            final AtlasComponent atlasComponent = new AtlasComponent(path);
            if (atlasComponent.load()) {
                mImageArray.add(atlasComponent);
            } else {
                // fail to load this texture, clear and stop
                for (AtlasComponent c : mImageArray) {
                    c.clear();
                }
                return;
            }
        }
        generateBitmap(gl, groundTiles);
    }

    private void generateBitmap(final GL10 gl, List<CDGroundTile> groundTiles) {
        mWidth = 0;
        mHeight = 0;
        mCoordinates.clear();

        boolean connected = false;
        // Starts at 32x32 and doubles the height when it is smaller than the width, otherwise the
        // width: 32x32, 64x32, 64x64, 128x64 and so on, until one pass places every image.
        int wWidth = 32;
        int wHeight = 32;

        Vector<CDKDTreeNode> nodesToDraw = new Vector<CDKDTreeNode>();
        // try to determine the smallest texture that we can possibly use
        while (!connected) {
            // Each attempt begins with an empty tree, discarding placements made at the size that
            // failed.
            nodesToDraw.removeAllElements();
            connected = true;

            mWidth = wWidth;
            mHeight = wHeight;

            // keep a 1px gap between textures
            final CDKDTreeNode root = new CDKDTreeNode(1, 1, wWidth - 2, wHeight - 2, null, null);
            for (final AtlasComponent component : mImageArray) {
                final CDKDTreeNode nodeToDraw = root.insertTexture(component);

                if (nodeToDraw == null) {
                    connected = false;
                }
                else {
                    // Marked occupied so later images in the same pass cannot land on this node.
                    nodeToDraw.mOccupied = true;
                    nodesToDraw.add(nodeToDraw);
                }
            }

            if (!connected) {
                if (wHeight < wWidth) {
                    // make the texture taller
                    wHeight *= 2;
                } else {
                    // make the texture wider
                    wWidth *= 2;
                }
            }
        }

        // The GL texture is created only once a size fits, and only at that final size.
        genTexture(gl, wWidth, wHeight);

        for (final CDKDTreeNode nodeToDraw : nodesToDraw) {
            // determine the texture coordinates for the image
            final float leftSide = (float) nodeToDraw.mX / (float) mWidth;
            // Each edge is a pixel position divided by the atlas size: a node at x=1 with width 30
            // in a 64-wide atlas gives 1/64=0.015625 on the left and 31/64=0.484375 on the right.
            final float rightSide = ((float) nodeToDraw.mX + nodeToDraw.mWidth) / (float) mWidth;
            final float topSide = (float) nodeToDraw.mY / (float) mHeight;
            final float bottomSide = ((float) nodeToDraw.mY + nodeToDraw.mHeight) / (float) mHeight;
            // Corners in the order top-left, top-right, bottom-left, bottom-right.
            final float[] coords =
            {
                    leftSide, topSide,
                    rightSide, topSide,
                    leftSide, bottomSide,
                    rightSide, bottomSide
            };

            // setup the floatbuffer then set the texture coordinates
            final ByteBuffer byteBuf = ByteBuffer.allocateDirect(coords.length * 4);
            // Direct buffer of 8 floats at 4 bytes each, in native byte order, rewound so reading
            // starts at the first corner.
            byteBuf.order(ByteOrder.nativeOrder());
            final FloatBuffer fb = byteBuf.asFloatBuffer();
            fb.put(coords);
            fb.position(0);
            // Keyed by the path stored in the node, so a tile must name its image with exactly the
            // same string.
            mCoordinates.put(nodeToDraw.mImageToDraw, fb);

            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, nodeToDraw.mX, nodeToDraw.mY, nodeToDraw.mComponent.mBitmap);
        }
        for (AtlasComponent c : mImageArray) {
            c.clear();
        }
        arrangeGroundTiles(groundTiles);
    }

    /**
     * Each tile's key is its path, image name and file type joined, looked up in mCoordinates; the
     * buffer is rewound before the tile sets its position.
     */
    public void arrangeGroundTiles(List<CDGroundTile> tiles) {
        for (CDGroundTile tile : tiles) {
            final String imagePath = tile.mPath + tile.mImageName + tile.mFileType;
            tile.mTextureBuffer = mCoordinates.get(imagePath);
            tile.mTextureBuffer.position(0);
            tile.setPosition();
        }
    }

    public void loadGLTexture(final GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
    }

    private void genTexture(final GL10 gl, final int width, final int height) {
        // 1024 zeroed ints cover one 32x32 RGBA block; atlas sizes start at 32 and only double, so
        // every block cleared here is full size.
        final IntBuffer clear = IntBuffer.allocate(1024);

        // create the texture for the atlas
        gl.glGenTextures(1, mName, 0);
        if (mName[0] == 0) {
            return;
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        final int tileGapSize = 32;
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);

        for (int y = 0; y < height; y += tileGapSize) {
            final int remainHeight = height - y;
            final int h;
            if (remainHeight < tileGapSize) {
                h = remainHeight;
            } else {
                h = tileGapSize;
            }
            for (int x = 0; x < width; x += tileGapSize) {
                final int remainWidth = width - x;
                final int w;
                if (remainWidth < tileGapSize) {
                    w = remainWidth;
                } else {
                    w = tileGapSize;
                }
                gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, clear);
                // Rewinds the clear buffer for the next block.
                clear.position(0);
            }
        }
    }
    
    /**
     * Linear search over the loaded images by exact path; returns 0 when no loaded image has that
     * path.
     */
    public int getBitmapWidthFromTextureAtlas(String imagePath)
    {
      int width = 0;
      for (AtlasComponent c : mImageArray) {
          if (imagePath.equals(c.mPath))
          {
            width = c.mWidth;
            break;
          }
      }
      return width;
    }

    /**
     * Same lookup as the width method, returning the height instead.
     */
    public int getBitmapHeightFromTextureAtlas(String imagePath)
    {
      int height = 0;
      for (AtlasComponent c : mImageArray) {
          if (imagePath.equals(c.mPath))
          {
            height = c.mHeight;
            break;
          }
      }
      return height;
    }
}
