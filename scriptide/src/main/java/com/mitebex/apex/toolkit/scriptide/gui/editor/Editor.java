package com.mitebex.apex.toolkit.scriptide.gui.editor;

import java.awt.Component;

/**
 * An editor of a desktop file's document.
 */
public interface Editor {

    /** Returns the component to show in the desktop frame. */
    Component getComponent();

    /** Moves the selection to the clipboard. */
    void cut();

    /** Copies the selection to the clipboard. */
    void copy();

    /** Replaces the selection with the clipboard's content. */
    void paste();
}
