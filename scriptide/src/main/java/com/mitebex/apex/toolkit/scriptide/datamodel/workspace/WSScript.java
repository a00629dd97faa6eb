/*
 * Workspace script whose code lives in a separate file read with the given encoding.
 * WorkspaceModel.isValidated compares its validation time with the file's modification time.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import java.io.File;
import java.util.Date;

/**
 * A script of the workspace, kept in its own code file.
 */
public interface WSScript extends WSItem {

    String getNotes();

    File getCodePath();

    String getEncoding();

    /** @return the last time the script was validated, null if never */
    Date getLastValidated();
}
