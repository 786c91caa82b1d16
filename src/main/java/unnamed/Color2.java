package unnamed;

/**
 * An RGBA colour with float channels from 0 to 1, as the GL renderers take it.
 */
public final class Color2 {
    public static final Color2 BLACK = new Color2(0f, 0f, 0f, 1f);

    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Color2(float red, float green, float blue, float alpha) {
        setValues(red, green, blue, alpha);
    }

    public final void setValues(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public final void copyFrom(Color2 other) {
        setValues(other.red, other.green, other.blue, other.alpha);
    }
}
