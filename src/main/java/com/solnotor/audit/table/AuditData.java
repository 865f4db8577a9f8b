/*
 * Holds the body rows of an audit table and writes them one per line, each followed by the
 * exporter's line break.
 */
package com.solnotor.audit.table;

import com.solnotor.audit.csv.CSVDataExporter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class AuditData {

    private List<AuditRow> dataRows;

    public void writeData(Writer writer) throws Exception {
        for (AuditRow row : getDataRows()) {
            row.writeRow(writer);
            writer.write(CSVDataExporter.LINE_BR);
        }
    }

    /**
     * Creates the list on first access, so callers can add rows directly and writeData never sees
     * null.
     */
    public List<AuditRow> getDataRows() {
        if (dataRows == null) {
            dataRows = new ArrayList<AuditRow>();
        }
        return dataRows;
    }

    public void setDataRows(List<AuditRow> dataRows) {
        this.dataRows = dataRows;
    }

}
