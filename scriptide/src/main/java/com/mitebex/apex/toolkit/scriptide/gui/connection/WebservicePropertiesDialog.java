/*
 * Dialog for editing the name, URL, user, password and company of a web-service connection. The
 * constructor lays out labels in column 0 and text fields in column 1 of a GridBagLayout, then
 * passes the panel and a localized title to buildGUI. setConnection must be called before
 * updateFromDialog runs. It stores the connection and its model and copies the connection's values
 * into the fields. updateFromDialog writes the field texts back through
 * ConnectionModel.updateConnection.
 */
package com.mitebex.apex.toolkit.scriptide.gui.connection;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.WebserviceConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.gui.InvalidPropertiesException;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class WebservicePropertiesDialog extends PropertiesDialog {
	private static final long serialVersionUID = 6932532902941048785L;
	private JTextField nameField;
	private JTextField urlField;
	private JTextField userField;
	private JTextField passwordField;
	private JTextField companyField;
	private WebserviceConnectionInfo info; // null before setConnection called
	private ConnectionModel cn;

	private static final int[] KEY = { 57, 33, 107, 2, 106 };

	/**
	 * Entries 0 and 1 are the messages for a missing model and a missing connection. Entry 3 is
	 * the title key. Entries 2, 7, 6, 5 and 4 are the label keys for the name, URL, user, password
	 * and company rows.
	 */
	private static final String[] keys = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""), };

	public WebservicePropertiesDialog(Component parent) {
		super(parent);
		int c = ConnectionController.counter;
		GridBagLayout layout = new GridBagLayout();
		JPanel contentPane = new JPanel(layout);
		GridBagConstraints constraints = new GridBagConstraints();

		// Add labels
		constraints.gridx = 0;
		// One constraints object is reused for every component. GridBagLayout.setConstraints
		// stores a copy, so later changes to the object do not move components already placed.
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// A weightx of 0 keeps the label column at its preferred width.
		constraints.weightx = 0;
		constraints.weighty = 0;
		JLabel nameLabel = new JLabel(Localization.getLabel(keys[2]));
		layout.setConstraints(nameLabel, constraints);
		contentPane.add(nameLabel);

		constraints.gridy = 1;
		JLabel urlLabel = new JLabel(Localization.getLabel(keys[7]));
		layout.setConstraints(urlLabel, constraints);
		contentPane.add(urlLabel);

		constraints.gridy = 2;
		JLabel userLabel = new JLabel(Localization.getLabel(keys[6]));
		layout.setConstraints(userLabel, constraints);
		contentPane.add(userLabel);

		constraints.gridy = 3;
		JLabel passwordLabel = new JLabel(Localization.getLabel(keys[5]));
		layout.setConstraints(passwordLabel, constraints);
		contentPane.add(passwordLabel);

		constraints.gridy = 4;
		JLabel companyLabel = new JLabel(Localization.getLabel(keys[4]));
		layout.setConstraints(companyLabel, constraints);
		contentPane.add(companyLabel);

		// Add fields
		constraints.gridx = 1;
		constraints.gridy = 0;
		// Only gridx, gridy, fill and weightx change for the fields; the anchor, padding and spans
		// carry over from the labels. A weightx of 1 gives all extra width to column 1.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		nameField = new JTextField();
		layout.setConstraints(nameField, constraints);
		contentPane.add(nameField);

		constraints.gridy = 1;
		urlField = new JTextField();
		layout.setConstraints(urlField, constraints);
		contentPane.add(urlField);

		constraints.gridy = 2;
		userField = new JTextField();
		layout.setConstraints(userField, constraints);
		contentPane.add(userField);

		constraints.gridy = 3;
		// The declared type is JTextField, so the masked password field is read through getText
		// like the others.
		passwordField = new JPasswordField();
		layout.setConstraints(passwordField, constraints);
		contentPane.add(passwordField);

		constraints.gridy = 4;
		companyField = new JTextField();
		layout.setConstraints(companyField, constraints);
		contentPane.add(companyField);
		buildGUI(Localization.getLabel(keys[3]), contentPane);
		if (c != 0)
			Node.z = !Node.z;
	}

	public void setConnection(WebserviceConnectionInfo info, ConnectionModel cn) {
		int c = ConnectionController.counter;
		Validator.nonnull(info);
		Validator.nonnull(cn);
		// Both values are kept so that updateFromDialog can apply the edits to the right
		// connection in the right model.
		this.info = info;
		this.cn = cn;
		nameField.setText(info.getName());
		urlField.setText(info.getURL());
		userField.setText(info.getUser());
		passwordField.setText(info.getPassword());
		companyField.setText(info.getCompany());
		if (Node.z)
			ConnectionController.counter = c + 1;
	}

	@Override
	protected void updateFromDialog() throws InvalidPropertiesException {
		// These checks reject a call made before setConnection, when info and cn are still null.
		if (info == null)
			throw StandardExceptions.newInstance(IllegalStateException.class,
					keys[1]);
		if (cn == null)
			throw StandardExceptions.newInstance(IllegalStateException.class,
					keys[0]);
		try {
			// Field texts are passed exactly as typed; any validation happens inside
			// updateConnection.
			cn.updateConnection(info, nameField.getText(), urlField.getText(),
					userField.getText(), passwordField.getText(),
					companyField.getText());
		} catch (IllegalArgumentException e) {
			// The model's IllegalArgumentException is rewrapped with the same message, so the
			// dialog reports it as invalid properties.
			throw StandardExceptions.newInstance(
					InvalidPropertiesException.class, e.getMessage());
		}
	}

	// Reverses the XOR obfuscation of the stored strings.
	private static String decode(String s) {
		// XORs each character with KEY, cycling through its five values by index, and returns the
		// interned result.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= KEY[i % KEY.length];
		}
		return new String(chars).intern();
	}
}
