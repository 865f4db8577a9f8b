/*
 * Exercises TableData, a table whose columns are declared by name and optionally given a type.
 * Rows added to it accept only declared columns and values of the matching type. The tests also
 * check that a TableData field is filled by the CSV restorer, and that it marshals and unmarshals
 * through JAXB as repeated rows elements with one child element per column.
 */
package com.solnotor.audit.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class TableDataTest {

    public static class Sheet {
        public TableData items;
    }

    @Test
    public void typedRowsCheckColumnsAndTypes() throws Exception {
        // Column types are matched to the names by position: name is a String, qty an Integer, and
        // day a Date.
        TableData table = TableData.with("name", "qty", "day").as(String.class, Integer.class, java.util.Date.class);
        RowData row = table.addRow().setString("name", "pen").setInteger("qty", 3)
                .setDate("day", new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-03"));
        assertEquals(Integer.valueOf(3), row.getInteger("qty"));
        // Date cells read back as text in yyyy-MM-dd form.
        assertEquals("2026-01-03", row.toString("day"));
        assertEquals(Arrays.asList("name", "qty", "day"), table.getColumnNames());

        // Full-width digits normalize before the date is parsed.
        row.set("day", "２０２６-０１-０３");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-03"), row.getDate("day"));

        try {
            // qty was declared as Integer, so storing a Date in it must throw.
            row.setDate("qty", new java.util.Date());
            fail("an Integer column took a Date");
        } catch (RuntimeException expected) {
        }
        try {
            // price is not a declared column, so setting it must throw.
            row.set("price", "1");
            fail("an undefined column was set");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void tableDataFieldRestoresAndMarshalsThroughAdapter() throws Exception {
        Sheet sheet = CSVDataRestorer.restoreDataFromString(Arrays.asList(
                "Field:,items," + TableData.CHILD, "name,qty", "pen,3", "ink,5"), Sheet.class);
        assertEquals(2, sheet.items.size());
        assertEquals("ink", sheet.items.get(1).getString("name"));
        assertEquals("5", sheet.items.get(1).getString("qty"));

        StringWriter out = new StringWriter();
        JAXBContext.newInstance(Sheet.class).createMarshaller()
                .marshal(new JAXBElement<Sheet>(new QName("sheet"), Sheet.class, sheet), out);
        // endsWith skips the XML declaration; each row becomes a rows element whose children are
        // named after the columns.
        assertTrue(out.toString().endsWith("<sheet><items><rows><name>pen</name><qty>3</qty></rows>"
                + "<rows><name>ink</name><qty>5</qty></rows></items></sheet>"));

        // The indentation whitespace is ignored, giving one row, and the two child element names
        // become the column names.
        String indented = "<sheet>\n  <items>\n    <rows>\n      <name>pen</name>\n      <qty>3</qty>\n"
                + "    </rows>\n  </items>\n</sheet>";
        sheet = JAXBContext.newInstance(Sheet.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(indented)), Sheet.class).getValue();
        assertEquals(1, sheet.items.size());
        assertEquals(2, sheet.items.getColumnNames().size());
        assertEquals("3", sheet.items.get(0).getString("qty"));
    }
}
