/*
 * One delimited line of quoted cells. The add overloads turn values into strings and return this,
 * so calls can be chained.
 */
package com.solnotor.audit.table;

import com.solnotor.audit.AuditUtil;
import com.solnotor.audit.csv.CSVDataExporter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuditRow {

    private List<String> cells;

    public void writeRow(Writer writer) throws Exception {
        int index= 0;
        // Each cell is wrapped in double quotes, and the delimiter goes only between cells. Cells
        // x and y give "x", the delimiter, then "y".
        for (String cell : getCells()) {
            if (index > 0) {
                writer.write(CSVDataExporter.DELIMIT);
            }
            writer.write("\"" + cell + "\"");
            index++;
        }
    }

    public AuditRow add(final Object value) {
        getCells().add(AuditUtil.valueOf(value));
        return this;
    }

    /**
     * Java picks this overload only when the argument's static type is Date; a Date held in an
     * Object variable goes to add(Object).
     */
    public AuditRow add(final Date value) {
        getCells().add(AuditUtil.valueOf(value));
        return this;
    }

    public List<String> getCells() {
        if (cells == null) {
            cells = new ArrayList<String>();
        }
        return cells;
    }

    public void setCells(List<String> cells) {
        this.cells = cells;
    }

}
