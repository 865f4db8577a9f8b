/*
 * Writes each table in list order to a caller-supplied Writer, which stays open and is not
 * flushed.
 */
package com.solnotor.audit.table;

import java.io.Writer;
import java.util.List;

public class AuditWriter {

    private Writer writer;

    public AuditWriter(Writer writer) {
        this.writer = writer;
    }

    public void write(List<AuditTable> auditTables) throws Exception {
        for (AuditTable auditTable : auditTables) {
            auditTable.writeTable(writer);
        }
    }

}
