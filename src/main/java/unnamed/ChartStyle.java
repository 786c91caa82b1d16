// Stand-in for the chart library's value-to-pixel transformer (MPAndroidChart Transformer, bundled under obfuscated
// names): maps axis values into its chart context's area.
package unnamed;

public final class ChartStyle {
    public final ChartContext context;

    public ChartStyle(ChartContext context) {
        this.context = context;
    }
}
