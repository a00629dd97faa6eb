package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

/**
 * The help menu.
 * 
 * 
 */
public class HelpMenu extends JMenu {

    /** The serial version UID. */
    private static final long serialVersionUID = -8365869455451775045L;

    /** The menu label key. */
    private /* @Localizable */static final String labelKey = xorString("");

    /**
     * Create the menu.
     * 
     * @param controller the controller to wire listeners to the menu items.
     */
    public HelpMenu(final ActionController controller) {

        // pass in the menu label
        super(Localization.getLabel(labelKey));
        Validator.nonnull(controller);

        // set the mnemonic
        this.setMnemonic(Localization.getMnemonic(labelKey));

        // add the menu items
        this.add(controller.getHelpAction());
        this.addSeparator();
        this.add(controller.getAboutAction());
    }
    
    /** Decodes the given string by XORing each character with a rotating key. */
    private static String xorString(String string1) {
        char[] chars = string1.toCharArray();
        for (int i = 0, xorLen = chars.length; i < xorLen; i++) {
            int x = i % 5;
            int xor = 23;
            switch (x) {
            case 0:
                xor = 25;
                break;
            case 1:
                xor = 44;
                break;
            case 2:
                xor = 14;
                break;
            case 3:
                xor = 126;
                break;
            default:
                xor = 118;
                break;
            }
            chars[i] ^= xor;
        }

        return new String(chars).intern();
    }
}
