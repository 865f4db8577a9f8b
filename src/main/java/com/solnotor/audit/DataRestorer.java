/*
 * Rebuilds a data object from the lines that AuditWriter wrote. The maps from getDataMapList read
 * their sections in turn from one shared line iterator, so their order must match the order of the
 * sections in the file.
 */
package com.solnotor.audit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public abstract class DataRestorer<Data> {
	
	abstract protected Data createData();
	abstract protected AuditDataMap[] getDataMapList();



	public Data restoreDataFromString(List<String> fileContent) throws Exception {
		Data data = createData();
		Iterator<String> fileIterator = fileContent.iterator();
		AuditDataMap[] dataMaps = getDataMapList();

		for(AuditDataMap dataMap :  dataMaps) {
			insert(fileIterator, data, dataMap);
		}

		return data;
	}

	/**
	 * Reads the whole file into memory and closes the reader even on failure, then restores from
	 * the lines.
	 */
	public Data restoreDataFromFile(String filepath) throws Exception {
		List<String> fileContent = new ArrayList<String>();

		BufferedReader br = new BufferedReader(new FileReader(filepath));
		String line;
		try {
			while((line = br.readLine()) != null) {
				fileContent.add(line);
			}
		} finally {
			br.close();
		}

		return restoreDataFromString(fileContent);
	}

	private void insert(Iterator<String> fileIterator, Data data, AuditDataMap dataMap) 
	{
		boolean emptyLineFound; 
		String currentLine;
		// Skips blank lines and lines made only of commas. String.split drops trailing empty
		// strings, so ",,," gives an empty array, which counts as blank. The first line with
		// content is the section title, and it is consumed and discarded.
		do {
			emptyLineFound = true; 	
			currentLine = nextLine(fileIterator).trim();
			if(currentLine.length() > 0) {
				String[] values = currentLine.split(DataWriter.DELIMIT); 
				if(!DataWriter.noMoreDataFrom(values, 0))
					emptyLineFound = false;
			}
		} while(emptyLineFound && fileIterator.hasNext());


		// Header lines use a plain split with no quote handling.
		int headerHeight = dataMap.getDataHeaderHeight(data);
		String[][] headerLabels = new String[headerHeight][];
		for(int i = 0; i < headerHeight; i ++) {
			currentLine = nextLine(fileIterator).trim();
			headerLabels[i] = currentLine.split(DataWriter.DELIMIT);
		}

		do {
			emptyLineFound = true; 	
			currentLine = nextLine(fileIterator).trim();
			if(currentLine.length() > 0) {
				String[] values = split(currentLine, DataWriter.DELIMIT.charAt(0)); 
				if(!DataWriter.noMoreDataFrom(values, 0)) {
					dataMap.restoreValue(headerLabels, data, trim(values));
					emptyLineFound = false;
				}
			}
		} while(!emptyLineFound);

	}

	/**
	 * Splits on the delimiter but ignores delimiters inside double quotes, and strips the quotes
	 * around a quoted field. For example, a,"b,c",d gives a, then b,c, then d. A trailing
	 * delimiter adds no empty last field.
	 */
	private String[] split(String inputString, char pattern) {
		char quote = '\"';
		List<String> csvList = new ArrayList<String>();
		boolean inQuote = false;
		boolean withQuote = false;
		int lastStart = 0;

		for (int i=0; i<inputString.length(); i++) {
			// The last character closes the final field here, before the checks below classify it.
			// A quote in that position is dropped only if the field opened with a quote.
			if((i+1) == inputString.length() && inputString.charAt(i) != pattern) {
				if(withQuote && inputString.charAt(i) == quote) csvList.add(inputString.substring(lastStart+1, i));
				else csvList.add(inputString.substring(lastStart, i+1));
			}

			if (inputString.charAt(i)==quote) {
				if (inQuote) {
					inQuote = false;
				} else {
					inQuote = true;
					withQuote = true;
				}
			}
			else if (inputString.charAt(i)==pattern && !inQuote) {
				if (withQuote) {
					// A quoted field loses its opening and closing quotes, which sit just after
					// the previous delimiter and just before this one.
					csvList.add(inputString.substring(lastStart+1, i-1));
				} else {
					csvList.add(inputString.substring(lastStart, i));
				}
				withQuote = false;
				lastStart = i+1;
			} 
		} 
		return csvList.toArray(new String[csvList.size()]);
	}

	private String[] trim(String[] values) {
		if(values != null) {
			String[] trimmed = new String[values.length];
			for(int i = 0; i < values.length; i ++) {
				if(values[i] != null)
				trimmed[i] = values[i].trim();
			}
			return trimmed;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns an empty string at end of input, which the row loop treats as a blank line so it stops.
	 */
	private String nextLine(Iterator<String> ite) {
		if(ite.hasNext())
			return ite.next();
		else
			return "";
	}

}
