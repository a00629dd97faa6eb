/*
 * Carries one find or replace request from the dialog to the editor and its outcome back. The
 * command and search options are fixed at construction, while result and resultCount are the only
 * mutable fields, filled in after the request has run.
 */
package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor;

/**
 * A find or replace request of the dialog, and its result.
 */
public class FindReplaceAction {

    /** The requested operation. */
    public enum FindReplaceActionCommand {FIND, REPLACE, REPLACE_FIND, REPLACE_ALL, CLOSE}

    private final FindReplaceActionCommand command;
    private final String findString;
    private final String replaceString;
    /**
     * True searches toward the end of the text, matching the forward flag of ScriptEditor.find.
     */
    private final boolean searchForward;
    private final boolean caseSensitive;
    private final boolean wrapSearch;
    /**
     * Defaults to OK, so an action whose result is never set, such as CLOSE, reads as successful.
     */
    private ScriptEditor.EditorResult result = ScriptEditor.EditorResult.OK;
    /**
     * Stays zero until setResultCount is called, for example with the number
     * ScriptEditor.replaceAll returns.
     */
    private int resultCount;

    public FindReplaceAction(FindReplaceActionCommand command, String findString, String replaceString,
            boolean searchForward, boolean caseSensitive, boolean wrapSearch) {
        this.command = command;
        this.findString = findString;
        this.replaceString = replaceString;
        this.searchForward = searchForward;
        this.caseSensitive = caseSensitive;
        this.wrapSearch = wrapSearch;
    }

    public FindReplaceActionCommand getCommand() {
        return command;
    }

    public String getFindString() {
        return findString;
    }

    public String getReplaceString() {
        return replaceString;
    }

    public boolean isSearchForward() {
        return searchForward;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isWrapSearch() {
        return wrapSearch;
    }

    public ScriptEditor.EditorResult getResult() {
        return result;
    }

    public void setResult(ScriptEditor.EditorResult result) {
        this.result = result;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
