package unnamed;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * One line of a line chart. {@code n} says whether circles are drawn at the points, {@code o}
 * whether the line is drawn as a smooth curve.
 */
public class LineDataSet extends DataSet<Entry> {
    public boolean n = true;
    public boolean o = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
