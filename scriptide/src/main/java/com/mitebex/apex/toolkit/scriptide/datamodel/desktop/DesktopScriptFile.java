/*
 * Lets the desktop edit a workspace script's code. The name comes from the script, and reading and
 * writing both use the script's code file in the script's own encoding, so text written here reads
 * back the same way.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;

import java.io.IOException;
import java.io.Writer;

/**
 * The code file of a workspace script, open on the desktop.
 */
public class DesktopScriptFile extends DesktopFile {

    private final WSScript script;

    DesktopScriptFile(WSScript script) {
        this.script = script;
    }

    public WSScript getScript() {
        return script;
    }

    @Override
    public String getName() {
        return script.getName();
    }

    @Override
    protected String read() throws IOException {
        return FileUtilities.read(script.getCodePath(), script.getEncoding());
    }

    @Override
    protected void write(String text) throws IOException {
        // The writer is closed in the finally block even when writing fails, so no handle on the
        // code file stays open.
        Writer writer = FileUtilities.getFileWriter(script.getCodePath(), script.getEncoding());
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }
}
