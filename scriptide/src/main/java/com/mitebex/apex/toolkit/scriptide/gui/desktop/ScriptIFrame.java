/*
 * Concrete desktop frame for scripts: the file and configuration go to DesktopIFrame, whose
 * constructor can throw IOException, and this class supplies a ScriptEditor through createEditor.
 */
package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;

import java.io.IOException;

/**
 * The desktop frame editing a script.
 */
public class ScriptIFrame extends DesktopIFrame {
    private static final long serialVersionUID = 1L;

    public ScriptIFrame(DesktopFile f, ConfigModel config) throws IOException {
        super(f, config);
    }

    /**
     * Builds a ScriptEditor over the document with its fixed monospaced font; the configuration
     * plays no part in it.
     */
    protected Editor createEditor(SyntaxStyledDocument doc, ConfigModel config) {
        return new ScriptEditor(doc);
    }
}
