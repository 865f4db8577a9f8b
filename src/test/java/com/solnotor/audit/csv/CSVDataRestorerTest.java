/*
 * Restores CSV audit files into plain public-field classes and converts them to XML and JSON. The
 * input is written either with AuditTableWriter, given as a list of lines, or written as raw text
 * in a temporary folder. The tests cover nesting by field index, list fields, Unicode
 * normalization, link sections that pull in other files, and the XML that the JSON conversion is
 * built from.
 */
package com.solnotor.audit.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solnotor.audit.table.AuditRow;
import com.solnotor.audit.table.AuditTable;
import com.solnotor.audit.table.AuditTableWriter;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVDataRestorerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Line {
        public String sku;
        public int qty;
    }

    public static class Order {
        public String id;
        public double amount;
        public List<Line> lines;
    }

    public static class Report {
        public String name;
        public List<Order> orders;
        public List<String> tags;
        public List<Line> parts;
    }

    /**
     * Builds a table with one header row and string-only data rows.
     */
    private static AuditTable table(String name, String[] header, String[]... rows) {
        AuditTable table = new AuditTable(name);
        AuditRow headerRow = new AuditRow();
        for (String h : header) headerRow.add(h);
        table.getTableHeader().getHeaderRows().add(headerRow);
        for (String[] cells : rows) {
            AuditRow row = new AuditRow();
            for (String c : cells) row.add(c);
            table.getTableData().getDataRows().add(row);
        }
        return table;
    }

    /**
     * Writes raw CSV text so the tests can control the exact file format.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void restoresIndexedChildRowsUnderTheirParentRow() throws Exception {
        AuditTable orders = table("orders", new String[] {"id", "amount"},
                new String[] {"A1", "12.5"}, new String[] {"A2", "7.25"});
        AuditTable lines = table("lines", new String[] {"sku", "qty"},
                new String[] {"X", "3"}, new String[] {"Y", "4"});
        lines.setFieldNames(new AuditRow().add("orders").add("lines"));
        // Index 2 on orders selects report.orders.get(1), so the first order keeps a null lines
        // list.
        lines.setFieldIndexes(new AuditRow().add(2).add(0));
        String path = new File(folder.getRoot(), "report.csv").getPath();
        new AuditTableWriter(path).write(Arrays.asList(orders, lines));

        Report report = CSVDataRestorer.restoreDataFromFile(path, Report.class);
        assertEquals(2, report.orders.size());
        assertEquals(12.5, report.orders.get(0).amount, 0);
        assertNull(report.orders.get(0).lines);
        Order second = report.orders.get(1);
        assertEquals("A2", second.id);
        assertEquals(2, second.lines.size());
        assertEquals("Y", second.lines.get(1).sku);
        assertEquals(4, second.lines.get(1).qty);
    }

    @Test
    public void restoresListsAndNormalizedTextFromLines() throws Exception {
        // Each section starts with a Field line, then a header line and values, and a blank line
        // closes it. The full-width text "Ｍａｉｎ" becomes Main and "１２.５" becomes 12.5, and the
        // characters <&> survive the restore.
        Report report = CSVDataRestorer.restoreDataFromString(Arrays.asList(
                "Field:,name", "name", "Ｍａｉｎ <&>", "",
                "Field:,tags", "tags", "\"a, b\"", "c", "",
                "Field:,orders", "id,amount", "A1,１２.５"), Report.class);
        assertEquals("Main <&>", report.name);
        // A single-column section fills a List<String>, and the quoted "a, b" stays one element.
        assertEquals(Arrays.asList("a, b", "c"), report.tags);
        assertEquals(12.5, report.orders.get(0).amount, 0);
    }

    @Test
    public void linksPullInRelativeAndAbsoluteFiles() throws Exception {
        write("part.csv", "Field:,sku\nsku\nX\n");
        File other = write("other.csv", "Field:,sku\nsku\nY\n");
        // In the Link section, relative true resolves part.csv against the main file's folder, and
        // false uses the absolute path as given. The linked files fill parts in row order, X first
        // and then Y.
        File main = write("main.csv", "Field:,name\nname\nMain\n\nLink:,parts\nrelative,path\n"
                + "true,part.csv\nfalse," + other.getAbsolutePath() + "\n");

        Report report = CSVDataRestorer.restoreDataFromFile(main, Report.class);
        assertEquals("Main", report.name);
        assertEquals("X", report.parts.get(0).sku);
        assertEquals("Y", report.parts.get(1).sku);
    }

    @Test
    public void convertsToXmlAndJson() throws Exception {
        File file = write("orders.csv", "Field:,orders\nid,amount\nA1,12.5\nA2,7\n");
        // Each data row becomes one repeated orders element under root, with cell text copied as
        // is, so 7 stays 7.
        assertEquals("<root><orders><id>A1</id><amount>12.5</amount></orders>"
                + "<orders><id>A2</id><amount>7</amount></orders></root>", CSVDataRestorer.convertToXML(file));

        // convertToJson takes a path string, and the repeated orders elements come out as a JSON
        // array.
        JSONObject json = new JSONObject(CSVDataRestorer.convertToJson(file.getPath()));
        assertEquals("A2", json.getJSONObject("root").getJSONArray("orders").getJSONObject(1).getString("id"));
    }
}
