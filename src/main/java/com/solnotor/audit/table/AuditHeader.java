/*
 * Holds the header rows of an audit table and writes them one per line, each ended by the
 * exporter's line break.
 */
package com.solnotor.audit.table;

import com.solnotor.audit.csv.CSVDataExporter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class AuditHeader {

    private List<AuditRow> headerRows;

    public void writeHeader(Writer writer) throws Exception {
        for (AuditRow row : getHeaderRows()) {
            row.writeRow(writer);
            writer.write(CSVDataExporter.LINE_BR);
        }
    }

    /**
     * Creates the list lazily, even after setHeaderRows(null), so this getter never returns null.
     */
    public List<AuditRow> getHeaderRows() {
        if (headerRows == null) {
            headerRows = new ArrayList<AuditRow>();
        }
        return headerRows;
    }

    public void setHeaderRows(List<AuditRow> headerRows) {
        this.headerRows = headerRows;
    }

}
