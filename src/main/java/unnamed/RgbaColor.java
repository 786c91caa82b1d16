package unnamed;

/**
 * An RGBA colour with float channels from 0 to 1, as the GL renderers take it.
 */
public final class RgbaColor {
    public static final RgbaColor BLACK = new RgbaColor(0f, 0f, 0f, 1f);

    public float red;
    public float green;
    public float blue;
    public float alpha;

    public RgbaColor(float red, float green, float blue, float alpha) {
        setValues(red, green, blue, alpha);
    }

    public final void setValues(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public final void copyFrom(RgbaColor other) {
        setValues(other.red, other.green, other.blue, other.alpha);
    }
}
