package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

/**
 * The kinds of workspace files.
 */
public enum FileType {
    /** The saved workspace, whose scripts refer to their code files. */
    save,
    /** An exported workspace, holding the code of its scripts. */
    export
}
