/*
 * Shows and edits the label, status and notes of one package version. The constructor lays out a
 * two-column grid of captions and editors. setVersion must be called first: it stores the version
 * and workspace and fills the fields. updateFromDialog then sends the field values back through
 * the workspace model. It turns any IllegalArgumentException from the model into an
 * InvalidPropertiesException.
 */
package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.VersionStatusEnum;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class VersionPropertiesDialog extends PropertiesDialog {
    private JTextField labelField;
    private JComboBox statusCombo;
    private JTextArea notesField;

    /**
     * Both stay null until setVersion runs; updateFromDialog throws IllegalStateException if
     * either is still unset.
     */
    private WSPackageVersion version;
    private WorkspaceModel ws;
    
    public VersionPropertiesDialog(Component parent) {
        super(parent);
        
        GridBagLayout gridbag = new GridBagLayout();
        JPanel contents = new JPanel(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        
        // Column 0 holds the captions: anchored northwest, no fill and zero weight, so they keep
        // their preferred size. Rows 0, 1 and 2 are status, label and notes.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0;
        c.weighty = 0;
        JLabel statusLabel = new JLabel(
                Localization.getLabel(messages[5]));
        gridbag.setConstraints(statusLabel, c);
        contents.add(statusLabel);
        
        c.gridy = 1;
        JLabel labelLabel = new JLabel(
                Localization.getLabel(messages[3]));
        gridbag.setConstraints(labelLabel, c);
        contents.add(labelLabel);
        
        c.gridy = 2;
        JLabel notesLabel = new JLabel(Localization.getLabel(messages[2]));
        gridbag.setConstraints(notesLabel, c);
        contents.add(notesLabel);
        
        //Components in second column
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        labelField = new JTextField();
        gridbag.setConstraints(labelField, c);
        contents.add(labelField);
        
        // The combo goes in row 0, next to the status caption, even though it is built after the
        // label field. It inherits that field's horizontal fill and weight.
        c.gridy = 0;
        statusCombo = new JComboBox();
        // The items are the strings from VersionStatusEnum. setVersion selects by getString and
        // updateFromDialog converts back with getStatus, so all three must use the same strings.
        Enumeration statuses = VersionStatusEnum.getStrings();
        while (statuses.hasMoreElements()) {
            statusCombo.addItem(statuses.nextElement());
            if (WorkspaceController.z) break;
        }
        gridbag.setConstraints(statusCombo, c);
        contents.add(statusCombo);
        
        // Only the notes area gets vertical weight, so it takes all extra height. Its horizontal
        // scrollbar is always shown.
        c.gridy = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        notesField = new JTextArea();
        JScrollPane notesScroll = new JScrollPane(notesField,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        gridbag.setConstraints(notesScroll, c);
        contents.add(notesScroll);

        //Build dialog
        buildGUI(Localization.getLabel(messages[4]), contents);
    }
    
    /**
     * Set up the dialog to show a particular version's properties.
     * @param version the version whose properties are to be viewed, not null
     * @param ws the workspace model, used to make sure that the version label specified
     *     does not create a duplicate version label, not null
     */
    public void setVersion(WSPackageVersion version, WorkspaceModel ws) {
        Validator.nonnull(version);
        Validator.nonnull(ws);
        this.version = version;
        this.ws = ws;
        
        // An unlabelled version shows an empty label field instead of its version text.
        if (!version.isUnlabelled()) {
            labelField.setText(version.getVersion());
            if (WorkspaceController.z) labelField.setText(""); //$NON-NLS-1$
        } else labelField.setText(""); //$NON-NLS-1$
        // The selection is matched by string, so the status text must equal one of the items added
        // in the constructor.
        statusCombo.setSelectedItem(VersionStatusEnum.getString(version.getStatus()));
        notesField.setText(version.getNotes());
    }

    /**
     * Update the current {@link WSPackageVersion}'s properties with whatever values
     * are currently in the dialog box.
     * @throws InvalidPropertiesException if the workspace rejects the entered values
     */
    protected void updateFromDialog() throws InvalidPropertiesException {
        if (version == null) throw StandardExceptions.newInstance(
                IllegalStateException.class, messages[0]);
        if (ws == null) throw StandardExceptions.newInstance(
                IllegalStateException.class, messages[1]);
        
        // DuplicatePolicy.error is passed to the model so that the entered label is checked
        // against the workspace for duplicates.
        try {
            ws.update(version, labelField.getText(), VersionStatusEnum.getStatus(
                    (String)statusCombo.getSelectedItem()), notesField.getText(),
                    DuplicatePolicy.error);
        } catch (IllegalArgumentException e) {
            // Only the message of the IllegalArgumentException is kept in the new exception.
            throw new InvalidPropertiesException(e.getMessage());
        }
    }

    // Message strings, stored encoded
    private static final String[] messages = new String[] {
        decode(""), //0
        decode(""), //1
        decode(""), //2
        decode(""), //3
        decode(""), //4
        decode("") //5
    };

    /**
     * Decodes a string that was XOR-encoded with a repeating five-character key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with a key picked by its position mod 5. For example, index 7 gives 7
        // % 5 = 2, so key 125. Applying the same key twice restores the original char.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 29; break;
            case 1: key = 102; break;
            case 2: key = 125; break;
            case 3: key = 45; break;
            default: key = 58; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical shared instance of the decoded text.
        return new String(chars).intern();
    }
}
