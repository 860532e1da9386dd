/*
 * A table model over a list of row arrays with fixed column names; rows can only be added one at a
 * time or all cleared.
 */
package fenvenia.Utils;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** A read-only table of rows added one at a time. */
public class NormalTableModel extends AbstractTableModel {
    private final String[] columns;
    private final ArrayList<Object[]> rows = new ArrayList<Object[]>();

    public NormalTableModel(String[] columns) {
        this.columns = columns;
    }

    public void addRow(Object[] row) {
        rows.add(row);
        // Only the new last row is announced to the table.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    public Object getValueAt(int row, int column) {
        Object[] r = rows.get(row);
        // A row shorter than the columns gives null for the missing cells, e.g. column 4 of a
        // 3-value row.
        return column < r.length ? r[column] : null;
    }
}
