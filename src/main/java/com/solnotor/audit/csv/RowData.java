/*
 * Holds one table row, storing every value as text under the column names of a ColumnDefinition
 * shared with its table. Typed setters check the column's declared type and turn the value into
 * text; typed getters check again and parse the text back. The definition is referenced, not
 * copied, so type changes made to it later affect checks on existing rows.
 */
package com.solnotor.audit.csv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RowData {

    private ColumnDefinition columnDefinition;

    private HashMap<String, String> columnData = null;

    RowData(ColumnDefinition columnDefinition) {
        this.columnDefinition = columnDefinition;

        // Every declared column starts with a null value, so the keys match the columns from
        // construction on and toString lists all of them.
        columnData = new HashMap<String, String>(columnDefinition.size());
        for (String colName : columnDefinition) {
            columnData.put(colName, null);
        }
    }

    private void check(String col) {
        if (!columnDefinition.contains(col)) {
            throw new RuntimeException("column name not defined: " + col);
        }
    }

    private void check(String col, Class c) {
        if (!columnDefinition.match(col, c)) {
            throw new RuntimeException("column name not defined or type not matched: " + col);
        }
    }

    /**
     * Dates are written and read as year-month-day with no time part, and each row has its own
     * formatter.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Checks only that the column exists, not its type, so any text can go into any declared
     * column.
     */
    public RowData set(String colName, String colValue) {
        check(colName);
        columnData.put(colName, colValue);

        return this;
    }

    public RowData setString(String colName, String colValue) {
        check(colName, String.class);
        columnData.put(colName, colValue);

        return this;
    }

    /**
     * colValue must be non-null, since toString is called on it.
     */
    public RowData setInteger(String colName, Integer colValue) {
        check(colName, Integer.class);
        columnData.put(colName, colValue.toString());

        return this;
    }

    /**
     * Stores the text unchecked; a non-numeric value fails only later, when getInteger's parseInt
     * throws NumberFormatException.
     */
    public RowData setInteger(String colName, String colValue) {
        check(colName, Integer.class);
        columnData.put(colName, colValue);
        return this;
    }

    public RowData setDouble(String colName, Double colValue) {
        check(colName, Double.class);
        columnData.put(colName, colValue.toString());

        return this;
    }

    public RowData setFloat(String colName, Float colValue) {
        check(colName, Float.class);
        columnData.put(colName, colValue.toString());

        return this;
    }

    public RowData setDate(String colName, Date colValue) {
        check(colName, Date.class);
        columnData.put(colName, sdf.format(colValue));

        return this;
    }

    public RowData setBoolean(String colName, Boolean colValue) {
        check(colName, Boolean.class);
        columnData.put(colName, colValue.toString());

        return this;
    }

    public String getString(String colName) {
        check(colName, String.class);
        return columnData.get(colName);
    }

    /**
     * Values are held as strings, so a set value comes back through Integer.parseInt; null means
     * the column was never set or was set to null.
     */
    public Integer getInteger(String colName) {
        check(colName, Integer.class);

        Object o = columnData.get(colName);
        if (o == null) {
            return null;
        }
        if (o instanceof Integer) {
            return (Integer) o;
        }
        if (o instanceof String) {
            return Integer.parseInt((String) o);
        }

        throw new RuntimeException("Colname type mismatch: " + colName);
    }

    public Double getDouble(String colName) {
        check(colName, Double.class);

        Object o = columnData.get(colName);
        if (o == null) {
            return null;
        }
        if (o instanceof Double) {
            return (Double) o;
        }
        if (o instanceof String) {
            return Double.parseDouble((String) o);
        }

        throw new RuntimeException("Colname type mismatch: " + colName);
    }

    public Float getFloat(String colName) {
        check(colName, Float.class);

        Object o = columnData.get(colName);
        if (o == null) {
            return null;
        }
        if (o instanceof Float) {
            return (Float) o;
        }
        if (o instanceof String) {
            return Float.parseFloat((String) o);
        }

        throw new RuntimeException("Colname type mismatch: " + colName);
    }

    /**
     * The text passes through StringNormalizer before parsing, and unparseable text returns null
     * instead of throwing.
     */
    public Date getDate(String colName) {
        check(colName, Date.class);

        Object o = columnData.get(colName);
        if (o == null) {
            return null;
        }
        if (o instanceof Date) {
            return (Date) o;
        }
        if (o instanceof String) {
            try {
                return sdf.parse(StringNormalizer.normalize((String) o));
            } catch (ParseException ex) {
                return null;
            }
        }

        throw new RuntimeException("Colname type mismatch: " + colName);
    }

    public Boolean getBoolean(String colName) {
        check(colName, Boolean.class);

        Object o = columnData.get(colName);
        if (o == null) {
            return null;
        }
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof String) {
            return Boolean.parseBoolean((String) o);
        }

        throw new RuntimeException("Colname type mismatch: " + colName);
    }
    
    /**
     * Returns the live map, so changes made through it bypass the column and type checks.
     */
    public Map<String, String> getColumnData() {
        return columnData;
    }

    /**
     * Reads raw text with no column check, giving null for an unknown column as well as for an
     * unset one.
     */
    public String toString(String colName) {
        return columnData.get(colName);
    }
    
    /**
     * Entries follow HashMap order, not column order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        
        int index = 0;
        
        for (Map.Entry<String, String> t : columnData.entrySet()) {
            if (index > 0) sb.append(",");
            sb.append(t.getKey()).append(":").append(t.getValue());
            index++;
        }
        sb.append("}");
        return sb.toString();
    }
}
