package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A dialog for browsing and editing {@link WSScriptPackage package} properties.
 * <p>
 * Note that the dialog can display multiple packages sequentially, but the user action on the dialog applies only to
 * the most recently set package.
 * 
 */
public class PackagePropertiesDialog extends PropertiesDialog {
  private static final long serialVersionUID = 6068102594209934921L;

  /**
   * The name of the selected package.
   */
  private JTextField nameField;

  /**
   * The overall purpose this package.
   */
  private JComboBox typeCombo;

  /**
   * A description of the contents of this package.
   */
  private JTextArea descriptionField;

  /**
   * The most recent package to be set as the selection, or <code>null</code> if a selection has not be set.
   */
  private WSScriptPackage pkg;

  /**
   * The workspace holding the selected package.
   */
  private WorkspaceModel ws;

  /**
   * Create the package properties dialog.
   * 
   * @param parent The dialog's parent, if any.
   */
  public PackagePropertiesDialog(Component parent) {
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
    JLabel typeLabel = new JLabel(Localization.getLabel(strings[propertyField_type]));
    layout.setConstraints(typeLabel, gbc);
    panel.add(typeLabel);

    gbc.gridy = 2;
    JLabel infoLabel = new JLabel(Localization.getLabel(strings[propertyField_description]));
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
    typeCombo = new JComboBox();
    for (ScriptPackageType type : ScriptPackageType.values()) {
      typeCombo.addItem(type.toString());
      if (controllerFlag) {
        break;
      }
    }
    layout.setConstraints(typeCombo, gbc);
    panel.add(typeCombo);

    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    JTextArea textArea = new JTextArea();
    descriptionField = textArea;
    JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    layout.setConstraints(scrollPane, gbc);
    panel.add(scrollPane);

    // Build the GUI
    buildGUI(Localization.getLabel(strings[dialogTitle]), panel);

    if (Node.z) {
      WorkspaceController.z = !controllerFlag;
    }
  }

  public void setPackage(WSScriptPackage pkg, WorkspaceModel ws) {
    Validator.nonnull(pkg);
    Validator.nonnull(ws);

    this.pkg = pkg;
    this.ws = ws;

    nameField.setText(pkg.getName());

    ScriptPackageType type = pkg.getType();
    typeCombo.setSelectedItem(type.toString());
    typeCombo.setEnabled(pkg.getChildCount() == 0); // do not allow changing of type for non-empty packages

    descriptionField.setText(pkg.getDescription());
  }

  protected void updateFromDialog() throws InvalidPropertiesException {
    if (pkg == null) {
      throw StandardExceptions.newInstance(IllegalStateException.class, strings[pkgNotSetError]);
    } else if (ws == null) {
      throw StandardExceptions.newInstance(IllegalStateException.class, strings[wsNotSetError]);
    }

    try {
      ws.update(pkg, nameField.getText(), ScriptPackageType.valueOf((String) typeCombo.getSelectedItem()),
          descriptionField.getText(), DuplicatePolicy.error);
    } catch (IllegalArgumentException ex) {
      throw new InvalidPropertiesException(ex.getMessage());
    }
  }

  /*
   * GUI text elements and messages, stored encoded.
   */

  // Error and exception text

  private static final int pkgNotSetError = 0;

  private static final int wsNotSetError = 1;

  // Property tree field names

  private static final int dialogTitle = 3;

  private static final int propertyField_name = 2;

  private static final int propertyField_type = 4;

  private static final int propertyField_description = 5;

  private static final String[] strings;

  static {
    // Each entry is decoded by XOR with a repeating five-value key
    String[] encoded = { "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        switch (j % 5) {
          case 0:
            chars[j] ^= 0x2C;
            break;

          case 1:
            chars[j] ^= 0x76;
            break;

          case 2:
            chars[j] ^= 0x16;
            break;

          case 3:
            chars[j] ^= 0x45;
            break;

          default:
            chars[j] ^= 0x43;
        }
      }
      strings[i] = new String(chars).intern();
    }
  }
}
