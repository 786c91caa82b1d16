/*
 * A node of a binary-tree rectangle packer for atlases. Each node is a rectangle; a leaf is free
 * or occupied, and a split node has two children covering its area with a 1-pixel gap between
 * them. insert descends into the first child, then the second, and splits a free leaf until one
 * matches the image exactly.
 */
package unnamed;

import java.util.Vector;

/**
 * A node in the TextureAtlas bin.
 */
public final class AtlasNode {
    public String name;
    public AtlasImage texture;
    public int x;
    public int y;
    public int nodeWidth;
    public int nodeHeight;
    public boolean occupied = false;
    /**
     * Empty for a leaf; after a split it always holds exactly two nodes.
     */
    private final Vector<AtlasNode> children = new Vector<AtlasNode>();

    public AtlasNode(int x, int y, int nodeWidth, int nodeHeight, String name, AtlasImage texture) {
        this.x = x;
        this.y = y;
        this.nodeWidth = nodeWidth;
        this.nodeHeight = nodeHeight;
        this.name = name;
        this.texture = texture;
    }

    // Finds a free node for the image, splitting free space as needed; null if it does not fit.
    public final AtlasNode insert(AtlasImage image) {
        AtlasNode newNode = this;
        while (true) {
            // Tries the first child recursively and falls back to the second when the first cannot
            // take the image.
            if (!newNode.children.isEmpty()) {
                AtlasNode newLeaf = newNode.children.firstElement().insert(image);
                if (newLeaf == null) {
                    newNode = newNode.children.elementAt(1);
                    continue;
                } else {
                    newNode = newLeaf;
                }
            } else if (newNode.occupied || (image.width > newNode.nodeWidth) || (image.height > newNode.nodeHeight)) {
                newNode = null;
            } else {
                // A leaf of exactly the image's size is returned only when its name matches;
                // otherwise it is split, and its first child, named after the image, matches on
                // the next pass.
                if ((image.width == newNode.nodeWidth) && (image.height == newNode.nodeHeight)
                    && (image.path.equals(newNode.name))) {
                } else {
                    // Splits across the axis with more spare room. For example, a 100x50 node and
                    // a 30x20 image leave spare 70 against 30, giving columns of 30x50 and 69x50
                    // (from x+31); the 30x50 column then splits into rows of 30x20 and 30x29.
                    if ((newNode.nodeWidth - image.width) > (newNode.nodeHeight - image.height)) {
                        newNode.children.add(new AtlasNode(newNode.x, newNode.y, image.width, newNode.nodeHeight,
                            image.path, image));
                        newNode.children.add(new AtlasNode(newNode.x + image.width + 1, newNode.y,
                            newNode.nodeWidth - image.width - 1, newNode.nodeHeight, image.path, image));
                    } else {
                        newNode.children.add(new AtlasNode(newNode.x, newNode.y, newNode.nodeWidth, image.height,
                            image.path, image));
                        newNode.children.add(new AtlasNode(newNode.x, newNode.y + image.height + 1, newNode.nodeWidth,
                            newNode.nodeHeight - image.height - 1, image.path, image));
                    }
                    newNode = newNode.children.firstElement();
                    continue;
                }
            }
            return newNode;
        }
    }
}
