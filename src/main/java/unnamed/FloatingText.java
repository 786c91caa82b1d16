package unnamed;

import android.text.Layout;

import jp.talveren.rpgplus.game.ui.widget.FloatingTextsView;

/**
 * One entry of a {@link FloatingTextsView}: its lines with a color and weight each, the line
 * positions and the lifetime that the view counts down (one unit per 50 ms of drawing).
 */
public final class FloatingText {

    private final FloatingTextsView view;

    public String[] lines;
    public int[] colors;
    public boolean[] bold;
    public float[] xPositions;
    public float y;
    public float lifetime;
    public long lastUpdateTime;
    public int animation;

    public FloatingText(FloatingTextsView view, Object unused) {
        this.view = view;
    }

    /**
     * Fills every field; one color or one weight stands for all lines, and each line is centered
     * on x.
     */
    public void set(String[] text, int[] colors, float x, float y, int timeMillis, boolean[] bold, int animation) {
        final int lineCount = text.length;
        this.lines = text;
        this.colors = new int[lineCount];
        this.bold = new boolean[lineCount];
        this.xPositions = new float[lineCount];
        for (int i = 0; i < lineCount; i++) {
            this.colors[i] = colors.length == 1 ? colors[0] : colors[i];
            this.bold[i] = i < bold.length ? bold[i] : bold[bold.length - 1];
            this.xPositions[i] = x - Layout.getDesiredWidth(text[i], FloatingTextsView.getOutlinePaint(view)) / 2;
        }
        this.y = y;
        this.lifetime = timeMillis / 50.0F;
        this.lastUpdateTime = -1;
        this.animation = animation;
    }
}
