/*
 * Keeps string properties in insertion order and converts them to and from XML child elements, one
 * element per key. The reading constructor collects every child element's tag and text, and toXML
 * writes them back in that order. Values are written either as CDATA or as escaped text, depending
 * on the flag fixed at construction.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Properties kept as child elements of an XML element: one element a
 * property, named by its key and holding its value.
 */
public class XMLProperties {

    /**
     * A linked map, so toXML writes keys in the order they were first read or set. Setting an
     * existing key replaces its value but keeps its place.
     */
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    /** Whether values are written as CDATA sections. */
    private final boolean cdata;

    /** Creates empty properties. */
    public XMLProperties(boolean cdata) {
        this.cdata = cdata;
    }

    /** Reads the properties from the child elements of the given element. */
    public XMLProperties(Element element, boolean cdata) {
        this(cdata);
        Validator.nonnull(element);
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                // Only element children count; text and comments between them are skipped. A
                // repeated tag keeps its last value, and getTextContent joins all text below the
                // child, CDATA included.
                properties.put(((Element) child).getTagName(), child.getTextContent());
            }
        }
    }

    /** Returns the value of the key, or null. */
    public String getProperty(String key) {
        return properties.get(key);
    }

    /** Sets the value of the key. */
    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Returns the properties as XML. */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            toXML(writer);
        } catch (IOException e) {
            // StringWriter never throws IOException, so wrapping it unchecked keeps this overload
            // free of a throws clause.
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }

    /** Writes the properties as XML. */
    public void toXML(Writer writer) throws IOException {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // Keys become tag names without escaping, so each key must be a valid XML name for the
            // output to parse.
            writer.write("<" + entry.getKey() + ">");
            if (cdata) {
                // A value containing "]]>" is split across two CDATA sections, which a parser
                // joins back together. For example, "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>.
                // A null value is written as the text null.
                writer.write("<![CDATA[" + String.valueOf(entry.getValue()).replace("]]>", "]]]]><![CDATA[>") + "]]>");
            } else {
                writer.write(TextUtilities.encodeXmlAttribute(entry.getValue()));
            }
            writer.write("</" + entry.getKey() + ">\n");
        }
    }
}
