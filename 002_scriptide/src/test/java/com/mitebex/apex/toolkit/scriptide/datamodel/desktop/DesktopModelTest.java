package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;

import java.io.File;
import java.io.Writer;
import java.util.Collections;
import java.util.Date;

import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesktopModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A script of the workspace; the workspace's own script class can't load (hidden strings). */
    private static class Script extends DefaultMutableTreeNode implements WSScript {
        private final File path;

        Script(File path) {
            this.path = path;
        }

        public String getName() {
            return "main";
        }

        public String getTitleString() {
            return getName();
        }

        public String getNotes() {
            return null;
        }

        public File getCodePath() {
            return path;
        }

        public String getEncoding() {
            return "UTF-8";
        }

        public Date getLastValidated() {
            return null;
        }

        public String getContent() {
            return null;
        }
    }

    @Test
    public void editsSavesAndRevertsScript() throws Exception {
        File code = folder.newFile("main.iqs");
        Writer writer = FileUtilities.getFileWriter(code, "UTF-8");
        writer.write("x = 1\n");
        writer.close();
        Script script = new Script(code);
        DesktopModel dt = new DesktopModel();

        DesktopFile file = dt.add(script);
        assertSame(file, dt.add(script));
        assertEquals(1, dt.getNumFiles());
        Document doc = file.getDoc();
        assertEquals("x = 1\n", doc.getText(0, doc.getLength()));

        doc.insertString(doc.getLength(), "y = 2\n", null);
        dt.setOutdated(file, true);
        assertTrue(dt.containsOutdated(Collections.enumeration(Collections.singleton(script))));
        dt.save(file);
        assertFalse(file.isOutdated());
        assertEquals("x = 1\ny = 2\n", FileUtilities.read(code, "UTF-8"));

        doc.remove(0, doc.getLength());
        dt.setOutdated(file, true);
        dt.revert(file);
        assertEquals("x = 1\ny = 2\n", doc.getText(0, doc.getLength()));
        assertFalse(dt.containsOutdated());

        dt.remove(file);
        assertFalse(dt.contains(script));
    }
}
