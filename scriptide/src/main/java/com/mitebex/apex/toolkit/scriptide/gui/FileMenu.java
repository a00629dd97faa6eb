package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

/**
 * The File menu.
 * 
 * 
 */
public class FileMenu extends JMenu {

    /** The serial version UID. */
    private static final long serialVersionUID = 9178761323400183780L;

    /** The menu label key. */
    private /* @Localizable */static final String labelKey = xorString("");

    /**
     * Create the menu.
     * 
     * @param controller the controller to wire listeners to the menu items.
     */
    public FileMenu(final ActionController controller) {

        // pass in the menu label
        super(Localization.getLabel(labelKey));
        Validator.nonnull(controller);

        // set the mnemonic
        this.setMnemonic(Localization.getMnemonic(labelKey));

        // add the menu items
        this.add(controller.getFileOpenAction());
        this.add(controller.getFileCloseAction());
        this.add(controller.getFileCloseAllAction());
        this.addSeparator();
        this.add(controller.getFileSaveAction());
        this.add(controller.getFileSaveAllAction());
        this.add(controller.getFileRevertAction());
        this.addSeparator();
        this.add(controller.getFilePrintAction());
        this.addSeparator();
        this.add(controller.getExitAction());
    }
    
    /** Decodes the given string by XORing each character with a rotating key. */
    private static String xorString(String string1) {
        char[] chars = string1.toCharArray();
        for (int i = 0, xorLen = chars.length; i < xorLen; i++) {
            int x = i % 5;
            int xor = 23;
            switch (x) {
            case 0:
                xor = 84;
                break;
            case 1:
                xor = 26;
                break;
            case 2:
                xor = 86;
                break;
            case 3:
                xor = 29;
                break;
            default:
                xor = 115;
                break;
            }
            chars[i] ^= xor;
        }

        return new String(chars).intern();
    }
}
