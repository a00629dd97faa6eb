package com.mitebex.apex.toolkit.scriptide.gui.connection;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListEvent;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.WebserviceConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.IOException;

import javax.swing.JFrame;

/**
 * A controller for the user interface to the list of connections.
 */
public class ConnectionController {
	private ConnectionModel cn;
	private JFrame parent;
	private WebservicePropertiesDialog propertiesDialog;

	private static final int[] KEY = { 41, 58, 97, 126, 10 };

	private static final String[] keys = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""), };

	/**
	 * Constructs a controller for the given connection model. If it prompts the
	 * user for properties, the dialog will have the given frame as its parent.
	 * 
	 * @param cn
	 *            the connection model to control
	 * @param parent
	 *            the parent for any properties dialog
	 */
	public ConnectionController(ConnectionModel cn, JFrame parent) {
		Validator.nonnull(cn);
		Validator.nonnull(parent);
		this.cn = cn;
		this.parent = parent;
		cn.addSelectableListListener(new ConnectionListener());
	}

	/**
	 * Responds to an action event asking to edit the current selection.
	 */
	public void edit() {
		try {
			WebserviceConnectionInfo selection = (WebserviceConnectionInfo) cn
					.getSelection();
			showProperties(selection);
		} catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Responds to an action event asking to delete the current selection.
	 */
	public void delete() {
		try {
			cn.remove(cn.getSelection());
		} catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
		}
	}

	/**
	 * Selects the given connection.
	 * 
	 * @param info
	 *            the connection to select
	 */
	public void select(ConnectionInfo info) {
		cn.select(info);
	}

	private PropertiesDialog.Response showProperties(WebserviceConnectionInfo c) {
		if (propertiesDialog == null)
			propertiesDialog = new WebservicePropertiesDialog(parent);
		propertiesDialog.setConnection(c, cn);
		return showProperties(propertiesDialog);
	}

	private PropertiesDialog.Response showProperties(PropertiesDialog dialog) {
		DialogUtilities.updateSize(dialog);
		dialog.setVisible(true);
		return dialog.getResponse();
	}

	public static int counter = 0;

	/**
	 * Shows the properties dialog with default properties for a new connection.
	 * If the user accepts the properties, then the new connection is added to
	 * the list of connections and selected. If the user cancels, then the
	 * connection is deleted and null is returned.
	 */
	public WebserviceConnectionInfo newConnection() {
		WebserviceConnectionInfo c = cn.createConnection(
				Localization.getLabel(keys[2]), Localization.getLabel(keys[1]),
				Localization.getLabel(keys[0]), Localization.getLabel(keys[3]),
				Localization.getLabel(keys[4]));
		if (showProperties(c) == PropertiesDialog.Response.cancel) {
			cn.remove(c);
			return null;
		}
		select(c);
		return c;
	}

	// Reverses the XOR obfuscation of the stored strings.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= KEY[i % KEY.length];
		}
		return new String(chars).intern();
	}

	private class ConnectionListener implements
			SelectableListListener<ConnectionInfo> {
		@Override
		public void itemAdded(SelectableListEvent<ConnectionInfo> e) {
			save();
		}

		@Override
		public void itemRemoved(SelectableListEvent<ConnectionInfo> e) {
			save();
		}

		@Override
		public void itemChanged(SelectableListEvent<ConnectionInfo> e) {
			save();
		}

		@Override
		public void itemSelected(SelectableListEvent<ConnectionInfo> e) {
			save();
		}

		@Override
		public void selectionCleared(SelectableListEvent<ConnectionInfo> e) {
			save();
		}

		private void save() {
			try {
				cn.save(Settings.getConnectionsFile(),
						Settings.getConnectionsEncoding());
			} catch (IOException e) {
				ErrorHandler.nonfatalInform(parent, e);
			}
		}
	}
}
