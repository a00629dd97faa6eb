/*
 * Keeps the text of one open file in a styled Swing document, together with an outdated flag;
 * subclasses supply the name and how the text is read and stored. load and save move the whole
 * text between the store and the document and then clear the flag. These methods are
 * package-private, so DesktopModel calls them and tells the listeners.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;

import java.io.IOException;

import javax.swing.text.BadLocationException;

/**
 * A file open on the desktop: its text in an editable document, and whether
 * the document holds changes that weren't saved.
 */
public abstract class DesktopFile {

    private final SyntaxStyledDocument doc = new SyntaxStyledDocument();
    private boolean outdated;
    private ConfigModel config;

    public abstract String getName();

    /** @return the text of the file as stored */
    protected abstract String read() throws IOException;

    /** Stores the text. */
    protected abstract void write(String text) throws IOException;

    public SyntaxStyledDocument getDoc() {
        return doc;
    }

    public boolean isOutdated() {
        return outdated;
    }

    /**
     * Package-private so that outside callers go through DesktopModel.setOutdated, which also
     * notifies listeners.
     */
    void setOutdated(boolean outdated) {
        this.outdated = outdated;
    }

    public void setConfig(ConfigModel config) {
        this.config = config;
    }

    /** Replaces the text of the document by the stored text. */
    void load() throws IOException {
        try {
            // Empties the document before inserting, so the stored text replaces the old content
            // instead of extending it.
            doc.remove(0, doc.getLength());
            doc.insertString(0, read(), null);
        } catch (BadLocationException e) {
            // The offsets used span exactly the current content, so a BadLocationException is
            // turned into an unchecked error.
            throw new IllegalStateException(e);
        }
        outdated = false;
    }

    /** Stores the text of the document. */
    void save() throws IOException {
        try {
            write(doc.getText(0, doc.getLength()));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when write returned normally; if it throws, the flag stays set.
        outdated = false;
    }
}
