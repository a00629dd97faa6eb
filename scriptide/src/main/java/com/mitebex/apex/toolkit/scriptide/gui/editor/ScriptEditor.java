package com.mitebex.apex.toolkit.scriptide.gui.editor;

import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

/**
 * Edits the text of a script, with find and replace.
 */
public class ScriptEditor implements Editor {

    /** The outcome of a find or replace. */
    public enum EditorResult {OK, FAILED, NO_SELECT, END_OF_FILE, START_OF_FILE}

    private final SyntaxStyledDocument doc;
    private final JTextPane textPane;
    private final JScrollPane scrollPane;

    public ScriptEditor(SyntaxStyledDocument doc) {
        Validator.nonnull(doc);
        this.doc = doc;
        textPane = new JTextPane(doc);
        textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        scrollPane = new JScrollPane(textPane);
    }

    public Component getComponent() {
        return scrollPane;
    }

    public void cut() {
        textPane.cut();
    }

    public void copy() {
        textPane.copy();
    }

    public void paste() {
        textPane.paste();
    }

    /** Returns the selected text, or null. */
    public String getSelectedText() {
        return textPane.getSelectedText();
    }

    /**
     * Selects the next occurrence of the string after the selection, or the
     * previous one before it. Without a match the search wraps around if
     * asked to, else it reports the end or the start of the file.
     */
    public EditorResult find(String s, boolean forward, boolean caseSensitive, boolean wrap) {
        String text = getText();
        int from = forward ? textPane.getSelectionEnd() : textPane.getSelectionStart() - 1;
        int found = indexOf(text, s, from, forward, caseSensitive);
        if (found < 0) {
            if (!wrap) {
                return forward ? EditorResult.END_OF_FILE : EditorResult.START_OF_FILE;
            }
            found = indexOf(text, s, forward ? 0 : text.length(), forward, caseSensitive);
            if (found < 0) {
                return EditorResult.FAILED;
            }
        }
        textPane.select(found, found + s.length());
        return EditorResult.OK;
    }

    /** Replaces the selection if it is the string searched for. */
    public EditorResult replace(String s, String replacement, boolean caseSensitive) {
        String selected = getSelectedText();
        if (selected == null) {
            return EditorResult.NO_SELECT;
        }
        if (caseSensitive ? !selected.equals(s) : !selected.equalsIgnoreCase(s)) {
            return EditorResult.FAILED;
        }
        textPane.replaceSelection(replacement);
        return EditorResult.OK;
    }

    /** Replaces every occurrence of the string and returns their count. */
    public int replaceAll(String s, String replacement, boolean caseSensitive) {
        int count = 0;
        int from = 0;
        for (int found = indexOf(getText(), s, from, true, caseSensitive); found >= 0;
                found = indexOf(getText(), s, from, true, caseSensitive)) {
            textPane.select(found, found + s.length());
            textPane.replaceSelection(replacement);
            from = found + replacement.length();
            count++;
        }
        return count;
    }

    private String getText() {
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(String text, String s, int from, boolean forward, boolean caseSensitive) {
        int step = forward ? 1 : -1;
        for (int i = forward ? from : Math.min(from, text.length() - s.length()); i >= 0 && i <= text.length() - s.length(); i += step) {
            if (text.regionMatches(!caseSensitive, i, s, 0, s.length())) {
                return i;
            }
        }
        return -1;
    }
}
