/*
 * Builds the Database menu from the shared check-out and check-in actions, so its items follow the
 * enabling rules that ActionController keeps.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

/**
 * The Database menu.
 */
public class DatabaseMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    private static final String labelKey = "databasemenu_Label";

    public DatabaseMenu(ActionController controller) {
        // The label and the mnemonic come from the same localization key.
        super(Localization.getLabel(labelKey));
        Validator.nonnull(controller);
        setMnemonic(Localization.getMnemonic(labelKey));
        add(controller.getCheckOutAction());
        add(controller.getCheckInAction());
    }
}
