/*
 * Builds the fixed main toolbar from shared actions in three groups: file, editing, and validation
 * with check-out and check-in. Reusing the actions keeps each button enabled and disabled together
 * with its menu item.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JToolBar;

/**
 * The main toolbar.
 */
public class MainToolbar extends JToolBar {
    private static final long serialVersionUID = 1L;

    public MainToolbar(ActionController controller) {
        Validator.nonnull(controller);
        // Not floatable, so the toolbar cannot be dragged out of the frame.
        setFloatable(false);
        add(controller.getFileOpenAction());
        add(controller.getFileSaveAction());
        add(controller.getFileSaveAllAction());
        add(controller.getFilePrintAction());
        addSeparator();
        add(controller.getCutAction());
        add(controller.getCopyAction());
        add(controller.getPasteAction());
        add(controller.getFindReplaceAction());
        addSeparator();
        add(controller.getValidateAction());
        add(controller.getCheckOutAction());
        add(controller.getCheckInAction());
    }
}
