/*
 * Checks the exact CSV text that the table writers produce. Field and Index rows carry the labels
 * Field: and Index: followed by their quoted values. Header and data cells are quoted, numbers
 * included. A table with no field path writes its own name after Field:. Each table ends with one
 * blank line, and an empty row never adds a second blank line.
 */
package com.solnotor.audit.table;

import static org.junit.Assert.assertEquals;

import com.solnotor.audit.csv.CSVWriter;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuditTableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesFieldIndexHeaderAndDataRows() throws Exception {
        AuditTable table = new AuditTable("lines");
        table.setFieldNames(new AuditRow().add("orders").add("lines"));
        table.setFieldIndexes(new AuditRow().add(2).add(0));
        table.getTableHeader().getHeaderRows().add(new AuditRow().add("sku").add("qty"));
        table.getTableData().getDataRows().add(new AuditRow().add("X").add(3));
        File file = new File(folder.getRoot(), "audit.csv");
        // The empty table has no header or data, so it writes only its name line and the closing
        // blank line.
        new AuditTableWriter(file.getPath()).write(Arrays.asList(table, new AuditTable("empty")));

        // The number 3 is written as the quoted text "3", while the plain name empty is not
        // quoted.
        assertEquals("Field:,\"orders\",\"lines\"\nIndex:,\"2\",\"0\"\n\"sku\",\"qty\"\n\"X\",\"3\"\n\n"
                + "Field:,empty\n\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void csvWriterKeepsAtMostOneBlankLine() throws Exception {
        AuditTable first = new AuditTable("a");
        first.getTableHeader().getHeaderRows().add(new AuditRow().add("x"));
        first.getTableData().getDataRows().add(new AuditRow().add(1));
        // This empty data row would give a blank line next to the table's closing blank line, but
        // the expected output shows only one.
        first.getTableData().getDataRows().add(new AuditRow());
        StringWriter out = new StringWriter();
        // AuditWriter here wraps a CSVWriter over any Writer, so the output can be checked in
        // memory.
        new AuditWriter(CSVWriter.newInstance(out)).write(Arrays.asList(first, new AuditTable("b")));

        assertEquals("Field:,a\n\"x\"\n\"1\"\n\nField:,b\n\n", out.toString());
    }
}
