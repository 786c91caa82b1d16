package unnamed;

/**
 * Holds the text label for a weight name.
 */
public final class WeightLabel {
    public TextLabel label;

    /**
     * Builds a new weight label
     */
    public WeightLabel(String weightName) { 
        // Starts hidden with a shadow; callers set visible when it should show.
        this.label = new TextLabel(weightName, 0.0f, 100.0f, FontUtils.loadTypeface("vonnes"), 20.0f);
        this.label.visible = false;
        this.label.shadowRadius = 2.0f;
        this.label.shadowEnabled = true;
    }
}
