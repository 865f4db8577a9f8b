/*
 * Formats one section as comma-separated lines: the map's header rows, then one line per row. It
 * also tests whether a split line holds any data.
 */
package com.solnotor.audit;

import java.io.Writer;

@Deprecated
public class DataWriter {

	/**
	 * Both the writer and the restorer use these values. The restorer's quote-aware split uses
	 * only the first character of DELIMIT.
	 */
	public static String DELIMIT = ",";
	public static String LINE_BR = "\n";

	public static <Data, Row> void writeData(Data data, AuditDataMap<Data, Row> map, Iterable<String[]> rows, Writer writer) throws Exception {

		int headerHeight = map.getDataHeaderHeight(data);
		for(int i = 0; i < headerHeight; i ++) {
			int headerWidth = map.getHeaderColumnSize(data, i);
			for(int j = 0; j < headerWidth; j ++) {
				if(j > 0) writer.write(DELIMIT);
				writer.write(map.getDataColumnName(data, i, j));
			}
			writer.write(LINE_BR);
		}
				
		for(String[] row: rows) {
			for(int j = 0;  j < row.length; j ++) {
				if(j > 0) writer.write(DELIMIT);
				// A cell that contains a comma is wrapped in double quotes. A null cell is written
				// as the text null.
				if(row[j] != null && row[j].indexOf(",") >= 0) {
					writer.write("\"" + row[j] + "\"");
				} else {
					writer.write(String.valueOf(row[j]));
				}
			}
			writer.write(LINE_BR);
		}
	}

	/**
	 * True when index is past the end, or when every cell from index onward is blank after
	 * trimming.
	 */
	public static boolean noMoreDataFrom(String[] dataValue, int index) {
		if(index >= dataValue.length) {
			return true;
		} else {
			for(int i = index; i < dataValue.length; i ++) {
				if(dataValue[i].trim().length() > 0) return false;
			}
			return true;
		}
	}
}
