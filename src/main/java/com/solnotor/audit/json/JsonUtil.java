/*
 * Converts an XML string into compact JSON text using the XML conversion in org.json.
 */
package com.solnotor.audit.json;

import org.json.XML;

public class JsonUtil {

    public static String convertXmlToJson(String xml) {
        return XML.toJSONObject(xml).toString();
    }

}
