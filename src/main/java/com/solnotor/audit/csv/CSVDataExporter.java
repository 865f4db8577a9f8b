package com.solnotor.audit.csv;

public class CSVDataExporter {

    /**
     * Public and mutable; the table writers and CSVDataRestorer both use them.
     */
    public static String DELIMIT = ",";
    /**
     * A file must be restored with the same delimiter and line break it was written with.
     */
    public static String LINE_BR = "\n";

}
