/*
 * Describes one table section of an audit file: a name, header rows of column names, rows turned
 * into cell text, and restoreValue, which rebuilds data from one parsed row.
 */
package com.solnotor.audit;

import java.util.Iterator;

@Deprecated
public interface AuditDataMap<Data, Row> {
	public String getDataName();
	
	public int getDataHeaderHeight(Data data); 
	public int getHeaderColumnSize(Data data, int header);
	public String getDataColumnName(Data data, int header, int column);
	public int getDataColumnSize(Data data);
	
	public Iterator<Row> getDataIterator(Data data);
	public String getDataCellValue(Data data, Row row, int column);
	public void restoreValue(String[][] headerLabels, Data data, String[] dataValues);
	
}
