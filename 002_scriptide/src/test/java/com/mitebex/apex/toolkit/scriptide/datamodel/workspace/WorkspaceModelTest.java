package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The items of a workspace can't be made: their classes decode hidden
 * strings when loaded. What runs is the empty workspace of a first start.
 */
public class WorkspaceModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesAndReadsEmptyWorkspace() throws IOException {
        File file = folder.newFile("workspace.xml");
        WorkspaceModel ws = new WorkspaceModel();
        ws.save(file, "UTF-8");

        WorkspaceModel read = new WorkspaceModel(file, FileType.save);
        assertEquals(0, read.getRoot().getChildCount());
        assertEquals(ws.getRoot().getName(), read.getRoot().getName());
        assertTrue(read.isValidated(read.getRoot()));
        assertTrue(!read.getScripts(read.getRoot()).hasMoreElements());
    }

    @Test
    public void refusesOtherFiles() throws IOException {
        File file = folder.newFile("connections.xml");
        FileWriter writer = new FileWriter(file);
        writer.write("<connections/>");
        writer.close();
        try {
            new WorkspaceModel(file, FileType.save);
            fail();
        } catch (IOException expected) {
            // the caller offers a new workspace
        }
    }
}
