package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dialog for the selection of an organization.
 * <p>
 * Once the dialog is closed, it can be queried for the user's selection via {@link #getSelection()}.
 * 
 */
public class OrganizationDialog extends JDialog {
  private static final long serialVersionUID = -5392038129791839997L;

  /**
   * The component on which this dialog will be centered. May be <code>null</code>.
   */
  private Component parent;

  /**
   * The option pane that setup this dialog.
   */
  private JOptionPane optionPane;

  /**
   * Combo box carrying the organization names.
   */
  private JComboBox statusCombo;

  /**
   * The current set of organizations.
   */
  private Set<String> organizations;

  /**
   * The workspace passed along with the organizations.
   */
  private WorkspaceModel ws;

  /**
   * Construct a new organization dialog with the given parent component.
   * 
   * @param parent The component on which to center the dialog. May be <code>null</code>.
   */
  public OrganizationDialog(Component parent) {
    super(JOptionPane.getFrameForComponent(parent), true);

    this.parent = parent;

    GridBagLayout layout = new GridBagLayout();
    JPanel panel = new JPanel(layout);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.CENTER;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    JLabel statusLabel = new JLabel(Localization.getLabel(strings[label_1]), JLabel.CENTER);
    layout.setConstraints(statusLabel, gbc);
    panel.add(statusLabel);

    gbc.gridy = 1;
    statusLabel = new JLabel(Localization.getLabel(strings[label_2]), JLabel.CENTER);
    layout.setConstraints(statusLabel, gbc);
    panel.add(statusLabel);

    gbc.gridy = 2;
    statusLabel = new JLabel(" ", JLabel.CENTER);
    layout.setConstraints(statusLabel, gbc);
    panel.add(statusLabel);

    gbc.gridy = 3;
    statusCombo = new JComboBox();
    layout.setConstraints(statusCombo, gbc);
    panel.add(statusCombo);

    gbc.gridy = 4;
    statusLabel = new JLabel(" ", JLabel.CENTER);
    layout.setConstraints(statusLabel, gbc);
    panel.add(statusLabel);

    buildGUI(Localization.getLabel(strings[title]), panel);
  }

  /**
   * Configure the content panel and title of this dialog.
   * 
   * @param title The title for the dialog.
   * @param content The main content for the dialog.
   */
  protected void buildGUI(String title, JComponent content) {
    this.optionPane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    setContentPane(optionPane);

    optionPane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        if (prop.equals("") && optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE) {
          if (((Integer) optionPane.getValue()).intValue() == JOptionPane.OK_OPTION) {

            try {
              updateFromDialog();
              setVisible(false);
            } catch (InvalidPropertiesException ex) {
              ErrorHandler.nonfatalInform(getParent(), ex);
              optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            }
          } else { // user clicked cancel
            setVisible(false);
          }
        }
      }
    });

    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        optionPane.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION));
      }
    });

    setTitle(title);
    pack();
    setLocationRelativeTo(parent);
  }

  /**
   * Verify that the organizations and the workspace have been set on this dialog.
   * 
   * @throws InvalidPropertiesException
   */
  protected void updateFromDialog() throws InvalidPropertiesException {
    if (organizations == null) {
      throw StandardExceptions.newInstance(IllegalStateException.class, strings[organizationsNotSetError]);
    } else if (ws == null) {
      throw StandardExceptions.newInstance(IllegalStateException.class, strings[wsNotSetError]);
    }
  }

  /**
   * Set the organizations for which this dialog will provide a selection.
   * <p>
   * The organizations are added to the existing contents.
   * 
   * @param organizations The set of alternatives.
   * @param ws The workspace passed along with the organizations.
   */
  public void setOrganizations(Set<String> organizations, WorkspaceModel ws) {
    boolean controllerFlag = WorkspaceController.z;
    Validator.nonnull(organizations);
    Validator.nonnull(ws);

    this.organizations = organizations;
    this.ws = ws;

    for (String org : organizations) {
      statusCombo.addItem(org);
      if (controllerFlag) {
        break;
      }
    }
  }

  /**
   * Get the organization chosen by the user, or <code>null</code> if the operation is cancelled.
   * 
   * @return The organization selected, or <code>null</code>.
   */
  public String getSelection() {
    String selection;
    Object result = optionPane.getValue();

    if (result == null || ((Integer) result).intValue() != JOptionPane.OK_OPTION) {
      selection = null;
    } else {
      selection = (String) statusCombo.getSelectedItem();
    }

    return selection;
  }

  /*
   * GUI text elements and messages, stored encoded.
   */

  // Dialog title and labels

  private static final int title = 2;

  private static final int label_1 = 4;

  private static final int label_2 = 3;

  // Error and exception text

  private static final int organizationsNotSetError = 1;

  private static final int wsNotSetError = 0;

  private static final String[] strings;
  static {
    // Each entry is decoded by XOR with a repeating five-value key
    String[] encoded = { "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        switch (j % 5) {
          case 0:
            chars[j] ^= 0x3B;
            break;

          case 1:
            chars[j] ^= 0x56;
            break;

          case 2:
            chars[j] ^= 0x66;
            break;

          case 3:
            chars[j] ^= 0x0D;
            break;

          default:
            chars[j] ^= 0x42;
        }
      }
      strings[i] = new String(chars).intern();
    }
  }
}
