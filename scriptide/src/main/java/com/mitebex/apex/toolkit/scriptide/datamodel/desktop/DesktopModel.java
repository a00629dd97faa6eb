/*
 * Tracks the open desktop files in a unique SelectableList and forwards its change events to
 * registered listeners. A script is opened through add, which loads the text before listing the
 * file, so listeners never see an empty document. save, revert and setOutdated change a file and
 * then fire itemChanged, so views can redraw its name or state. Files are matched to scripts by
 * the identity of the WSScript object.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableList;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The files open on the desktop, of which at most one is selected.
 */
public class DesktopModel {

    /**
     * Unique, so the same DesktopFile cannot be listed twice.
     */
    private final SelectableList<DesktopFile> files = new SelectableList<DesktopFile>(true);

    public void addSelectableListListener(SelectableListListener<DesktopFile> listener) {
        files.addSelectableListListener(listener);
    }

    /**
     * Opens the script, or finds it if it is open already.
     *
     * @return the open file of the script
     * @throws IllegalStateException if the code file can't be read
     */
    public DesktopFile add(WSScript script) {
        // Opening a script that is already open returns its existing file, which keeps one
        // document per script along with any unsaved edits in it.
        DesktopFile file = find(script);
        if (file == null) {
            file = new DesktopScriptFile(script);
            try {
                file.load();
            } catch (IOException e) {
                // A read failure is rethrown unchecked, and the file is not listed.
                throw new IllegalStateException(e.getMessage(), e);
            }
            files.add(file);
        }
        return file;
    }

    public void remove(DesktopFile file) {
        files.remove(file);
    }

    public boolean contains(WSScript script) {
        return find(script) != null;
    }

    /** @return the open file of the script, null if it isn't open */
    public DesktopFile find(WSScript script) {
        for (Enumeration<DesktopFile> e = files.getItems(); e.hasMoreElements();) {
            DesktopFile file = e.nextElement();
            // Compares scripts with ==, so an equal but distinct WSScript object is not found;
            // DesktopFile kinds other than DesktopScriptFile are skipped.
            if (file instanceof DesktopScriptFile && ((DesktopScriptFile) file).getScript() == script) {
                return file;
            }
        }
        return null;
    }

    public int getNumFiles() {
        return files.getNumItems();
    }

    public DesktopFile getFile(int index) {
        return files.getItem(index);
    }

    public Enumeration<DesktopFile> getFiles() {
        return files.getItems();
    }

    /** @return whether an open file holds unsaved changes */
    public boolean containsOutdated() {
        for (Enumeration<DesktopFile> e = files.getItems(); e.hasMoreElements();) {
            if (e.nextElement().isOutdated()) {
                return true;
            }
        }
        return false;
    }

    /** @return whether one of the scripts is open with unsaved changes */
    public boolean containsOutdated(Enumeration<? extends WSScript> scripts) {
        // Stops at the first script that is both open and outdated; scripts that are not open
        // count as unchanged.
        while (scripts.hasMoreElements()) {
            DesktopFile file = find(scripts.nextElement());
            if (file != null && file.isOutdated()) {
                return true;
            }
        }
        return false;
    }

    public void setOutdated(DesktopFile file, boolean outdated) {
        // Fires itemChanged only when the flag actually changes, so repeated calls with the same
        // value send no further events.
        if (file.isOutdated() != outdated) {
            file.setOutdated(outdated);
            files.changed(file);
        }
    }

    /** Stores the text of the file. */
    public void save(DesktopFile file) throws IOException {
        // If save throws, no event is fired and the file stays outdated.
        file.save();
        files.changed(file);
    }

    /** Drops the changes of the file, reading it again. */
    public void revert(DesktopFile file) throws IOException {
        // Reading the text again also clears the outdated flag.
        file.load();
        files.changed(file);
    }

    public void select(DesktopFile file) {
        files.select(file);
    }

    public void clearSelection() {
        files.clearSelection();
    }

    public boolean hasSelection() {
        return files.hasSelection();
    }

    public DesktopFile getSelection() {
        return files.getSelection();
    }
}
