/*
 * Builds the Edit menu from the shared clipboard, find-replace and properties actions, split into
 * groups by separators, so its items are enabled exactly when ActionController enables them.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

/**
 * The Edit menu.
 */
public class EditMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    private static final String labelKey = "editmenu_Label";

    public EditMenu(ActionController controller) {
        super(Localization.getLabel(labelKey));
        Validator.nonnull(controller);
        setMnemonic(Localization.getMnemonic(labelKey));
        add(controller.getCutAction());
        add(controller.getCopyAction());
        add(controller.getPasteAction());
        addSeparator();
        add(controller.getFindReplaceAction());
        addSeparator();
        // Properties depends on the workspace selection, not on the open file.
        add(controller.getPropertiesAction());
    }
}
