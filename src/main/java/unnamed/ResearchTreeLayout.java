/*
 * Models the research tree as a row-major grid of 6 rows by 3 columns whose cells hold a research
 * id, ID_EMPTY for placeholder researches named "Empty", 0 when unoccupied, or a negative curve
 * marker. buildConnectors turns a link into segments between cell indexes and, for diagonal links,
 * writes a curve marker into an intermediate cell, so the grid changes as connectors are built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.data.databaserow.AcResearch;

public final class ResearchTreeLayout {
    public static final int MAX_ROW_NUM = 6;
    public static final int MAX_COLUMN_NUM = 3;
    public static final int ID_EMPTY = -10;
    public static final int ID_LEFT_UPPER_CURVE = -1;
    public static final int ID_RIGHT_UPPER_CURVE = -2;
    public static final int ID_LEFT_UNDER_CURVE = -3;
    public static final int ID_RIGHT_UNDER_CURVE = -4;
    public static final int ID_LEFT_UPPER_CURVE_UNLOCKED = -5;
    public static final int ID_RIGHT_UPPER_CURVE_UNLOCKED = -6;
    public static final int ID_LEFT_UNDER_CURVE_UNLOCKED = -7;
    public static final int ID_RIGHT_UNDER_CURVE_UNLOCKED = -8;
    int[] cells;

    public ResearchTreeLayout(List<AcResearch> researches) {
        // 6 rows by 3 columns gives 18 cells, all 0 at first.
        this.cells = new int[6 * MAX_COLUMN_NUM];
        int index;
        for(AcResearch research : researches) {
            // Positions are 1-based, so row 2, column 3 gives (2 - 1) * 3 + (3 - 1) = 5; an index
            // outside 0..17 throws.
            index = (research.position_on_tree_row - 1) * MAX_COLUMN_NUM + (research.position_on_tree_column - 1);
            cells[index] = "Empty".equals(research.name) ? ID_EMPTY : research.id;
        }
    }

    /**
     * Linear scan returning the first cell holding rid, or -1 when none does.
     */
    private int indexOfId(int rid) {
        for(int i = 0; i < cells.length; i++) {
            if(cells[i] == rid) {
                return i;
            }
        }
        return -1;
    }

    public final int cellAt(int index) {
        // Any index outside the grid reads as 0, the same as an unoccupied cell.
        return (index >= 0 && index < cells.length) ? cells[index] : 0;
    }

    public final boolean isCurveCell(int index) {
        // True for the negative curve markers; ID_EMPTY is negative too, so it is excluded
        // explicitly.
        return cellAt(index) < 0 && cellAt(index) != ID_EMPTY;
    }

    public final List<ConnectorLine> buildConnectors(AcResearch research_1, AcResearch research_2, boolean unlock) {
        int pos_1 = indexOfId(research_1.id);
        int pos_2 = indexOfId(research_2.id);

        int columnNum_1 = research_1.position_on_tree_column;
        int rowNum_1 = research_1.position_on_tree_row;
        int columnNum_2 = research_2.position_on_tree_column;
        int rowNum_2 = research_2.position_on_tree_row;

        boolean sourceBelowOnSameColumn;
        List<ConnectorLine> connectors;

        // 如果研究位于同一行或列，只需返回一个 ConnectorLine。
        if (columnNum_1 == columnNum_2 || rowNum_1 == rowNum_2) {
            connectors = Arrays.asList(new ConnectorLine[] { new ConnectorLine(pos_1, pos_2, unlock) });
        }
        // 否则，插入一个曲线单元格并返回两个 ConnectorLine（将它们连接在一起）。
        else if (columnNum_2 - 1 == columnNum_1) {
            sourceBelowOnSameColumn = cells[pos_2 - 1] != 0;
            if (sourceBelowOnSameColumn) {
                cells[pos_1 + 1] = unlock ? ID_RIGHT_UPPER_CURVE_UNLOCKED : ID_RIGHT_UPPER_CURVE;
                connectors = Arrays.asList(
                        new ConnectorLine(pos_1, pos_1 + 1, unlock),
                        new ConnectorLine(pos_1 + 1, pos_2, unlock)
                );
            } else {
                cells[pos_1 + MAX_COLUMN_NUM] = unlock ? ID_LEFT_UNDER_CURVE_UNLOCKED : ID_LEFT_UNDER_CURVE;
                connectors = Arrays.asList(
                        new ConnectorLine(pos_1, pos_1 + MAX_COLUMN_NUM, unlock),
                        new ConnectorLine(pos_1 + MAX_COLUMN_NUM, pos_2, unlock)
                );
            }
        } else if (columnNum_2 + 1 == columnNum_1) {
            sourceBelowOnSameColumn = cells[pos_2 + 1] != 0;
            if (sourceBelowOnSameColumn) {
                cells[pos_1 - 1] = unlock ? ID_LEFT_UPPER_CURVE_UNLOCKED : ID_LEFT_UPPER_CURVE;
                connectors = Arrays.asList(
                        new ConnectorLine(pos_1, pos_1 - 1, unlock),
                        new ConnectorLine(pos_1 - 1, pos_2, unlock)
                );
            } else {
                cells[pos_1 + MAX_COLUMN_NUM] = unlock ? ID_RIGHT_UNDER_CURVE_UNLOCKED : ID_RIGHT_UNDER_CURVE;
                connectors = Arrays.asList(
                        new ConnectorLine(pos_1, pos_1 + MAX_COLUMN_NUM, unlock),
                        new ConnectorLine(pos_1 + MAX_COLUMN_NUM, pos_2, unlock)
                );
            }
        } else {
            // Columns two apart get no connector.
            connectors = new ArrayList<ConnectorLine>();
        }
        return connectors;
    }
}
