package com.solnotor.audit.table;

import java.io.FileWriter;
import java.util.List;

public class AuditTableWriter {

    private FileWriter fstream;

    public AuditTableWriter(String filepath) throws Exception {
        fstream = new FileWriter(filepath);
    }

    /**
     * The stream is closed after one pass, so write can be called only once per instance; an
     * exception part way through leaves it open.
     */
    public void write(List<AuditTable> auditTables) throws Exception {
        for (AuditTable auditTable : auditTables) {
            auditTable.writeTable(fstream);
        }
        fstream.close();
    }

}
