/*
 * Routes find and replace requests from the dialog to the script editor of whichever desktop file
 * is selected, and holds the find and replace histories. The view must be given through setView
 * before any editor can be reached; until then every request except CLOSE reports NO_SELECT. Each
 * request object carries its options in and its outcome back out: setActionCommand writes either
 * an EditorResult or, for replace all, a count into it.
 */
package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopView;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Runs the find and replace requests of the dialog on the editor of the
 * selected desktop file, and keeps the find and replace histories.
 */
public class FindReplaceController {
    private DesktopModel dt;
    private JFrame parent;
    private DesktopView dtView;
    private FindReplaceDialog dialog;
    /**
     * The getters hand out these same list objects, so whatever a caller adds stays in them for
     * the life of the controller.
     */
    private final List<String> findHistory = new ArrayList<String>();
    private final List<String> replaceHistory = new ArrayList<String>();

    public FindReplaceController(WorkspaceModel ws, DesktopModel dt, JFrame parent) {
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(parent);
        this.dt = dt;
        this.parent = parent;
    }

    public void setView(DesktopView v) {
        Validator.nonnull(v);
        this.dtView = v;
    }

    /** Shows the find and replace dialog, seeded with the selected text. */
    public void showDialog() {
        if (dialog == null) {
            dialog = new FindReplaceDialog(this, parent);
        } else {
            // Only an existing dialog is reseeded here; a null selection leaves its previous find
            // string in place.
            String selection = getCurrentSelection();
            if (selection != null) {
                dialog.setFindString(selection);
            }
            dialog.setVisible(true);
        }
    }

    public List<String> getFindHistory() {
        return findHistory;
    }

    public List<String> getReplaceHistory() {
        return replaceHistory;
    }

    /** Returns the text selected in the current editor, or null. */
    public String getCurrentSelection() {
        ScriptEditor editor = getEditor();
        return editor == null ? null : editor.getSelectedText();
    }

    /** Runs the request on the current editor and stores its result in it. */
    public void setActionCommand(FindReplaceAction action) {
        ScriptEditor editor = getEditor();
        // CLOSE is checked before the editor, so closing needs no open file and leaves the action
        // without a result.
        if (action.getCommand() == FindReplaceAction.FindReplaceActionCommand.CLOSE) {
            return;
        }
        // Without a selected script editor, every editing command reports NO_SELECT instead of
        // running.
        if (editor == null) {
            action.setResult(ScriptEditor.EditorResult.NO_SELECT);
            return;
        }
        String find = action.getFindString();
        switch (action.getCommand()) {
        case FIND:
            action.setResult(editor.find(find, action.isSearchForward(), action.isCaseSensitive(),
                action.isWrapSearch()));
            break;
        case REPLACE:
            action.setResult(editor.replace(find, action.getReplaceString(), action.isCaseSensitive()));
            break;
        case REPLACE_FIND:
            // Replace then find: the search for the next match runs only when the replace returned
            // OK, otherwise the replace's own result is what gets reported.
            ScriptEditor.EditorResult result = editor.replace(find, action.getReplaceString(),
                action.isCaseSensitive());
            if (result == ScriptEditor.EditorResult.OK) {
                result = editor.find(find, action.isSearchForward(), action.isCaseSensitive(),
                    action.isWrapSearch());
            }
            action.setResult(result);
            break;
        case REPLACE_ALL:
            // Replace all reports how many matches it replaced through the count, not through an
            // EditorResult.
            action.setResultCount(editor.replaceAll(find, action.getReplaceString(),
                action.isCaseSensitive()));
            break;
        default:
            break;
        }
    }

    private ScriptEditor getEditor() {
        // No view yet, or no selected desktop file, means there is no editor to work on.
        if (dtView == null || !dt.hasSelection()) {
            return null;
        }
        Editor editor = dtView.getInternalFrame(dt.getSelection()).getEditor();
        // An editor of any other kind is treated the same as having no editor.
        return editor instanceof ScriptEditor ? (ScriptEditor) editor : null;
    }
}
