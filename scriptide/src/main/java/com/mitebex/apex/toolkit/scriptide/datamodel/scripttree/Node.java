/*
 * Base of every script tree node. Each node keeps its data in one XMLProperties object rather than
 * in fields, so subclasses read and write typed values through getProperty and setProperty.
 * Writing or copying a node then means writing or reparsing that XML. A node is built either empty
 * and filled by setters, or from an element whose property content was parsed earlier. Tree
 * structure comes from DefaultMutableTreeNode, and toString returns the name so Swing trees show
 * it.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.toolkit.scriptide.util.XMLProperties;
import com.mitebex.apex.toolkit.scriptide.util.XMLable;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A node of the script tree. Its properties are kept as XML properties, so a
 * node is written as the inner XML of its element and read back from it.
 */
public abstract class Node extends DefaultMutableTreeNode implements XMLable {
    private static final long serialVersionUID = -6169839767315493484L;

    protected static final String KEY_ID = "id";
    protected static final String KEY_NAME = "name";

    public static boolean z;

    /**
     * Holds every value of the node; a clone gets its own instance instead of sharing this one.
     */
    private XMLProperties properties;

    protected Node() {
        properties = new XMLProperties(true);
    }

    protected Node(Element element) {
        properties = new XMLProperties(element, true);
    }

    protected String getProperty(String key) {
        return properties.getProperty(key);
    }

    /** Sets a property; a null value is kept as the empty string. */
    protected void setProperty(String key, String value) {
        // An empty value reads back as absent where the getters check for it, e.g. setId(null)
        // stores "" and getId() then gives null.
        properties.setProperty(key, value == null ? "" : value);
    }

    /** @return the id, null if the node has none */
    public Integer getId() {
        String id = getProperty(KEY_ID);
        // For example "42" gives 42; a value that isn't a whole number makes Integer.valueOf throw
        // NumberFormatException.
        return id == null || id.length() == 0 ? null : Integer.valueOf(id);
    }

    public void setId(Integer id) {
        setProperty(KEY_ID, id == null ? null : id.toString());
    }

    public String getName() {
        return getProperty(KEY_NAME);
    }

    public void setName(String name) {
        setProperty(KEY_NAME, name);
    }

    /**
     * Declared with the raw Enumeration that the tree interfaces of this package use; it returns
     * the same children as the superclass.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Enumeration children() {
        return super.children();
    }

    public String toXML() {
        return properties.toXML();
    }

    public void toXML(Writer writer) throws IOException {
        properties.toXML(writer);
    }

    /** @return a copy of this node and its properties, without parent or children */
    @Override
    public Object clone() {
        // DefaultMutableTreeNode.clone gives a shallow copy with no parent and no children, so at
        // this point the copy still shares the properties object.
        Node copy = (Node) super.clone();
        try {
            // The properties are written out, wrapped in a node element and parsed again, so the
            // copy gets its own XMLProperties; any parse failure becomes an unchecked
            // IllegalStateException.
            Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader("<node>" + toXML() + "</node>")))
                    .getDocumentElement();
            copy.properties = new XMLProperties(element, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    @Override
    public String toString() {
        return getName();
    }
}
