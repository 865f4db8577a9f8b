package com.solnotor.audit.table;

import java.io.FileWriter;
import java.util.List;

public class AuditTableWriter {

    private FileWriter fstream;

    public AuditTableWriter(String filepath) throws Exception {
        fstream = new FileWriter(filepath);
    }

    /**
     * The stream is closed after one pass, even when a table throws, so write can be called only
     * once per instance.
     */
    public void write(List<AuditTable> auditTables) throws Exception {
        try {
            for (AuditTable auditTable : auditTables) {
                auditTable.writeTable(fstream);
            }
        } finally {
            fstream.close();
        }
    }

}
