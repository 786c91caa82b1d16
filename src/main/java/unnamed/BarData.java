package unnamed;

import com.github.mikephil.charting.data.ChartData;

/**
 * The data of a bar chart: its x labels and bar data sets.
 */
public class BarData extends ChartData<BarDataSet> {
}
