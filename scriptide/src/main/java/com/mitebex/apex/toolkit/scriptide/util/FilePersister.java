/*
 * Writes a persistable collection as a small XML document and reads one back through the DOM. save
 * emits a root element with a version attribute, the collection element and, for each item, a
 * start tag with the collection's attribute text, the item's own toXML body and an end tag. load
 * parses the file and hands each child element of every collection element to newInstance,
 * together with attribute text rebuilt in the same name="value" form, so the collection gets back
 * the shape it wrote.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Saves a {@link PersistableCollection} to an XML file and loads it back.
 * The file holds a root element, the collection element and one element an
 * item, whose start tag carries the item's attribute text.
 */
public class FilePersister {

    /** Loads the items of the file into the collection. */
    public static void load(PersistableCollection collection, File file) throws IOException {
        Validator.nonnull(collection);
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement();
        } catch (Exception e) {
            // Parser setup and parse failures of any kind are reported as IOException, keeping the
            // original as the cause.
            throw new IOException(e.getMessage(), e);
        }
        // getElementsByTagName searches at any depth and may find several collection elements; the
        // items of each one are added.
        NodeList lists = root.getElementsByTagName(collection.getCollectionTag());
        for (int l = 0; l < lists.getLength(); l++) {
            NodeList items = lists.item(l).getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                Node node = items.item(i);
                // Whitespace text and comments between item elements are skipped.
                if (node instanceof Element) {
                    Element element = (Element) node;
                    collection.addItem(collection.newInstance(element.getTagName(),
                        getAttributes(element), element));
                }
            }
        }
    }

    /** Saves the items of the collection to the file. */
    public static void save(PersistableCollection collection, File file, String charset,
            String rootname, String rootversion) throws IOException {
        Validator.nonnull(collection);
        // The same charset goes into the writer and into the XML declaration, so the declared
        // encoding matches the bytes written.
        Writer writer = FileUtilities.getFileWriter(file, charset);
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n");
            writer.write("<" + rootname + " version=\"" + rootversion + "\">\n");
            writer.write("<" + collection.getCollectionTag() + ">\n");
            for (Enumeration<? extends XMLable> e = collection.getItems(); e.hasMoreElements();) {
                XMLable item = e.nextElement();
                String tag = collection.getTag(item);
                String attributes = collection.getAttributes(item);
                // An empty attribute text gives a bare tag such as <script>; otherwise one space
                // separates it, as in <script name="a">.
                writer.write("<" + tag + (attributes.length() > 0 ? " " + attributes : "") + ">\n");
                item.toXML(writer);
                writer.write("</" + tag + ">\n");
            }
            writer.write("</" + collection.getCollectionTag() + ">\n");
            writer.write("</" + rootname + ">\n");
        } finally {
            // Closed in finally so the file is released even when an item fails to write.
            writer.close();
        }
    }

    /** Rebuilds the attribute text of an element's start tag. */
    private static String getAttributes(Element element) {
        StringBuilder text = new StringBuilder();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (i > 0) {
                text.append(' ');
            }
            // DOM returns decoded values, so each one is encoded again; attributes a="1" and b="x"
            // give a="1" b="x", in the map's order, which DOM does not tie to the order in the
            // file.
            text.append(attribute.getNodeName()).append("=\"")
                .append(TextUtilities.encodeXmlAttribute(attribute.getNodeValue())).append('"');
        }
        return text.toString();
    }
}
