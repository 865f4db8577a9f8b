/*
 * Writes the sections returned by getDataMaps in order. Each section is a title line, then header
 * and data rows as comma-separated text, then a blank line. A section that throws while printing
 * is replaced by its title and the quoted exception text.
 */
package com.solnotor.audit;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;

@Deprecated
public abstract class AuditWriter<Data> {
	private Data data;
	
	public AuditWriter(Data data) {
		this.data = data;
	}

	
	/**
	 * toWriter closes this buffered writer, and closing it flushes the output to the file.
	 */
	public void toAuditFile(String auditFile) throws Exception {
		FileWriter fstream = new FileWriter(auditFile);
		BufferedWriter out = new BufferedWriter(fstream);
		toWriter(out);
	}
	
	public void toWriter(Writer writer) throws Exception {
		try {
			AuditDataMap[] dataMaps = getDataMaps();
			
			for(AuditDataMap map : dataMaps) {
				// getDataIterator is called outside the per-section catch, so a failure here
				// aborts the whole write.
				Iterable<String[]> iterable = new DataIterable<Data, Object>(data, map, map.getDataIterator(data));
				try {
					printDataSection(map.getDataName(), map, iterable, writer);
				} catch(Exception ex) {
					printErrorSection(map.getDataName(), "\"" + ex.getClass().getSimpleName() + 
							": " + ex.getMessage() + "\"", writer);
				}
			}
		} finally {
			writer.close();
		}
	}

	private <Row> void printDataSection(String title, AuditDataMap<Data, Row> map, 
			Iterable<String[]> dataIte, Writer writer) throws Exception {
		// The section is built in memory first, so a failure partway through leaves no partial
		// table in the output.
		StringWriter sw = new StringWriter();
		sw.write(title + DataWriter.LINE_BR);
		DataWriter.writeData(data, map, dataIte, sw);
		sw.write(DataWriter.LINE_BR);
		writer.write(sw.toString());
	}
	
	private void printErrorSection(String title, String error, Writer writer) throws Exception {
		writer.write(title +DataWriter.LINE_BR);
		writer.write(error + DataWriter.LINE_BR);
		writer.write(DataWriter.LINE_BR);
	}
	abstract protected AuditDataMap[] getDataMaps();
}
