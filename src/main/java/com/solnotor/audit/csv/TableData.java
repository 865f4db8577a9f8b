/*
 * Keeps a list of rows plus the column definition they all share: with declares the columns as
 * String, as assigns types by position, and addRow creates and appends a row bound to that
 * definition.
 */
package com.solnotor.audit.csv;

import com.solnotor.audit.jaxb.TableDataAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(TableDataAdapter.class)
public class TableData extends ArrayList<RowData> {
    private static final long serialVersionUID = -4243566171126815625L;

    public static final String CHILD = "rows";

    private ColumnDefinition columnDefinition = new ColumnDefinition();

    public static TableData with(String... columnNames) {
        TableData table = new TableData();

        for (String col : columnNames) {
            table.columnDefinition.addColumn(col);
        }

        return table;
    }

    /**
     * Needs at least one class per column; extra classes are ignored, and rows already added see
     * the new types.
     */
    public TableData as(Class... classes) {
        int i = 0;
        for (String col : columnDefinition.getColumnNames()) {
            columnDefinition.setColumnType(col, classes[i]);
            i++;
        }

        return this;
    }

    public RowData addRow() {
        RowData row = new RowData(columnDefinition);
        add(row);

        return row;
    }

    public List<String> getColumnNames() {
        return columnDefinition.getColumnNames();
        
    }

    /**
     * Returns the table itself, not a copy.
     */
    public List<RowData> getRows() {
        return this;
    }

}
