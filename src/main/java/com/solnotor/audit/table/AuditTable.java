/*
 * Writes one audit table as delimited text. It writes a Field: line, an optional Index: line, the
 * header rows, the data rows, and then a blank line that separates this table from the next.
 */
package com.solnotor.audit.table;

import com.solnotor.audit.csv.CSVDataExporter;

import java.io.Writer;

public class AuditTable {

    private String tableName;
    private AuditHeader tableHeader;
    private AuditRow fieldNames;
    private AuditRow fieldIndexes;
    private AuditData tableData;

    public AuditTable(String tableName) {
        this.tableHeader = new AuditHeader();
        // Both rows start as null, so by default the Field: line shows the table name and no
        // Index: line is written.
        this.fieldNames = null;
        this.fieldIndexes = null;
        this.tableData = new AuditData();
        this.tableName = tableName;
    }

    public void writeTable(Writer writer) throws Exception {
        if (fieldNames != null) {
            writer.write("Field:");
            writer.write(CSVDataExporter.DELIMIT);
            fieldNames.writeRow(writer);
            writer.write(CSVDataExporter.LINE_BR);
        }
        else {
            writer.write("Field:");
            writer.write(CSVDataExporter.DELIMIT);
            // Unlike the cells of a row, the table name is written without surrounding quotes.
            writer.write(tableName);
            writer.write(CSVDataExporter.LINE_BR);
        }
        if (fieldIndexes != null) {
            writer.write("Index:");
            writer.write(CSVDataExporter.DELIMIT);
            fieldIndexes.writeRow(writer);
            writer.write(CSVDataExporter.LINE_BR);
        }
        tableHeader.writeHeader(writer);
        tableData.writeData(writer);
        // This extra line break follows the last data row's own break, leaving an empty line
        // before the next table.
        writer.write(CSVDataExporter.LINE_BR);
    }

    public String getTableName() {
        return tableName;
    }

    public AuditHeader getTableHeader() {
        return tableHeader;
    }

    public AuditData getTableData() {
        return tableData;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableHeader(AuditHeader tableHeader) {
        this.tableHeader = tableHeader;
    }

    public void setTableData(AuditData tableData) {
        this.tableData = tableData;
    }

    public AuditRow getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(AuditRow fieldNames) {
        this.fieldNames = fieldNames;
    }

    public AuditRow getFieldIndexes() {
        return fieldIndexes;
    }

    public void setFieldIndexes(AuditRow fieldIndexes) {
        this.fieldIndexes = fieldIndexes;
    }

}
