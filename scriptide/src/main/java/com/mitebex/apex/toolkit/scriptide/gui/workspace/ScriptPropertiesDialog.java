package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A dialog for browsing and editing {@link WSScript script} properties.
 * <p>
 * Note that the dialog can display multiple scripts sequentially, but the user action on the dialog applies only to the
 * most recently set script.
 * 
 */
public class ScriptPropertiesDialog extends PropertiesDialog {
  private static final long serialVersionUID = 616159420918969209L;

  /**
   * The name of the selected script
   */
  private JTextField nameField;

  /**
   * The path of the selected script
   */
  private JTextField pathField;

  /**
   * The date of the most recent modification.
   */
  private JTextField lastModifiedField;

  /**
   * Notes corresponding to the script.
   */
  private JTextArea notesField;

  /**
   * The most recent script to be set as the selection, or <code>null</code> if a selection has not be set.
   */
  private WSScript script;

  /**
   * The workspace holding the selected script, or <code>null</code> if no selection has been set via
   * {@link #setScript(WSScript, WorkspaceModel)}.
   */
  private WorkspaceModel ws;

  /**
   * Create the script properties dialog.
   * 
   * @param parent The dialog's parent, if any.
   */
  public ScriptPropertiesDialog(Component parent) {
    super(parent);

    boolean controllerFlag = WorkspaceController.z;
    GridBagLayout layout = new GridBagLayout();
    JPanel panel = new JPanel(layout);

    // Setup constraints for the left column of labels
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    JLabel nameLabel = new JLabel(Localization.getLabel(strings[propertyField_name]));
    layout.setConstraints(nameLabel, gbc);
    panel.add(nameLabel);

    gbc.gridy = 1;
    JLabel pathLabel = new JLabel(Localization.getLabel(strings[propertyField_path]));
    layout.setConstraints(pathLabel, gbc);
    panel.add(pathLabel);

    gbc.gridy = 2;
    JLabel lastModifiedLabel = new JLabel(Localization.getLabel(strings[propertyField_lastModified]));
    layout.setConstraints(lastModifiedLabel, gbc);
    panel.add(lastModifiedLabel);

    gbc.gridy = 3;
    JLabel infoLabel = new JLabel(Localization.getLabel(strings[propertyField_notes]));
    layout.setConstraints(infoLabel, gbc);
    panel.add(infoLabel);

    // Setup constraints for the right column of fields
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    nameField = new JTextField();
    layout.setConstraints(nameField, gbc);
    panel.add(nameField);

    gbc.gridy = 1;
    pathField = new JTextField();
    pathField.setEditable(false);
    layout.setConstraints(pathField, gbc);
    panel.add(pathField);

    gbc.gridy = 2;
    lastModifiedField = new JTextField();
    lastModifiedField.setEditable(false);
    layout.setConstraints(lastModifiedField, gbc);
    panel.add(lastModifiedField);

    gbc.gridy = 3;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    JTextArea textArea = new JTextArea();
    notesField = textArea;
    JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    layout.setConstraints(scrollPane, gbc);
    panel.add(scrollPane);

    // Build the GUI
    buildGUI(Localization.getLabel(strings[dialogTitle]), panel);

    if (controllerFlag) {
      Node.z = !Node.z;
    }
  }

  public void setScript(WSScript script, WorkspaceModel ws) {
    Validator.nonnull(script);
    Validator.nonnull(ws);

    this.script = script;
    this.ws = ws;

    nameField.setText(script.getName());
    pathField.setText(script.getCodePath().getAbsolutePath());
    lastModifiedField.setText(Settings.getTimestampFormat().format(new Date(script.getCodePath().lastModified())));
    notesField.setText(script.getNotes());
  }

  protected void updateFromDialog() throws InvalidPropertiesException {
    if (script == null) {
      throw StandardExceptions.newInstance(IllegalStateException.class, strings[scriptNotSetError]);
    } else if (ws == null) {
      throw StandardExceptions.newInstance(IllegalStateException.class, strings[wsNotSetError]);
    }

    try {
      ws.update(script, nameField.getText(), notesField.getText(), script.getLastValidated(), DuplicatePolicy.error);
    } catch (IllegalArgumentException ex) {
      throw new InvalidPropertiesException(ex.getMessage());
    }
  }

  /*
   * GUI text elements and messages, stored encoded.
   */

  // Error and exception text

  private static final int scriptNotSetError = 6;

  private static final int wsNotSetError = 5;

  // Property tree field names

  private static final int dialogTitle = 1;

  private static final int propertyField_name = 2;

  private static final int propertyField_path = 3;

  private static final int propertyField_lastModified = 4;

  private static final int propertyField_notes = 0;

  private static final String[] strings;

  static {
    // Each entry is decoded by XOR with a repeating five-value key
    String[] encoded = { "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        switch (j % 5) {
          case 0:
            chars[j] ^= 0x17;
            break;

          case 1:
            chars[j] ^= 0x21;
            break;

          case 2:
            chars[j] ^= 0x68;
            break;

          case 3:
            chars[j] ^= 0x44;
            break;

          default:
            chars[j] ^= 0x1E;
        }
      }
      strings[i] = new String(chars).intern();
    }
  }
}
