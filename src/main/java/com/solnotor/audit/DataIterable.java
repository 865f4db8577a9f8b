/*
 * Adapts a map's row iterator into an iterable of cell-text arrays, asking the map for each cell
 * as each row is pulled.
 */
package com.solnotor.audit;

import java.util.Iterator;

@Deprecated
public class DataIterable<Data, Row> implements Iterable<String[]> {
	private Iterator<Row> rowIte;
	private AuditDataMap<Data, Row> map;
	private Data data;
	
	public DataIterable(Data data, AuditDataMap<Data, Row> dataMap, Iterator<Row> rowIte) {
		this.rowIte = rowIte;
		this.map = dataMap;
		this.data = data;
	}
	
	/**
	 * Every call wraps the same row iterator, so the rows can be walked only once.
	 */
	public Iterator<String[]> iterator() {
		return getIterator();
	}
	private Iterator<String[]> getIterator() {
		return new Iterator<String[]>() {
			public boolean hasNext() {
				return rowIte.hasNext();
			}
			public String[] next() {
					// The array length comes from getDataColumnSize, so every row has that many
					// cells.
					String[] values = new String[map.getDataColumnSize(data)];
					Row row = rowIte.next();
					int colSize = map.getDataColumnSize(data);
					for(int i = 0; i < colSize; i ++) {
						values[i] = map.getDataCellValue(data, row, i);
					}
				return values;
			}
			public void remove() {

			}};
	}
}
