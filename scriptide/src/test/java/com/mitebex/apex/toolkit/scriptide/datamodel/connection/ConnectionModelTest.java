/*
 * Checks that a connection model built from a connections file reads every webservice entry, picks
 * the one flagged selected, and writes URLs back in CDATA form. Each test writes the file by hand
 * into a temporary folder, so the expected XML matches exactly what the file holds.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;

import java.io.File;
import java.io.Writer;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionModelTest {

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
        // An identity check: the selection must be the very object listed second, the entry with
        // selected set to true.
        assertTrue(cn.getSelection() == infos.get(1));
        // The URL contains < and >, so it is only valid inside CDATA. toXML must reproduce it
        // unescaped, followed by a newline.
        assertEquals("<url><![CDATA[http://localhost/<x>]]></url>\n", infos.get(1).toXML());
    }

    @Test
    public void valueHoldingTheCdataEndIsWrittenBackWhole() throws Exception {
        File file = folder.newFile("connections.xml");
        Writer writer = FileUtilities.getFileWriter(file, "UTF-8");
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root version=\"1\"><connections>"
            + "<webservice selected=\"true\"><url><![CDATA[http://localhost/]]]]><![CDATA[>]]></url></webservice>"
            + "</connections></root>");
        writer.close();

        ConnectionModel cn = new ConnectionModel(file);

        assertEquals("<url><![CDATA[http://localhost/]]]]><![CDATA[>]]></url>\n", cn.getSelection().toXML());
    }
}
