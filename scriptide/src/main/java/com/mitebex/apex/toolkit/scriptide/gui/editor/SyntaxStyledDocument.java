package com.mitebex.apex.toolkit.scriptide.gui.editor;

import javax.swing.text.DefaultStyledDocument;

/**
 * The styled document holding the text of a script.
 */
public class SyntaxStyledDocument extends DefaultStyledDocument {
    private static final long serialVersionUID = 1L;
}
