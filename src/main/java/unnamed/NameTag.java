package unnamed;

/**
 * The name shown over a character on the map: outlined text 100 units above its feet.
 */
public final class NameTag {
    public final TextLabel label;

    public NameTag(String name) {
        label = new TextLabel(name, 0f, 100f, FontUtils.loadTypeface("vonnes"), 20f);
        label.centered = true;
        label.outlined = true;
        label.shadowRadius = 2f;
    }
}
