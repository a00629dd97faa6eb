/*
 * Builds a window menu with three fixed tiling actions and a separator, then one item for each
 * file open on the desktop. OpenListener rebuilds the file items from dt every time the menu is
 * selected, so the list always matches the current files and selection. Choosing an item asks the
 * desktop controller to select that file.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu with options for all open editor windows.
 */
public class WindowMenu extends JMenu {
    private static final long serialVersionUID = 5638761258497796641L;

    /**
     * Counts the three tiling actions plus the separator added in the constructor; removeFiles
     * depends on this matching that count.
     */
    private static final int FIRST_FILE_INDEX = 4;
    /** Key codes '1' to '9' followed by '0'. */
    private static final int[] FILE_MNEMONICS = new int[] {49, 50, 51, 52,
        53, 54, 55, 56, 57, 48};

    private DesktopModel dt;
    private DesktopController dtCtrl;

    /**
     * Built once at class load by XORing each char with a mask chosen by position modulo 5. It is
     * the key for both the menu label and its mnemonic.
     */
    private static final String menuKey;
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        menuKey = new String(chars).intern();
    }

    /**
     * Create a new instance of this class.
     *
     * @param dt
     *            the desktop model
     * @param dtCtrl
     *            the desktop controller
     * @param actCtrl
     *            the related action controller
     */
    public WindowMenu(final DesktopModel dt, final DesktopController dtCtrl,
            final ActionController actCtrl) {
        super(Localization.getLabel(menuKey));

        Validator.nonnull(dt);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(actCtrl);

        this.dt = dt;
        this.dtCtrl = dtCtrl;

        setMnemonic(Localization.getMnemonic(menuKey));
        add(actCtrl.getTileAction());
        add(actCtrl.getTileHorizontallyAction());
        add(actCtrl.getTileVerticallyAction());
        addSeparator();
        addMenuListener(new OpenListener());
    }

    private void removeFiles() {
        // Removing at the same index shifts later items down, so the loop stops once only the four
        // fixed entries remain.
        while (getMenuComponentCount() > FIRST_FILE_INDEX) {
            remove(FIRST_FILE_INDEX);
        }
    }

    private void addFiles() {
        final ButtonGroup buttonGroup = new ButtonGroup();
        // With no selection, selFile is null and no item is marked.
        final DesktopFile selFile = dt.hasSelection() ? dt.getSelection()
            : null;
        int index = 0;
        for (final Enumeration<?> files = dt.getFiles(); files
            .hasMoreElements();) {
            final DesktopFile fileEntry = (DesktopFile) files.nextElement();
            final FileItem item = new FileItem(fileEntry);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ae) {
                    select(item);
                }
            });
            // Only the first ten items get a number and mnemonic. Index 0 shows "1" with key 49,
            // and index 9 shows (9 + 1) % 10 = "0" with key 48. Items from index 10 on get
            // neither.
            if (index < FILE_MNEMONICS.length) {
                item.setText(String.valueOf((index + 1) % 10) + " "
                    + item.getText());
                item.setMnemonic(FILE_MNEMONICS[index]);
            }
            if (fileEntry == selFile) {
                item.setSelected(true);
            }
            // The shared group leaves at most one item selected.
            buttonGroup.add(item);
            add(item);
            index++;
        }
    }

    private void select(final FileItem item) {
        dtCtrl.select(item.getFile());
    }

    /**
     * menuSelected fires before the popup shows, so the old file items are cleared and the current
     * ones added each time the menu opens.
     */
    private class OpenListener implements MenuListener {
        public void menuSelected(final MenuEvent event) {
            removeFiles();
            addFiles();
        }

        public void menuDeselected(final MenuEvent event) {/* Do nothing. */}

        public void menuCanceled(final MenuEvent event) {/* Do nothing. */}
    }
}
