/*
 * Checks the audit writer, the restorer and the bean-field text conversions against a small Stock
 * model. The writer runs each data map in array order. Each map produces one section with its
 * name, a header and its rows, and a blank line ends the section. A map whose cell lookup throws
 * still yields a section that holds the exception text, and the sections after it are still
 * written. The restorer is given the same maps in the same order, so a written file reads back
 * into an equal Stock.
 */
package com.solnotor.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuditWriterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public enum Kind { PEN, INK }

	public static class Item {
		private String name; private Kind kind; private String note;
		private Date day; private int count; private Integer size;
		public Item() {}
		Item(String name, Kind kind, String note) { this.name = name; this.kind = kind; this.note = note; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Kind getKind() { return kind; }
		public void setKind(Kind kind) { this.kind = kind; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public Integer getSize() { return size; }
		public void setSize(Integer size) { this.size = size; }
	}

	static class Stock {
		List<Item> items = new ArrayList<Item>();
		String owner;
	}

	/**
	 * Writes one row per Item, with only the name, kind and note columns; the restorer builds each
	 * Item through addBean.
	 */
	static class ItemsMap extends BeanListDataMap<Stock, Item> {
		ItemsMap() { super(Item.class, new String[] {"name", "kind", "note"}); }
		public String getDataName() { return "Items"; }
		public Iterator<Item> getDataIterator(Stock stock) { return stock.items.iterator(); }
		protected void addBean(Stock stock, Item item) { stock.items.add(item); }
	}

	static class OwnerMap extends OneRowDataMap<Stock> {
		public String getDataName() { return "Owner"; }
		protected String getDataColumnName(Stock stock, int column) { return "owner"; }
		protected int getColumnSize(Stock stock) { return 1; }
		public String getDataCellValue(Stock stock, String row, int column) { return stock.owner; }
		public void restoreValue(String[][] headerLabels, Stock stock, String[] values) { stock.owner = values[0]; }
	}

	/**
	 * Throws for every cell, so the writer has to record the failure and go on with the next map.
	 */
	static class BrokenMap extends OwnerMap {
		public String getDataName() { return "Broken"; }
		public String getDataCellValue(Stock stock, String row, int column) { throw new IllegalStateException("no value"); }
	}

	static class StockWriter extends AuditWriter<Stock> {
		StockWriter(Stock stock) { super(stock); }
		/**
		 * BrokenMap sits between the two maps that work, which shows that writing goes on after a
		 * failing section.
		 */
		protected AuditDataMap[] getDataMaps() { return new AuditDataMap[] {new ItemsMap(), new BrokenMap(), new OwnerMap()}; }
	}

	static class StockRestorer extends DataRestorer<Stock> {
		protected Stock createData() { return new Stock(); }
		protected AuditDataMap[] getDataMapList() { return new AuditDataMap[] {new ItemsMap(), new BrokenMap(), new OwnerMap()}; }
	}

	private static Stock stock() {
		Stock stock = new Stock();
		// The note holds the delimiter, which forces quoting, and the second item has a null kind.
		stock.items.add(new Item("a", Kind.PEN, "x, y"));
		stock.items.add(new Item("b", null, "plain"));
		stock.owner = "kim";
		return stock;
	}

	@Test
	public void writesEachSectionAndAnErrorSectionForAMapThatThrows() throws Exception {
		StringWriter out = new StringWriter();
		new StockWriter(stock()).toWriter(out);
		// "x, y" is quoted, the null kind becomes an empty cell, and the failing map's section
		// holds the exception's simple class name and its message.
		assertEquals("Items\nname,kind,note\na,PEN,\"x, y\"\nb,,plain\n\n"
				+ "Broken\n\"IllegalStateException: no value\"\n\n"
				+ "Owner\nowner\nkim\n\n", out.toString());

		// A null cell is written as the text null, which restores as absent.
		out = new StringWriter();
		BufferedWriter buffered = new BufferedWriter(out);
		DataWriter.writeData(stock(), new OwnerMap(), Collections.singletonList(new String[] {null}), buffered);
		buffered.flush();
		assertEquals("owner\nnull\n", out.toString());
	}

	/**
	 * The timeout makes a restore that never ends fail the test instead of blocking the build.
	 */
	@Test(timeout = 10000)
	public void restoresWhatTheWriterWrote() throws Exception {
		String path = new File(folder.getRoot(), "stock.csv").getPath();
		new StockWriter(stock()).toAuditFile(path);
		Stock stock = new StockRestorer().restoreDataFromFile(path);

		assertEquals(2, stock.items.size());
		assertEquals(Kind.PEN, stock.items.get(0).getKind());
		assertEquals("x, y", stock.items.get(0).getNote());
		assertEquals("b", stock.items.get(1).getName());
		// The empty kind cell written for the second item reads back as null.
		assertNull(stock.items.get(1).getKind());
		assertEquals("plain", stock.items.get(1).getNote());
		assertEquals("kim", stock.owner);

		// Fewer sections than maps: the restore ends at the end of input.
		stock = new StockRestorer().restoreDataFromString(Arrays.asList("Items", "name,kind,note", "c,INK,z"));
		assertEquals(1, stock.items.size());
		try {
			// Enum names must match in case, so "pen" is not PEN, and the restore has to throw
			// rather than skip the row.
			new StockRestorer().restoreDataFromString(Arrays.asList("Items", "name,kind,note", "c,pen,z"));
			fail("a row with an unknown enum value was dropped");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void beanFieldsAsText() throws Exception {
		Item item = new Item();
		// The slash form is read as month/day/year: 01/03/2026 becomes 3 January 2026, which reads
		// back in the form 2026-01-03.
		AuditUtil.setBeanField(Item.class, item, "day", "01/03/2026");
		assertEquals("2026-01-03", AuditUtil.getBeanField(Item.class, item, "day"));
		AuditUtil.setBeanField(Item.class, item, "day", "2026-01-04");
		assertEquals("2026-01-04", AuditUtil.getBeanField(Item.class, item, "day"));
		AuditUtil.setBeanField(Item.class, item, "kind", "INK");
		assertEquals("INK", AuditUtil.getBeanField(Item.class, item, "kind"));

		AuditUtil.setBeanField(Item.class, item, "count", "7");
		AuditUtil.setBeanField(Item.class, item, "size", "8");
		assertEquals("7", AuditUtil.getBeanField(Item.class, item, "count"));
		// A blank value sets the int field to 0, and the text null clears the Integer and enum
		// fields; a null Integer then reads back as an empty string.
		AuditUtil.setBeanField(Item.class, item, "count", " ");
		AuditUtil.setBeanField(Item.class, item, "size", "null");
		AuditUtil.setBeanField(Item.class, item, "kind", "null");
		assertEquals(0, item.getCount());
		assertNull(item.getSize());
		assertNull(item.getKind());
		assertEquals("", AuditUtil.getBeanField(Item.class, item, "size"));

		// An unknown field name given to getBeanField returns this message text instead of
		// throwing.
		assertEquals("field not recongized - price", AuditUtil.getBeanField(Item.class, item, "price"));
		// Setting an unknown field, giving non-numeric text to an int, and giving a wrong-case
		// enum name must each throw.
		for (String[] bad : new String[][] {{"price", "1"}, {"count", "seven"}, {"kind", "pen"}}) {
			try {
				AuditUtil.setBeanField(Item.class, item, bad[0], bad[1]);
				fail("set " + bad[0] + " to " + bad[1]);
			} catch (RuntimeException expected) {
			}
		}
	}
}
