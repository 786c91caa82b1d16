package unnamed;

/**
 * A GL texture the ground draws with: its id (0 until uploaded).
 */
public final class TextureInfo {
    public final int[] ids = new int[1];
}
