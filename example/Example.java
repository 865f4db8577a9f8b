/*
 * Builds an orders table and a lines table in memory, writes both to one CSV file, and then reads
 * that same file twice: once to restore it into objects and once to print it as JSON. The file
 * path is all the three steps share, so the write must finish before either read. The restore
 * matches the section name and the header cells to the public fields of Report, Order and Line by
 * name.
 */
import com.solnotor.audit.csv.CSVDataRestorer;
import com.solnotor.audit.table.AuditRow;
import com.solnotor.audit.table.AuditTable;
import com.solnotor.audit.table.AuditTableWriter;

import java.util.Arrays;
import java.util.List;

/**
 * Writes an order table and its lines, nested under the second order, then restores the file
 * into a JAXB-annotated class and converts it to JSON.
 */
public class Example {

    /**
     * The lines table's header cells sku and qty fill these two fields.
     */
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
        public List<Order> orders;
    }

    public static void main(String[] args) throws Exception {
        AuditTable orders = new AuditTable("orders");
        orders.getTableHeader().getHeaderRows().add(new AuditRow().add("id").add("amount"));
        orders.getTableData().getDataRows().add(new AuditRow().add("A1").add(12.5));
        orders.getTableData().getDataRows().add(new AuditRow().add("A2").add(7.25));

        AuditTable lines = new AuditTable("lines");
        lines.setFieldNames(new AuditRow().add("orders").add("lines"));
        // The field path orders then lines, with index 2 on orders, places these rows in the lines
        // list of the second order.
        lines.setFieldIndexes(new AuditRow().add(2).add(0));
        lines.getTableHeader().getHeaderRows().add(new AuditRow().add("sku").add("qty"));
        lines.getTableData().getDataRows().add(new AuditRow().add("X").add(3));
        lines.getTableData().getDataRows().add(new AuditRow().add("Y").add(4));

        String file = "target/example.csv";
        new AuditTableWriter(file).write(Arrays.asList(orders, lines));

        // Each row of the orders section becomes one Order, and the two line rows are nested under
        // the order that the index selected.
        Report report = CSVDataRestorer.restoreDataFromFile(file, Report.class);
        // get(1) is the order named by index 2; the first order's lines list stays null.
        Order second = report.orders.get(1);
        System.out.println("order " + second.id + " has " + second.lines.size() + " lines, first "
                + second.lines.get(0).sku + " x " + second.lines.get(0).qty);
        System.out.println(CSVDataRestorer.convertToJson(file));
    }
}
