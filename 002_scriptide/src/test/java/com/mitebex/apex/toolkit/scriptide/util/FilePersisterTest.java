package com.mitebex.apex.toolkit.scriptide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class FilePersisterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void connectionModelLoadsItsFileAndSelection() throws Exception {
        File file = folder.newFile("connections.xml");
        Writer writer = FileUtilities.getFileWriter(file, "UTF-8");
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root version=\"1\"><connections>"
            + "<webservice selected=\"false\"><url><![CDATA[http://localhost/a?b&c]]></url></webservice>"
            + "<webservice selected=\"true\"><url><![CDATA[http://localhost/<x>]]></url></webservice>"
            + "</connections></root>");
        writer.close();

        ConnectionModel cn = new ConnectionModel(file);

        assertEquals(2, cn.getNumConnections());
        List<ConnectionInfo> infos = Collections.list(cn.getConnections());
        assertTrue(cn.getSelection() == infos.get(1));
        assertEquals("<url><![CDATA[http://localhost/<x>]]></url>\n", infos.get(1).toXML());
    }

    @Test
    public void saveThenLoadKeepsItemsTagsAndAttributes() throws Exception {
        Items saved = new Items();
        saved.items.add(new Item("a", "x < y & z"));
        saved.items.add(new Item("b", "plain"));
        File file = folder.newFile("items.xml");

        FilePersister.save(saved, file, "UTF-8", "root", "2");
        Items loaded = new Items();
        FilePersister.load(loaded, file);

        assertEquals(2, loaded.items.size());
        assertEquals("x < y & z", loaded.items.get(0).properties.getProperty("value"));
        assertEquals("kind=\"a\"", loaded.attributes.get(0));
        assertEquals("kind=\"b\"", loaded.attributes.get(1));
    }

    private static class Item implements XMLable {
        final String kind;
        final XMLProperties properties;

        Item(String kind, String value) {
            this.kind = kind;
            properties = new XMLProperties(true);
            properties.setProperty("value", value);
        }

        Item(String kind, Element element) {
            this.kind = kind;
            properties = new XMLProperties(element, true);
        }

        public String toXML() {
            return properties.toXML();
        }

        public void toXML(Writer writer) throws IOException {
            properties.toXML(writer);
        }
    }

    private static class Items implements PersistableCollection {
        final List<Item> items = new ArrayList<Item>();
        final List<String> attributes = new ArrayList<String>();

        public String getCollectionTag() {
            return "items";
        }

        public Enumeration<? extends XMLable> getItems() {
            return Collections.enumeration(items);
        }

        public void addItem(XMLable item) {
            items.add((Item) item);
        }

        public String getTag(XMLable item) {
            return "item";
        }

        public String getAttributes(XMLable item) {
            return "kind=\"" + ((Item) item).kind + "\"";
        }

        public XMLable newInstance(String tag, String attributes, Element element) {
            this.attributes.add(attributes);
            return new Item(element.getAttribute("kind"), element);
        }
    }
}
