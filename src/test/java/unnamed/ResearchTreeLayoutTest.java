/*
 * Builds small ResearchTreeLayouts from researches placed by row and column. Each test calls
 * buildConnectors for one pair and checks the lines it returns, plus, for a turn, the curve id it
 * writes into the layout's grid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.talveren.rpgplus.data.databaserow.AcResearch;

import org.junit.Test;

/**
 * The research tree's connector lines: a straight line within a row or column, a curve cell and two
 * lines between neighbouring columns, no line across more than one column.
 */
public class ResearchTreeLayoutTest {

    /**
     * Only the id, row and column vary. The name is "r" plus the id, and the other constructor
     * arguments are fixed values these tests never change.
     */
    private static AcResearch research(int id, int row, int column) {
        return new AcResearch(id, "r" + id, "attack", row, column, "", 0, 0, 0, 0, 0, 0, new Date());
    }

    @Test
    public void researchesInOneColumnAreJoinedByOneLine() {
        AcResearch top = research(1, 1, 2);
        AcResearch below = research(2, 3, 2);
        ResearchTreeLayout layout = new ResearchTreeLayout(Arrays.asList(top, below));

        List<ConnectorLine> lines = layout.buildConnectors(top, below, true);

        assertEquals(1, lines.size());
        // The expected indices fit row-major cells three wide, counted from zero: row 1 column 2
        // gives (1-1)*3+(2-1)=1, and row 3 column 2 gives (3-1)*3+1=7. One line spans both cells
        // with no curve, and unlocked follows the true passed in.
        assertEquals(1, lines.get(0).startIndex);
        assertEquals(7, lines.get(0).endIndex);
        assertTrue(lines.get(0).unlocked);
    }

    @Test
    public void neighbouringColumnTurnsBelowTheSourceWhenTheCellBesideTheTargetIsFree() {
        AcResearch source = research(1, 1, 1);
        AcResearch target = research(2, 2, 2);
        ResearchTreeLayout layout = new ResearchTreeLayout(Arrays.asList(source, target));

        // With false passed, the curve cell gets the id without the UNLOCKED suffix, unlike the
        // next test, which passes true.
        List<ConnectorLine> lines = layout.buildConnectors(source, target, false);

        // Cell 3 (row 2, column 1) becomes the curve; the lines run 0 -> 3 -> 4.
        assertEquals(ResearchTreeLayout.ID_LEFT_UNDER_CURVE, layout.cellAt(3));
        assertTrue(layout.isCurveCell(3));
        assertEquals(2, lines.size());
        assertEquals(0, lines.get(0).startIndex);
        assertEquals(3, lines.get(0).endIndex);
        assertEquals(3, lines.get(1).startIndex);
        assertEquals(4, lines.get(1).endIndex);
    }

    @Test
    public void neighbouringColumnTurnsInTheSourceRowWhenTheCellBesideTheTargetIsTaken() {
        AcResearch source = research(1, 1, 1);
        // Taking row 2, column 1 (cell 3) blocks the turn below the source. The curve moves to
        // cell 1, beside the source in its own row, and the lines run 0 -> 1 -> 4.
        AcResearch beside = research(3, 2, 1);
        AcResearch target = research(2, 2, 2);
        ResearchTreeLayout layout = new ResearchTreeLayout(Arrays.asList(source, beside, target));

        List<ConnectorLine> lines = layout.buildConnectors(source, target, true);

        assertEquals(ResearchTreeLayout.ID_RIGHT_UPPER_CURVE_UNLOCKED, layout.cellAt(1));
        assertEquals(1, lines.get(0).endIndex);
        assertEquals(4, lines.get(1).endIndex);
    }

    @Test
    public void researchesTwoColumnsApartAreNotJoined() {
        AcResearch left = research(1, 1, 1);
        // Going from column 1 to column 3 skips a column, so an empty list comes back rather than
        // a longer path.
        AcResearch right = research(2, 2, 3);
        ResearchTreeLayout layout = new ResearchTreeLayout(Arrays.asList(left, right));

        assertTrue(layout.buildConnectors(left, right, true).isEmpty());
    }
}
