package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.PrintUtility;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.io.IOException;
import java.util.Enumeration;

import javax.print.PrintException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Controls the <code>DesktopModel</code>. Called by classes that need to edit the
 * model. All changes to the desktop model should be made through this class.
 *
 */
public class DesktopController {

    // the data model containing the open desktop files
    private DesktopModel dt;
    private DesktopView dtView;
    private JFrame parent;

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };

        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // reverses the XOR masking applied to the string table
    private static String decode(String s) {

        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            int mask;
            switch (i % 5) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 20;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Creates a new instance of DesktopController
     *
     */
    public DesktopController(DesktopModel dt, JFrame parent) {

        Validator.nonnull(dt);
        Validator.nonnull(parent);

        this.dt = dt;
        this.parent = parent;
    }

    public void setView(DesktopView v) {

        Validator.nonnull(v);

        this.dtView = v;
    }

    /**
     * Brings the given file into view.
     */
    public void select(DesktopFile f) {

        Validator.nonnull(f);

        Component focusComp = parent.getFocusOwner();

        dt.select(f);

        if (focusComp != null) {

            focusComp.requestFocus();
        }
    }

    /**
     * Tells the model to clear the current selected file.
     */
    public void clearSelection() {

        dt.clearSelection();
    }

    /**
     * Adds the given script to the model and selects it.
     * 
     * @precondition <code>s != null</code>
     */
    public void open(WSScript s) {

        Validator.nonnull(s);

        dt.select(dt.add(s));
    }

    /**
     * Saves the given file.
     * 
     * @return true if file was successfully saved, false otherwise
     */
    public boolean save(DesktopFile f) {

        try {
            dt.save(f);

            return true;

        } catch (IOException ioe) {

            ErrorHandler.nonfatalInform(parent, ioe);

            return false;
        }
    }

    /**
     * Saves all outdated files.
     * 
     * @return false if some files were not saved, true otherwise.
     */
    public boolean saveAll() {

        final int flag = DesktopView.z;
        boolean allSaved = true;

        Enumeration e = dt.getFiles();
        while (e.hasMoreElements()) {

            DesktopFile f = (DesktopFile) e.nextElement();

            if (f.isOutdated()) {

                allSaved = save(f) && allSaved;
            }

            if (flag != 0) {
                break;
            }
        }

        return allSaved;
    }

    /**
     * Closes the file, asking the user whether to save it first if it is outdated.
     * 
     * @precondition <code>f != null</code>
     * @return true if file was successfully closed, false otherwise
     */
    public boolean close(DesktopFile f) {

        if (f.isOutdated()) {

            // ask user whether or not to save, if he cancels then do nothing
            select(f);

            String save = Localization.getLabel(strings[2]);
            String discard = Localization.getLabel(strings[1]);
            String cancel = Localization.getLabel(strings[3]);

            Object[] options = { save, discard, cancel };

            int choice = JOptionPane.showOptionDialog(parent, 
                    StandardMessages.newInstance(strings[4], f.getName()), 
                    StandardMessages.newInstance(strings[0]),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, 
                    options, save);

            boolean saved = false;

            switch (choice) {

                case JOptionPane.YES_OPTION:

                    saved = save(f);
                    if (!saved)
                        return false;

                    break;

                case JOptionPane.NO_OPTION:

                    if (DesktopView.z != 0)
                        return false;

                    break;

                default:
                    return false;
            }
        }

        dt.remove(f);

        return true;
    }

    /**
     * Closes all files. Prompts the user to save any unsaved files. If the user
     * cancels, the process is stopped and <code>false</code> is returned.
     * 
     * @return true if all files were closed, false otherwise
     */
    public boolean closeAll() {

        final int flag = DesktopView.z;

        // determine if any files are outdated
        if (dt.containsOutdated()) {

            // ask user whether or not to save, if he cancels then do nothing
            String save = Localization.getLabel(strings[9]);
            String discard = Localization.getLabel(strings[8]);
            String cancel = Localization.getLabel(strings[10]);

            Object[] options = { save, discard, cancel };

            int choice = JOptionPane.showOptionDialog(parent, 
                StandardMessages.newInstance(strings[7]), 
                StandardMessages.newInstance(strings[6]), 
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, 
                null, 
                options, 
                save);

            switch (choice) {

                case JOptionPane.YES_OPTION:

                    boolean saved = saveAll();
                    if (!saved)
                        return false;

                    break;

                case JOptionPane.NO_OPTION:

                    if (flag != 0)
                        return false;

                    break;

                default:
                    return false;
            }
        }

        while (dt.getNumFiles() > 0) {

            dt.remove(dt.getFile(0));

            if (flag != 0)
                break;
        }

        return true;
    }

    /**
     * Reverts the document of the given file, discarding all changes made
     * since the last save.
     * 
     * @return true if and only if file was successfully reverted
     */
    public boolean revert(DesktopFile f) {

        try {

            dt.revert(f);

            return true;

        } catch (IOException ioe) {

            ErrorHandler.nonfatalInform(parent, ioe);

            return false;
        }
    }

    /**
     * Sets whether or not file is outdated. Outdated is true when document has
     * been edited since last save.
     * 
     * @postcondition <code>f.isOutdated() = outdated</code>
     */
    public void setOutdated(DesktopFile f, boolean outdated) {

        dt.setOutdated(f, outdated);
    }

    public boolean print(DesktopFile f) {

        try {

            PrintUtility printUtility = new PrintUtility();
            String selectedFileName = dtView.getInternalFrame(dt.getSelection()).getTitle();

            printUtility.print(selectedFileName, dt.getSelection());

            return true;

        } catch (PrintException printException) {

            JOptionPane errorPane = new JOptionPane(printException.getMessage(), JOptionPane.ERROR_MESSAGE);
            JDialog errorDialog = errorPane.createDialog(parent, strings[5]);
            errorDialog.setVisible(true);

            return false;
        }
    }
}
