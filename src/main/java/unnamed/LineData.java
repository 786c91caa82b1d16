package unnamed;

import com.github.mikephil.charting.data.ChartData;

/**
 * The data of a line chart: its x labels and line data sets.
 */
public class LineData extends ChartData<LineDataSet> {
}
