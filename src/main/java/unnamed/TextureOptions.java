package unnamed;

/**
 * How a texture is loaded: the scale its image is read at and whether mipmaps are built.
 */
public final class TextureOptions {
    private static final TextureOptions DEFAULT = new TextureOptions();

    public float scaleX = 1;
    public float scaleY = 1;
    public boolean mipmaps = false;

    /**
     * The one shared default options object; callers set its fields before loading.
     */
    public static TextureOptions getDefault() {
        return DEFAULT;
    }
}
