/*
 * Base for a section that holds one row of values under a single header row, with the column names
 * and width supplied by the subclass. Restoring the section reads its row but keeps nothing unless
 * a subclass overrides restoreValue.
 */
package com.solnotor.audit;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public abstract class OneRowDataMap<Data> implements AuditDataMap<Data, String> {

	abstract protected String getDataColumnName(Data data, int column);
	abstract protected int getColumnSize(Data data);
	
	@Override
	public int getDataHeaderHeight(Data data) {
		return 1;
	}

	@Override
	public String getDataColumnName(Data data, int header, int column) {
		return getDataColumnName(data, column);
	}
	
	@Override
	public int getHeaderColumnSize(Data data, int header) {
		return getColumnSize(data);
	}
	
	@Override
	public int getDataColumnSize(Data data) {
		return getColumnSize(data);
	}
	
	@Override
	public Iterator<String> getDataIterator(Data data) {
		// A single placeholder row makes the writer emit exactly one data line. The subclass's
		// getDataCellValue supplies the cells.
		ArrayList<String> list = new ArrayList<String>(1);
		list.add("");
		return list.iterator();
	}
	
	@Override
	public void restoreValue(String[][] headerLabels, Data data, String[] dataValues) {
		
	}
	

}
