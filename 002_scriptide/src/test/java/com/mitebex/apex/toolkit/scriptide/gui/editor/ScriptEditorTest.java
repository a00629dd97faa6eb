package com.mitebex.apex.toolkit.scriptide.gui.editor;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor.EditorResult;

import org.junit.Before;
import org.junit.Test;

public class ScriptEditorTest {

    private SyntaxStyledDocument doc;
    private ScriptEditor editor;

    @Before
    public void setUp() throws Exception {
        doc = new SyntaxStyledDocument();
        doc.insertString(0, "foo Bar foo bar", null);
        editor = new ScriptEditor(doc);
    }

    @Test
    public void findThenReplaceAll() throws Exception {
        assertEquals(EditorResult.OK, editor.find("bar", true, false, false));
        assertEquals("Bar", editor.getSelectedText());
        assertEquals(EditorResult.OK, editor.replace("bar", "baz", false));
        assertEquals(2, editor.replaceAll("foo", "x", true));
        assertEquals("x baz x bar", doc.getText(0, doc.getLength()));
    }

    @Test
    public void findStopsAtTheEndUnlessItWraps() {
        assertEquals(EditorResult.OK, editor.find("foo", true, true, false));
        assertEquals(EditorResult.OK, editor.find("foo", true, true, false));
        assertEquals(EditorResult.END_OF_FILE, editor.find("foo", true, true, false));
        assertEquals(EditorResult.OK, editor.find("foo", true, true, true));
        assertEquals(EditorResult.START_OF_FILE, editor.find("foo", false, true, false));
        assertEquals(EditorResult.FAILED, editor.find("qux", true, true, true));
    }

    @Test
    public void findBackwardSelectsThePreviousMatch() {
        assertEquals(EditorResult.OK, editor.find("bar", false, false, true));
        assertEquals(EditorResult.OK, editor.find("bar", false, false, false));
        assertEquals("Bar", editor.getSelectedText());
    }

    @Test
    public void replaceNeedsTheMatchSelected() {
        assertEquals(EditorResult.NO_SELECT, editor.replace("foo", "x", true));
        editor.find("Bar", true, true, false);
        assertEquals(EditorResult.FAILED, editor.replace("bar", "x", true));
    }
}
