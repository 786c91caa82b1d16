package com.lorsarix.crimecity.game.model.animation;

import java.util.Vector;

/**
 * Node of a binary space partition used to pack rectangles; a leaf is free space, and once split,
 * an inner node has exactly two children.
 */
public class CDKDTreeNode {

    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
    public String mImageToDraw;
    public AtlasComponent mComponent;
    public boolean mOccupied = false;

    private Vector<CDKDTreeNode> mChildren = new Vector<CDKDTreeNode>();

    public CDKDTreeNode(int x, int y, int width, int height, String image, AtlasComponent component) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mImageToDraw = image;
        mComponent = component;
    }

    /**
     * Returns the leaf that now holds the image, or null when no free leaf is large enough. The
     * caller must mark the returned node occupied, since this method never does.
     */
    public CDKDTreeNode insertTexture(AtlasComponent image) {
        CDKDTreeNode nodeToDraw = null;

        if (!mChildren.isEmpty()) {
            // the node may no longer be a leaf node, so descend into the children looking for empty spaces to place the new texture
            nodeToDraw = mChildren.firstElement().insertTexture(image);
            if (nodeToDraw == null) {
                nodeToDraw = mChildren.elementAt(1).insertTexture(image);
            }
        } else {
            // make sure the node is free and large enough to draw the image
            if (!mOccupied && image.mWidth <= mWidth && image.mHeight <= mHeight) {

                int wWidthRemaining = mWidth - image.mWidth;
                int wHeightRemaining = mHeight - image.mHeight;

                // if the texture exactly fits this leaf just draw it, otherwise we need to partition this leaf
                if (image.mWidth == mWidth && image.mHeight == mHeight && image.mPath.equals(mImageToDraw)) {
                    nodeToDraw = this;
                } else {
                    // determine what direction to split the leaf
                    if (wWidthRemaining > wHeightRemaining) {
                        // split horizontally
                        mChildren.add(new CDKDTreeNode(mX,
                                mY,
                                image.mWidth,
                                mHeight,
                                image.mPath,
                                image));
                        // The extra 1 leaves a 1px gap between neighbours; the remaining size can
                        // become 0 or negative, and such a leaf accepts nothing later.
                        mChildren.add(new CDKDTreeNode(mX + image.mWidth + 1,
                                mY,
                                mWidth - image.mWidth - 1,
                                mHeight,
                                image.mPath,
                                image));
                    } else {
                        // split vertically
                        mChildren.add(new CDKDTreeNode(mX,
                                mY,
                                mWidth,
                                image.mHeight,
                                image.mPath,
                                image));
                        mChildren.add(new CDKDTreeNode(mX,
                                mY + image.mHeight + 1,
                                mWidth,
                                mHeight - image.mHeight - 1,
                                image.mPath,
                                image));
                    }

                    // The first child is exactly the image's size on one axis, so this recursion
                    // splits once more and then matches exactly.
                    nodeToDraw = mChildren.firstElement().insertTexture(image);
                }
            }
        }

        return nodeToDraw;
    }
}
