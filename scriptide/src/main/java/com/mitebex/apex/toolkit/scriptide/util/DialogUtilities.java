package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.Toolkit;
import java.awt.Window;

/**
 * Helpers for dialogs.
 */
public class DialogUtilities {

    /** Sounds the system beep. */
    public static void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /** Sizes the dialog to its content and centers it on its owner. */
    public static void updateSize(Window dialog) {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
