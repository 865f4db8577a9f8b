/*
 * Rebuilds structured data from sectioned CSV lines, where each section opens with a "Field:"
 * header naming a path of nested element names or a "Link:" header listing further CSV files.
 * Sections are read in turn into a tree of XmlData nodes keyed by name and index, and the tree is
 * printed as XML, optionally inside a root element. Public methods return that XML, hand it to
 * JsonUtil for JSON, or unmarshal it with JAXB into a requested class. File-based entry points
 * pass the file's directory along so relative links resolve against it, and linked files go
 * through the same code recursively.
 */
package com.solnotor.audit.csv;

import com.solnotor.audit.json.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.StringEscapeUtils;

public class CSVDataRestorer {

    public static<C> C restoreDataFromFile(String filepath, Class<C> dataClass) throws Exception {
        return restoreDataFromFile(new File(filepath), dataClass);
    }
    
    /**
     * Reads every line into memory before parsing, and the directory from readPath becomes the
     * base for relative links found in the file.
     */
    public static<C> C restoreDataFromFile(File file, Class<C> dataClass) throws Exception {
        List<String> fileContent = toContent(file);
        
        String filePath = readPath(file);
        
        return restoreDataFromString(fileContent, dataClass, filePath);
    }
    

    
    /**
     * With no base directory, relative link paths stay as written, so new File resolves them
     * against the process working directory.
     */
    public static<C> C restoreDataFromString(List<String> fileContent, Class<C> dataClass) throws Exception {
        return restoreDataFromString(fileContent, dataClass, null);
    }
    
    public static String convertToXML(String filepath) throws Exception {
        return convertToXML(new File(filepath));
    }
    
    public static String convertToXML(File file) throws Exception {
        List<String> fileContent = toContent(file);
        
        String filePath = readPath(file);
        
        return convertToXML(fileContent, filePath, true);
    }
    
    public static String convertToXML(List<String> fileContent) throws Exception {
        return convertToXML(fileContent, null, true);
    }

    public static String convertToJson(String filepath) throws Exception {
        return convertToJson(new File(filepath));
    }
    
    public static String convertToJson(File file) throws Exception {
        List<String> fileContent = toContent(file);
        
        String filePath = readPath(file);
        
        return convertToJson(fileContent, filePath, true);
    }
    
    public static String convertToJson(List<String> fileContent) throws Exception {
        return convertToJson(fileContent, null, true);
    }
    
    private static String convertToJson(List<String> fileContent, String basePath, boolean withRoot) throws Exception {
        XmlData root = new XmlData();
        Iterator<String> fileIterator = fileContent.iterator();
        
        String xml = transformToXml(fileIterator, root, basePath, withRoot);
        return JsonUtil.convertXmlToJson(xml);
    }
    
    private static String convertToXML(List<String> fileContent, String basePath, boolean withRoot) throws Exception {
        XmlData root = new XmlData();
        return transformToXml(fileContent.iterator(), root, basePath, withRoot);
    }
    
    /**
     * Used for linked files: the XML has no root wrapper so it can nest inside the link's element,
     * and the linked file's own directory becomes the base for the links it contains.
     */
    private static String convertToXMLWithoutRoot(File file) throws Exception {
        List<String> fileContent = toContent(file);
        
        String filePath = readPath(file);
        
        return convertToXML(fileContent, filePath, false);
    }
    
    private static String convertToXMLWithoutRoot(String filepath) throws Exception {
        return convertToXMLWithoutRoot(new File(filepath));
    }
    
    /**
     * Keeps the absolute directory with its trailing separator so a relative name can be appended
     * directly; a file at /data/a.csv gives "/data/".
     */
    private static String readPath(File file) {
        String absolutePath = file.getAbsolutePath();
        return absolutePath.substring(0,
                absolutePath.lastIndexOf(File.separator) + 1);
    }
    
    /**
     * FileReader decodes with the platform default charset, and the reader is closed even when
     * reading fails.
     */
    private static List<String> toContent(File file) throws FileNotFoundException, IOException {
        List<String> fileContent = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new FileReader(file));
        
        String line;
        try {
            while ((line = br.readLine()) != null) {
                fileContent.add(line);
            }
        } finally {
            br.close();
        }
        
        return fileContent;
    }

    /**
     * The XML is always wrapped in root here, and that name never has to match dataClass because
     * unmarshal receives the declared type and getValue unwraps the bound object.
     */
    private static<C> C restoreDataFromString(List<String> fileContent, Class<C> dataClass, String basePath) throws Exception {
        XmlData root = new XmlData();
        Iterator<String> fileIterator = fileContent.iterator();

        String xml = transformToXml(fileIterator, root, basePath, true);

        JAXBContext jaxbContext = JAXBContext.newInstance(dataClass);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        StringReader reader = new StringReader(xml);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // With DTDs and external entities off, a DOCTYPE or entity reference in the generated text
        // is not resolved against outside resources.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xmlReader = factory.createXMLStreamReader(reader);
        
        JAXBElement<C> jaxb = jaxbUnmarshaller.unmarshal(xmlReader, dataClass);

        return jaxb.getValue();
    }

    /**
     * Sections are consumed until readTable meets a line that is not a header; a blank line there,
     * or the end of input, ends the parse. Example: row <id>5</id> under path [order] prints as
     * <root><order><id>5</id></order></root>.
     */
    private static String transformToXml(Iterator<String> fileIterator, XmlData root, String basePath, boolean withRoot) throws Exception {
        while (readTable(fileIterator, root, basePath));
        
        StringBuilder sb = new StringBuilder();
        if (withRoot) sb.append("<root>");
        printXml(sb, root);
        if (withRoot) sb.append("</root>");

        return sb.toString();
    }

    /**
     * Reads one section and reports whether to go on: a "Field:" header yields a data table, a
     * "Link:" header a list of files, and anything else returns false.
     */
    private static boolean readTable(Iterator<String> fileIterator, XmlData root, String basePath) throws Exception {
        HeaderLine header = readHeaderLine(fileIterator);
        
        if (header.fieldNames != null) return readTableField(header.fieldNames, fileIterator, root);
        if (header.linkName != null) {
            // Each linked file becomes one element named after the link, with indexes 0, 1, 2 in
            // list order, so several files print as repeated sibling elements.
            List<String> linkPaths = readLinkPaths(fileIterator, basePath);
            
            List<String> fields = new ArrayList<String>(1);
            fields.add(header.linkName);
            int[] indexes = new int[1];
            
            int i = 0;
            for (String linkPath : linkPaths) {
                indexes[0] = i;
                String xml = convertToXMLWithoutRoot(linkPath);
                insert(root, fields, indexes, xml);
                i++;
            }
            return true;
        }
        
        return false;
        
    }

    /**
     * After the header come an optional "Index:" line (matched case-sensitively, unlike the header
     * keywords), a line of column names, then data rows up to the first empty or all-blank line.
     * Always returns true, so the caller reads the next section.
     */
    private static boolean readTableField(List<String> fields, Iterator<String> fileIterator, XmlData root) throws Exception {
        String nextLine = nextLine(fileIterator).trim();
        int[] indexes = null;

        if (nextLine.startsWith("Index:")) {
            indexes = readIndexes(nextLine, fields.size());
            nextLine = nextLine(fileIterator).trim();
        }
        
        String[] currentHeaders = readHeaderNames(nextLine);
        
        // Without an Index line every path level uses index 0; either way the array has one slot
        // per field name.
        if (indexes == null) indexes = new int[fields.size()];
        
        List<String[]> tableLines = new ArrayList<String[]>();
        
        boolean emptyLineFound;
        do {
            emptyLineFound = true;

            String currentLine = nextLine(fileIterator).trim();
            
            if (currentLine.length() > 0) {
                String[] values = split(currentLine, CSVDataExporter.DELIMIT.charAt(0));
                
                if (!noMoreDataFrom(values, 0)) {
                    emptyLineFound = false;
                    
                    values = trim(values);
                    
                    tableLines.add(values);
                }
                
            }
            
        } while (!emptyLineFound);
        
        int lineNumber = 1; //index starts from 1. 0 is for struct.
        
        for (String[] values : tableLines) {
            StringBuilder sb = new StringBuilder();
            
            for (int i = 0; i < currentHeaders.length; i++) {
                String fieldName = currentHeaders[i];
                
                // Cells beyond the column names are ignored, a short row just omits its missing
                // columns, and blank cells produce no element.
                if (i < values.length) {
                    String colValue = values[i];
                    
                    if (colValue != null && colValue.trim().length() != 0) {
                        
                        boolean skipFieldTag = false;
                        
                        // A table with one column named like the last path element puts its values
                        // straight into that element. Example: path [tags], column "tags", rows a
                        // and b give <tags>a</tags><tags>b</tags>.
                        if (currentHeaders.length == 1 && fieldName.equals(getLast(fields))) {
                            skipFieldTag = true;
                        }
                    
                        if (! skipFieldTag) sb.append("<" + fieldName + ">");
                        sb.append(StringEscapeUtils.escapeXml(StringNormalizer.normalize(colValue)));
                        if (! skipFieldTag) sb.append("</" + fieldName + ">");
                    }
                }
                
            }
            
            String xml = sb.toString();
            // A row that renders no text is not inserted, but lineNumber still advances, so later
            // rows keep indexes matching their position.
            if (xml.length() > 0) {
                // Only tables with more than one row replace the last path index with the row
                // number, from 1; a single row keeps the Index value or 0. Reusing the array
                // across rows works because getChild stores the int in each node.
                if (tableLines.size() > 1 && indexes.length >= fields.size()) {
                    indexes[indexes.length - 1] = lineNumber;
                }
                insert(root, fields, indexes, xml);
            }
                
            lineNumber++;
        }
        
        return true;
    }

    /**
     * Writes the node's own text, then each child wrapped in its name tag in insertion order; the
     * node passed in gets no tag, so the root is wrapped only when withRoot asks.
     */
    private static void printXml(StringBuilder sb, XmlData node) {
        if (node.xml != null) sb.append(node.xml);
        
        for (XmlData n : node.children) {
            sb.append("<" + n.nodeName + ">");
            printXml(sb, n);
            sb.append("</" + n.nodeName + ">");
        }
    }
    

    /**
     * The readHeaderLine call skips the column-name line; each following row says in its first
     * cell whether the path in its second cell is relative to basePath, and the list ends at the
     * first empty or all-blank line.
     */
    private static List<String> readLinkPaths(Iterator<String> fileIterator, String basePath) {
        readHeaderLine(fileIterator);
        
        List<String> linkPaths = new ArrayList<String>();
        
        boolean emptyLineFound;
        do {
            emptyLineFound = true;

            String currentLine = nextLine(fileIterator).trim();
            
            if (currentLine.length() > 0) {
                String[] values = split(currentLine, CSVDataExporter.DELIMIT.charAt(0));
                
                if (!noMoreDataFrom(values, 0)) {
                    emptyLineFound = false;
                }
                
                if (!emptyLineFound) {
                    boolean relative = Boolean.parseBoolean(values[0]);
                    String filePath = values[1];
                    // With basePath "/data/", a row marked true with "b.csv" gives "/data/b.csv";
                    // a row marked false, or any row when basePath is null, keeps its path.
                    if (relative && basePath != null) filePath = basePath + filePath;
                    
                    linkPaths.add(filePath);
                }
            }
            
        } while (!emptyLineFound);
        
        return linkPaths;
    }

    /**
     * Consumes exactly one line, cut with String.split, so DELIMIT acts as a regular expression
     * and quotes are not honoured. "Field:" sets fieldNames, "Link:" sets linkName (compared
     * ignoring case and spaces), and anything else leaves both null.
     */
    private static HeaderLine readHeaderLine(Iterator<String> fileIterator) {
        HeaderLine header = new HeaderLine();

        String currentField = null;
        List<String> fields = new ArrayList<String>();
        String linkPath = null;

        String currentLine = nextLine(fileIterator).trim();
        
        if (currentLine.length() > 0) {
            String[] values = currentLine.split(CSVDataExporter.DELIMIT);
            
            if (!noMoreDataFrom(values, 0)) {
                
                if (values[0].trim().equalsIgnoreCase("Field:")) {
                    int index = 1;
                    
                    while ((currentField = readFields(values, index)) != null) {
                        fields.add(currentField);

                        index++;
                    }
                    
                    header.fieldNames = fields;
                }
                
                if (values[0].trim().equalsIgnoreCase("Link:")) {
                    linkPath = values[1];
                    linkPath = linkPath.replaceAll("\"", "").trim();
                    
                    header.linkName = linkPath;
                }
            }
        }

        return header;
    }

    /**
     * Returns null past the last cell or at an empty one, so field names stop at the first gap;
     * quote characters are removed anywhere in the cell.
     */
    private static String readFields(String[] values, int index) {
        if (values.length <= index) return null;
        
        String currentField = values[index].replaceAll("\"", "").trim();
        if (currentField.length() == 0) return null;
            
        return currentField;
    }

    /**
     * Names are stripped of quotes and spaces and kept in order; empty cells are dropped, so the
     * i-th name lines up with the i-th data value only when no header cell is empty.
     */
    private static String[] readHeaderNames(String headerLine) {
        String[] headers = headerLine.split(CSVDataExporter.DELIMIT);
        
        List<String> headerList = new ArrayList<String>();
        
        for (int i = 0; i < headers.length; i++) {
            String h = headers[i];
            h = h.replaceAll("\"", "").trim();
            if (h.length() > 0) headerList.add(h);
        }
        
        return headerList.toArray(new String[headerList.size()]);
    }

    /**
     * Parses the cells after the "Index:" label as integers, one per path level, with 0 for any
     * cell that is not a number. The result is always expectedSize long; for three fields, cells 2
     * and x give [2, 0, 0].
     */
    private static int[] readIndexes(String headerLine, int expectedSize) {
        String[] indexes = headerLine.split(CSVDataExporter.DELIMIT);
        
        List<Integer> indexList = new ArrayList<Integer>();
        
        for (int i = 1; i < indexes.length; i++) {
            Integer h = null;
            try {
                h = Integer.parseInt(indexes[i].replaceAll("\"", "").trim());
            } catch (Exception ex) {
                h = 0;
            }
            indexList.add(h);
        }
        
        //resize the index array to expected data size. 
        int[] result = new int[expectedSize];
        int i = 0;
        for (Integer il : indexList) {
            if (i < result.length) result[i] = il;
            i++;
        }
        
        return result;
    }

    /**
     * Delimiters inside double quotes do not cut, and a field that held a quote loses its first
     * and last characters as the quotes. A trailing delimiter adds no empty field and an empty
     * string gives an empty array; with pattern ';', x;"a;b" gives ["x", "a;b"].
     */
    private static String[] split( String inputString, char pattern ) {
        char quote = '\"';
        List<String> csvList = new ArrayList<String>();
        boolean inQuote = false;
        boolean withQuote = false;
        int lastStart = 0;
        for( int i = 0; i < inputString.length(); i++ ) {
            if (i + 1 == inputString.length()) {
                if (inputString.charAt(i) != pattern) {
                    if (withQuote) {
                        if (inputString.charAt(i) == quote) csvList.add(inputString.substring(lastStart + 1, i));
                        else csvList.add(inputString.substring(lastStart + 1, i + 1));                      
                    } else {
                        csvList.add(inputString.substring(lastStart, i + 1));
                    }
                }
            }
            if( inputString.charAt( i ) == quote ) {
                if( inQuote == true ) {
                    inQuote = false;
                } else {
                    inQuote =  true;
                    withQuote = true;
                }
            }else if( inputString.charAt( i ) == pattern && inQuote == false ) {
                if (withQuote) csvList.add( inputString.substring( lastStart + 1, i - 1 ) );
                else csvList.add( inputString.substring( lastStart, i ) );
                withQuote = false;
                lastStart = i + 1;
            }
        }
        
        return csvList.toArray( new String[0] );
    }    

    private static String[] trim(String[] values) {
        if (values != null) {
            String[] trimmed = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    trimmed[i] = values[i].trim();
                }
            }
            
            return trimmed;
        }
        
        return null;
    }

    /**
     * Returns "" once the lines run out, so every loop that stops at an empty line also stops at
     * the end of input instead of throwing.
     */
    private static String nextLine(Iterator<String> ite) {
        if (ite.hasNext()) return ite.next();
        
        return "";
    }
    
    private static String getLast(List<String> fields) throws Exception {
        if (fields.size() >= 1) {
            return fields.get(fields.size() - 1);
        }
        
        return null;
    }
    
    /**
     * Walks or creates one node per path level, matching name and index, and appends the XML to
     * the last node's text, so rows landing on the same node are concatenated; an empty path
     * writes onto the node passed in.
     */
    private static void insert(XmlData root, List<String> fields, int[] indexes, String xml) throws Exception {
        XmlData last = root;
        
        int i = 0;
        for (String field : fields) {
            last = last.getChild(field, indexes[i]);
            i++;
        }
        
        if (fields.size() > 0) last.nodeName = getLast(fields);
        
        if (last.xml == null) {
            last.xml = xml;
        } else {
            last.xml = last.xml + xml;
        }
    }
    
    /**
     * True when no cell from index onward has non-blank text, or index is past the end; callers
     * treat such a line as the end of a section.
     */
    private static boolean noMoreDataFrom(String[] dataValue, int index) {
        if (index >= dataValue.length) return true;
        
        for (int i = index; i < dataValue.length; i++) {
            
            if (dataValue[i].trim().length() > 0) return false;
        }
        
        return true;
    }
    
    /**
     * At most one of the two fields is set for a line, and both null means the line was not a
     * header.
     */
    static class HeaderLine {
        List<String> fieldNames;
        String linkName;
    }
    
    /**
     * One tree node: nodeName is its tag, index tells apart siblings sharing a name, and xml holds
     * already rendered text for its content.
     */
    static class XmlData {
        
        int index = 0;
        String xml;
        String nodeName;
        List<XmlData> children = new ArrayList<CSVDataRestorer.XmlData>();
        
        XmlData getChild(String nodeName) {
            return getChild(nodeName, 0);
        }
        
        /**
         * Finds the child with this name and index or appends a new one, so the same pair always
         * lands on the same node and children keep first-use order.
         */
        XmlData getChild(String nodeName, int index) {
            XmlData node = null;
            for (XmlData n : children) {
                if (n.nodeName.equals(nodeName) && n.index == index) {
                    node = n;
                }
            }
            
            if (node == null) {
                node = new XmlData();
                node.nodeName = nodeName;
                node.index = index;
                children.add(node);
            }
            
            return node;
        }

    }

}
