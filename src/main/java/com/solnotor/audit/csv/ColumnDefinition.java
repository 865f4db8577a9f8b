/*
 * Keeps a table's column names in declaration order with one Java type each, String by default;
 * RowData consults it to reject unknown columns and mismatched typed accessors.
 */
package com.solnotor.audit.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ColumnDefinition implements Iterable<String> {

    private LinkedHashMap<String, Class> columnTypes = new LinkedHashMap<String, Class>();

    ColumnDefinition() {

    }

    void addColumn(String colName) {
        columnTypes.put(colName, String.class);
    }

    void addColumn(String colName, Class c) {
        columnTypes.put(colName, c);
    }

    Class getColumnType(String colName) {
        return columnTypes.get(colName);
    }

    void setColumnType(String colName, Class c) {
        columnTypes.put(colName, c);
    }

    /**
     * Returns a copy in declaration order, so callers cannot alter the map through it.
     */
    List<String> getColumnNames() {
        return new ArrayList<String>(columnTypes.keySet());
    }

    int size() {
        return columnTypes.size();
    }

    boolean contains(String colName) {

        return columnTypes.containsKey(colName);
    }

    /**
     * A String column passes for any type, so every typed setter or getter accepts it; an unknown
     * column gives false because the lookup returns null.
     */
    boolean match(String colName, Class c) {
        Class d = columnTypes.get(colName);
        return String.class.equals(d) || c.equals(d);
    }

    @Override
    public Iterator<String> iterator() {
        return getColumnNames().iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        
        int index = 0;
        
        for (String t : columnTypes.keySet()) {
            if (index > 0) sb.append(",");
            sb.append(t);
            index++;
        }
        sb.append("]");
        return sb.toString();
    }
}
