/*
 * Converts between a DOM element and a TableData for JAXB. unmarshal reads each child element as a
 * row and that row's child elements as named cells. marshal builds the same shape in reverse. The
 * DocumentBuilder created once in the constructor is reused by every marshal call to make a fresh
 * Document.
 */
package com.solnotor.audit.jaxb;

import com.solnotor.audit.csv.RowData;
import com.solnotor.audit.csv.TableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableDataAdapter extends XmlAdapter<Object, TableData> {

    private DocumentBuilder documentBuilder;

    public TableDataAdapter() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            documentBuilder = dbf.newDocumentBuilder();
        }
        catch (Exception e) {
        }
    }

    @Override
    public TableData unmarshal(Object elem) throws Exception {
        // Column names are gathered across all rows, so a name seen in one row becomes a column
        // for the whole table. HashSet keeps each name once but fixes no order.
        HashSet<String> colnames = new HashSet<String>();
        List<Map<String,String>> rows = new ArrayList<Map<String,String>>();
        Element element = (Element) elem;
        NodeList children = element.getChildNodes();
        int len = children.getLength();
        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            // Every child element counts as a row and every element below it as a column; text
            // and whitespace nodes are skipped, and a repeated column name inside one row keeps
            // only its last value.
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            NodeList nodeChildren = node.getChildNodes();
            Map<String,String> col = new HashMap<String,String>();
            int clen = nodeChildren.getLength();
            for (int j = 0; j < clen; j++) {
                Node cnode = nodeChildren.item(j);
                if (cnode.getNodeType() != Node.ELEMENT_NODE) continue;
                col.put(cnode.getNodeName(), cnode.getTextContent());
                colnames.add(cnode.getNodeName());
            }
            rows.add(col);
        }
        // Rows are buffered first because the full column set must be known before the table is
        // built. For example, <r><a>1</a><b>2</b></r><r><a>3</a></r> gives columns a and b, and
        // the second row sets only a.
        TableData result = TableData.with(colnames.toArray(new String[colnames.size()]));
        for (Map<String,String> row : rows) {
            RowData rowData = result.addRow();
            for (Map.Entry<String,String> column : row.entrySet()) {
                rowData.set(column.getKey(), column.getValue());
            }
        }
        return result;
    }

    @Override
    public Object marshal(TableData tableData) throws Exception {
        Document document = documentBuilder.newDocument();
        // Row elements are named by TableData.CHILD and cell elements by their column key.
        // createElement throws a DOMException for a key that is not a legal XML name. The returned
        // root is never appended to the Document.
        Element root = document.createElement("key");
        for (RowData row : tableData.getRows()) {
            Element rowElem = document.createElement(TableData.CHILD);
            for (Map.Entry<String, String> col : row.getColumnData().entrySet()) {
                Element colElem = document.createElement(col.getKey());
                colElem.setTextContent(col.getValue());
                rowElem.appendChild(colElem);
            }
            root.appendChild(rowElem);
        }
        return root;
    }
    
}
