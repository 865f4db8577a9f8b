/*
 * Wraps another Writer and drops runs of line breaks: only the first two consecutive write(String)
 * calls containing LINE_BR pass through. Char-array writes, flush and close go straight through.
 */
package com.solnotor.audit.csv;

import java.io.IOException;
import java.io.Writer;

public class CSVWriter extends Writer {

    int newLineCounter = 0;
            
    public static CSVWriter newInstance(Writer internalWriter) {

        return new CSVWriter(internalWriter);
    }

    private Writer internalWriter;

    public CSVWriter(Writer internalWriter) {
        this.internalWriter = internalWriter;
    }

    /**
     * A third consecutive call containing LINE_BR is dropped whole, even if it also carries text;
     * any string without it resets the count.
     */
    @Override
    public void write(String line) throws IOException {
        
        if (line.contains(CSVDataExporter.LINE_BR)) {
            newLineCounter++;
        } else {
            newLineCounter = 0;
        }
        
        if (newLineCounter <= 2) internalWriter.write(line);
    }

    @Override
    public void close() throws IOException {
        internalWriter.close();
    }

    @Override
    public void flush() throws IOException {
        internalWriter.flush();
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        internalWriter.write(cbuf, off, len);
    }
}
