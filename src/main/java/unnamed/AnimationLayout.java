package unnamed;

/**
 * Where each part of an avatar animation stands in its combined 512 px texture: the width,
 * height and offset of the body, top, bottom, hair and item (weapon or misc) images, as
 * AnimationTexture packs them. The skeleton turns these into its per-image slots once ready.
 */
public final class AnimationLayout {
    public int bodyWidth;
    public int bodyHeight;
    public int bodyX;
    public int bodyY;
    public int topWidth;
    public int topHeight;
    public int topX;
    public int topY;
    public int bottomWidth;
    public int bottomHeight;
    public int bottomX;
    public int bottomY;
    public int hairWidth;
    public int hairHeight;
    public int hairX;
    public int hairY;
    public int itemWidth;
    public int itemHeight;
    public int itemX;
    public int itemY;
    /** Set once every part has been placed. */
    public boolean ready;
}
