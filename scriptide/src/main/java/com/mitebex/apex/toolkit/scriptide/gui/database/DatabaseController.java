package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.RevisionUpdate;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ScriptService;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.ProgressDialog;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceController;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.ProgressCallback;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeModel;

/**
 * Implements database operations such as checking workspace items in and out.
 */
public class DatabaseController {
	private ConnectionModel cn;
	private WorkspaceModel ws;
	private DesktopModel dt;
	private WorkspaceController wsCtrl;
	private JFrame parent;
	private CheckOutDialog checkOutDialog;
	private ProgressDialog progress;
	private BuilderThread builderThread;
	public static int flag;

	/**
	 * Constructor.
	 * 
	 * @param cn
	 *            Connection that drives database requests
	 * @param ws
	 *            Workspace that participates in database operations
	 * @param dt
	 *            Desktop model that tracks open scripts
	 * @param wsCtrl
	 *            Workspace controller to coordinate changes to the workspace
	 * @param parent
	 *            Parent frame for associated dialogs
	 */
	public DatabaseController(ConnectionModel cn, WorkspaceModel ws,
			DesktopModel dt, WorkspaceController wsCtrl, JFrame parent) {
		Validator.nonnull(cn);
		Validator.nonnull(ws);
		Validator.nonnull(dt);
		Validator.nonnull(wsCtrl);
		Validator.nonnull(parent);

		this.cn = cn;
		this.ws = ws;
		this.dt = dt;
		this.wsCtrl = wsCtrl;
		this.parent = parent;
	}

	/**
	 * Show the check out dialog.
	 */
	public void showCheckOutDialog() {
		if (checkOutDialog == null) {
			checkOutDialog = new CheckOutDialog(this, parent);
		}
		progress = new ProgressDialog(
				StandardMessages.newInstance(strings[0]), parent,
				new BuilderThread());
		progress.setVisible(true);
	}

	/**
	 * Check the content of the specified workspace item into the database in
	 * the current organization.
	 * 
	 * @param item
	 *            Workspace item corresponding to the root, organization,
	 *            script package or package version node of the tree where new
	 *            revisions will be created
	 */
	public void checkIn(WSItem item) {
		Validator.nonnull(item);

		if (item instanceof WSRoot || item instanceof WSOrganization
				|| item instanceof WSScriptPackage
				|| item instanceof WSPackageVersion) {
			if (dt.containsOutdated(ws.getScripts(item))) {
				throw StandardExceptions.newInstance(IllegalStateException.class,
						strings[8]);
			}
			if (!ws.isValidated(item)) {
				throw StandardExceptions.newInstance(IllegalStateException.class,
						strings[6]);
			}
			progress = new ProgressDialog(
					StandardMessages.newInstance(strings[7]), parent,
					new CheckInThread(item));
			progress.setVisible(true);
		} else {
			throw StandardExceptions.newInstance(IllegalArgumentException.class,
					strings[5], item.getClass().toString());
		}
	}

	/**
	 * Check the specified node and its children out of the database into the
	 * workspace.
	 * 
	 * @param node
	 *            Node of the tree to include in the checkout
	 */
	public void checkOut(Node node) {
		Validator.nonnull(node);

		if (node instanceof Organization || node instanceof ScriptPackage
				|| node instanceof PackageVersion) {
			progress = new ProgressDialog(
					StandardMessages.newInstance(strings[9]), parent,
					new CheckOutThread(node));
			progress.setVisible(true);
		} else {
			throw StandardExceptions.newInstance(IllegalArgumentException.class,
					strings[10], node.getClass().toString());
		}
	}

	/**
	 * Deletes all archived versions of the specified package or deletes the
	 * specified version of a package.
	 * 
	 * @param node
	 *            Package or version in the database associated with the current
	 *            organization
	 */
	public void delete(Node node) {
		Validator.nonnull(node);

		if (node instanceof ScriptPackageNode
				|| node instanceof PackageVersionNode) {
			progress = new ProgressDialog(
					StandardMessages.newInstance(strings[1]), parent,
					new DeleteThread(node));
			progress.setVisible(true);
		} else {
			throw StandardExceptions.newInstance(IllegalArgumentException.class,
					strings[2], node.getClass().toString());
		}
	}

	/**
	 * Refreshes the currently rendered view of the tree model.
	 */
	public void rebuildModel() {
		try {
			builderThread.rebuild();
		} catch (Exception e) {
			ErrorHandler.nonfatalInform(parent, e);
			progress.setVisible(false);
		}
	}

	/**
	 * Gets the organizations that the current environment can view and manage.
	 * 
	 * @return Map of organizations keyed by name
	 */
	public Map<String, Organization> getOrganizationMap() {
		Map<String, Organization> map = new HashMap<String, Organization>();
		for (Organization organization : getScriptService()
				.getOrganizations()) {
			map.put(organization.getName(), organization);
			if (flag != 0) {
				break;
			}
		}
		return map;
	}

	/**
	 * Gets the interface to the database server. You must have selected an
	 * environment with the connection before calling this method.
	 * 
	 * @return Script service supplying access to the database
	 */
	private ScriptService getScriptService() {
		if (cn.hasSelection()) {
			if (progress != null) {
				progress.setNote(StandardMessages.newInstance(strings[4]));
			}
			return cn.getSelection().getService();
		} else {
			throw StandardExceptions.newInstance(IllegalStateException.class,
					strings[3]);
		}
	}

	/**
	 * Shows a warning that scripts of the deleted item are still in use.
	 */
	private void showScriptInUseWarning() {
		Object[] options = { Localization.getLabel(strings[11]) };
		JOptionPane.showOptionDialog(parent,
				StandardMessages.newInstance(strings[12]),
				progress.getTitle(), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options, options[0]);
	}

	/**
	 * Runnable to implement deleting items underneath a selected node as a
	 * background task.
	 */
	private class DeleteThread implements Runnable {
		private Node item;

		/**
		 * Constructor.
		 * 
		 * @param item
		 *            Item to delete
		 */
		public DeleteThread(Node item) {
			this.item = item;
		}

		@Override
		public void run() {
			try {
				delete();
			} catch (Exception e) {
				ErrorHandler.nonfatalInform(parent, e);
				progress.setVisible(false);
			}
		}

		/**
		 * Perform delete operation.
		 * 
		 * @throws IOException
		 *             Exception occurred while contacting database server
		 */
		private void delete() throws IOException {
			boolean inUse = false;
			try {
				if (progress.isCanceled()) {
					return;
				}
				progress.setNote(StandardMessages
						.newInstance("databasecontroller_DeleteVersion"));
				if (item instanceof ScriptPackage) {
					inUse = getScriptService().deleteArchived(
							(ScriptPackage) item);
				} else if (item instanceof PackageVersion) {
					inUse = getScriptService().deleteScriptVersion(
							(PackageVersion) item);
				}
				if (inUse) {
					showScriptInUseWarning();
				}
				progress.setVisible(false);
			} finally {
				if (progress.isCanceled()) {
					progress.setVisible(false);
				}
			}
		}
	}

	/**
	 * Runnable to implement checking out items underneath the selected node as
	 * a background task.
	 */
	private class CheckOutThread implements Runnable {
		private Node item;

		/**
		 * Constructor.
		 * 
		 * @param item
		 *            Item to check out
		 */
		public CheckOutThread(Node item) {
			this.item = item;
		}

		@Override
		public void run() {
			try {
				checkOut();
			} catch (Exception e) {
				ErrorHandler.nonfatalInform(parent, e);
				progress.setVisible(false);
			}
		}

		/**
		 * Perform checkout operation.
		 * 
		 * @throws IOException
		 *             Exception occurred while contacting database server
		 */
		private void checkOut() throws IOException {
			ScriptService service = getScriptService();
			try {
				if (progress.isCanceled()) {
					return;
				}
				Root root = service.checkoutBranch(item);
				WorkspaceModel model = new WorkspaceModel();
				for (Enumeration<Organization> enumeration = root.children(); enumeration
						.hasMoreElements() && !progress.isCanceled();) {
					checkOut(enumeration.nextElement(),
							model.getRoot().getChildCount(), model);
				}
				if (progress.isCanceled()) {
					return;
				}
				wsCtrl.merge(model.getRoot());
				progress.setVisible(false);
			} finally {
				if (progress.isCanceled()) {
					progress.setVisible(false);
				}
			}
		}

		/**
		 * Check out organization and children from database.
		 * 
		 * @param organization
		 *            Organization to check out
		 * @param index
		 *            Index of organization
		 * @param model
		 *            Workspace model data is checked out into
		 * @throws IOException
		 *             Exception occurred while writing to the workspace
		 */
		private void checkOut(Organization organization, int index,
				WorkspaceModel model) throws IOException {
			WSOrganization wsOrganization = model.createOrganization(index,
					organization.getId(), organization.getName(),
					DuplicatePolicy.error);
			int packageIndex = 0;
			for (Enumeration<ScriptPackage> enumeration = organization
					.children(); enumeration.hasMoreElements()
					&& !progress.isCanceled(); packageIndex++) {
				checkOut(enumeration.nextElement(), packageIndex, model,
						wsOrganization);
			}
		}

		/**
		 * Check out script package and children from database.
		 * 
		 * @param sp
		 *            Script package to check out
		 * @param index
		 *            Index of script package
		 * @param model
		 *            Workspace model data is checked out into
		 * @param wsOrganization
		 *            Organization the script package belongs to
		 * @throws IOException
		 *             Exception occurred while writing to the workspace
		 */
		private void checkOut(ScriptPackage sp, int index,
				WorkspaceModel model, WSOrganization wsOrganization)
				throws IOException {
			WSScriptPackage wsScriptPackage = model.createScriptPackage(
					wsOrganization, index, sp.getName(), sp.getType(),
					sp.getDescription(), DuplicatePolicy.error);
			for (Enumeration<PackageVersion> enumeration = sp.children(); enumeration
					.hasMoreElements() && !progress.isCanceled();) {
				checkOut(enumeration.nextElement(), model, wsScriptPackage);
			}
		}

		/**
		 * Check out package version from database.
		 * 
		 * @param version
		 *            Package version to check out
		 * @param model
		 *            Workspace model data is checked out into
		 * @param wsScriptPackage
		 *            Script package the version belongs to
		 * @throws IOException
		 *             Exception occurred while writing script files
		 */
		private void checkOut(PackageVersion version, WorkspaceModel model,
				WSScriptPackage wsScriptPackage) throws IOException {
			String format = Localization
					.getMessage("databasecontroller_RevisionNotes");
			WSPackageVersion wsPackageVersion = model
					.createPackageVersion(wsScriptPackage,
							wsScriptPackage.getChildCount(),
							version.getRevision(), version.getVersion(),
							version.getStatus(),
							MessageFormat.format(format,
									Long.valueOf(version.getRevision().longValue())),
							DuplicatePolicy.rename);
			for (Enumeration<ScriptTypeNode> enumeration = version.children(); enumeration
					.hasMoreElements() && !progress.isCanceled();) {
				ScriptTypeNode node = enumeration.nextElement();
				WSScriptType scriptType = model.getScriptType(
						wsPackageVersion, node.getType());
				for (Enumeration<ScriptNode> e = node.children(); e
						.hasMoreElements() && !progress.isCanceled();) {
					ScriptNode scriptNode = e.nextElement();
					progress.setNote(StandardMessages
							.newInstance(
									"databasecontroller_CheckOutScript",
									scriptNode.getName()));
					WSScript script = model.createScript(scriptType,
							scriptType.getChildCount(), scriptNode.getName(),
							scriptNode.getNotes(), null,
							Settings.getWorkspaceEncoding(),
							DuplicatePolicy.error);
					BufferedWriter writer = FileUtilities.getFileWriter(
							script.getCodePath(), script.getEncoding());
					try {
						writer.write(scriptNode.getContent());
					} finally {
						writer.close();
					}
					model.update(script, script.getName(), script.getNotes(),
							new Date(script.getCodePath().lastModified()),
							DuplicatePolicy.error);
				}
			}
		}
	}

	/**
	 * Runnable to implement checking in selected workspace items as a
	 * background task.
	 */
	private class CheckInThread implements Runnable {
		private WSItem item;

		/**
		 * Constructor.
		 * 
		 * @param item
		 *            Item to check in
		 */
		public CheckInThread(WSItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			try {
				checkIn();
			} catch (Exception e) {
				ErrorHandler.nonfatalInform(parent, e);
				progress.setVisible(false);
			}
		}

		/**
		 * Perform check in operation.
		 * 
		 * @throws IOException
		 *             Exception occurred while contacting database server
		 */
		private void checkIn() throws IOException {
			try {
				if (progress.isCanceled()) {
					return;
				}

				WSRoot root = ws.getBranch(item);
				List<WSOrganization> organizations = Collections.list(root
						.children());

				// verify unique organization
				if (organizations.size() == 0) {
					throw StandardExceptions
							.newInstance(
									IllegalStateException.class,
									"scriptService_NoOrganizationSelected");
				} else if (organizations.size() > 1) {
					throw StandardExceptions
							.newInstance(
									IllegalStateException.class,
									"scriptService_MultipleOrganizations");
				}

				// check in and reconcile local workspace
				if (reportChangeList(organizations.get(0))) {
					for (RevisionUpdate update : getScriptService()
							.checkInBranch(root)) {
						PackageVersion packageVersion = update
								.getPackageVersion();
						ScriptPackage scriptPackage = (ScriptPackage) packageVersion
								.getParent();
						Organization organization = (Organization) scriptPackage
								.getParent();
						WSOrganization wsOrganization = ws
								.getOrganization(organization.getName());
						WSScriptPackage wsScriptPackage = ws.getScriptPackage(
								wsOrganization, scriptPackage.getName());
						for (Enumeration<WSPackageVersionNode> enumeration = wsScriptPackage
								.children(); enumeration.hasMoreElements();) {
							WSPackageVersionNode wsPackageVersionNode = enumeration
									.nextElement();
							if (wsPackageVersionNode.getRevision().equals(
									update.getOldRevision())) {
								String format = Localization
										.getMessage("databasecontroller_RevisionNotes");
								String previousNotes = MessageFormat.format(
										format, update.getNewRevision());
								try {
									ws.update(wsPackageVersionNode,
											packageVersion.getVersion(),
											update.getNewRevision(),
											previousNotes);
								} catch (IllegalArgumentException ex) {
									ws.delete(wsPackageVersionNode);
								}
							}
						}
					}
					progress.setNote(StandardMessages
							.newInstance("databasecontroller_CheckInComplete"));
					progress.complete();
				} else {
					progress.cancel();
				}
			} finally {
				if (progress.isCanceled()) {
					progress.setVisible(false);
				}
			}
		}

		/**
		 * Replies with a report of the packages and versions that will be
		 * updated and asks for confirmation.
		 * 
		 * @param organization
		 *            Target organization in model
		 * @return True if confirmed
		 */
		@SuppressWarnings("boxing")
		private boolean reportChangeList(WSOrganization organization) {
			StringBuilder html = new StringBuilder("<html>");

			// get localized strings
			String reportTitle = Localization
					.getLabel("databasecontroller_ChangeReportDialogTitle");
			String proceed = Localization
					.getLabel("databasecontroller_Proceed");
			String cancel = Localization.getLabel("databasecontroller_Cancel");

			// get database organization
			Organization wsCopy = getScriptService().getOrganization(
					organization.getId());
			if (wsCopy == null) {
				throw StandardExceptions
						.newInstance(IllegalStateException.class,
								"databasecontroller_CannotRetrieveOrganization");
			}

			// header
			html.append("<table width='100%' border='0' cellpadding='0' cellspacing='1'>");

			// packages
			for (Enumeration<WSScriptPackage> enumeration = organization
					.children(); enumeration.hasMoreElements()
					&& !progress.isCanceled();) {
				reportPackageChanges(enumeration.nextElement(), wsCopy, html);
				html.append("");
			}

			// footer
			html.append("</table></html>");

			// build and show dialog
			JEditorPane htmlPane = new JEditorPane();
			htmlPane.setEditable(false);
			htmlPane.setContentType("text/html");
			htmlPane.setText(html.toString());
			JScrollPane scrollPane = new JScrollPane(htmlPane);
			scrollPane
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setPreferredSize(new Dimension(250, 250));

			JOptionPane pane = new JOptionPane();
			pane.setMessage(scrollPane);
			pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
			pane.setOptions(new String[] { proceed, cancel });
			pane.setInitialValue(cancel);

			JDialog dialog = pane.createDialog(parent, reportTitle
					+ organization.getName());
			dialog.setSize(new Dimension(600, 400));
			dialog.setVisible(true);
			Object selectedValue = pane.getValue();
			if (selectedValue != null && selectedValue.equals(proceed)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Gets a report of change to an individual package.
		 * 
		 * @param wsPackage
		 *            Package in model
		 * @param organization
		 *            Organization in database
		 * @param html
		 *            Report html
		 */
		private void reportPackageChanges(WSScriptPackage wsPackage,
				Organization organization, StringBuilder html) {
			if (progress.isCanceled()) {
				return;
			}

			// package row
			String packageTitle = Localization
					.getLabel("databasecontroller_PackageNameHeader");
			html.append("<tr><td colspan='2' nowrap><font size='-1'>");
			html.append(packageTitle);
			html.append("");
			html.append(wsPackage.getName());
			html.append("</b></font></td><td nowrap align='right'>");

			// package action
			ScriptPackage scriptPackage = getScriptService().getScriptPackage(
					organization.getId(), wsPackage.getName());
			if (scriptPackage == null) {
				html.append("<font color='green' size='-1'>Create new package</font>");
			} else {
				if (scriptPackage.getType() != wsPackage.getType()) {
					html.append("<font color='red' size='-1'>Skipped (mismatched type)</font>");
				} else if (!scriptPackage.getDescription().equals(
						wsPackage.getDescription())) {
					html.append("<font color='blue' size='-1'>Update attributes and revisions</font>");
				} else {
					html.append("<font color='blue' size='-1'>Update package revisions</font>");
				}
			}
			html.append("");

			// versions
			for (Enumeration<WSPackageVersion> enumeration = wsPackage
					.children(); enumeration.hasMoreElements()
					&& !progress.isCanceled();) {
				reportVersionChanges(enumeration.nextElement(), scriptPackage,
						html);
			}
		}

		/**
		 * Gets a report of updates to a single package version.
		 * 
		 * @param version
		 *            Package version in workspace
		 * @param scriptPackage
		 *            Package in database organization node
		 * @param html
		 *            Report html
		 */
		@SuppressWarnings("boxing")
		private void reportVersionChanges(WSPackageVersion version,
				ScriptPackage scriptPackage, StringBuilder html) {
			// report status
			String packageName = scriptPackage == null ? "" : scriptPackage
					.getName();
			progress.setNote(StandardMessages.newInstance(
					"databasecontroller_GetVersion", version.getName(),
					packageName));
			if (progress.isCanceled()) {
				return;
			}

			// version row
			html.append("");
			html.append(
					version.getRevision() == null ? new Long(0) : version
							.getRevision()).append("").append(
					version.getVersion());
			html.append("</font></b></td><td nowrap align='right'>");

			// version action
			boolean update = scriptPackage == null ? false : getScriptService()
					.isPackageVersion(scriptPackage, version.getVersion());
			if (update) {
				if (version.getStatus() == ScriptPackageVersionStatus.PRODUCTION) {
					html.append("<font color='blue' size='-1'>Archive and replace</font>");
				} else {
					html.append("<font color='blue' size='-1'>Increment revision</font>");
				}
			} else {
				html.append("<font color='green' size='-1'>Create</font>");
			}
			html.append("");
		}
	}

	/**
	 * Runnable to initiate building the database model in background.
	 */
	private class BuilderThread implements Runnable {
		@Override
		public void run() {
			builderThread = this;
			try {
				build();
			} catch (Exception e) {
				ErrorHandler.nonfatalInform(parent, e);
				progress.setVisible(false);
			}
		}

		/**
		 * Build result model.
		 */
		private void build() {
			ScriptService service = getScriptService();
			try {
				if (progress.isCanceled()) {
					return;
				}
				service.refresh();
				TreeModel model = service
						.getTreeModel(new ProgressCallback() {
							@Override
							public boolean isCanceled() {
								return progress.isCanceled();
							}

							@Override
							public void setNote(String note) {
								progress.setNote(note);
							}
						});
				if (progress.isCanceled()) {
					return;
				}
				progress.setVisible(false);
				checkOutDialog.setModel(model);
				DialogUtilities.updateSize(checkOutDialog);
				checkOutDialog.setVisible(true);
			} finally {
				if (progress.isCanceled()) {
					progress.setVisible(false);
				}
			}
		}

		/**
		 * Rebuild result model without showing the check out dialog.
		 */
		public void rebuild() {
			ScriptService service = getScriptService();
			try {
				if (progress.isCanceled()) {
					return;
				}
				service.refresh();
				TreeModel model = service
						.getTreeModel(new ProgressCallback() {
							@Override
							public boolean isCanceled() {
								return progress.isCanceled();
							}

							@Override
							public void setNote(String note) {
								progress.setNote(note);
							}
						});
				checkOutDialog.setModel(model);
				DialogUtilities.updateSize(checkOutDialog);
			} finally {
				if (progress.isCanceled()) {
					progress.setVisible(false);
				}
			}
		}
	}

	/**
	 * Encoded strings, decoded once when the class is loaded.
	 */
	private static final String[] strings;

	/* Decode each entry by XOR with a repeating five-value key */
	static {
		String[] temp = new String[13];
		String text = "";
		int state = -1;
		decode: while (true) {
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key = 0;
				switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 93;
					break;
				case 4:
					key = 28;
				}
				chars[i] ^= key;
			}
			String newString = new String(chars).intern();
			switch (state) {
			case 0:
				temp[1] = newString;
				text = "";
				break;

			case 1:
				temp[2] = newString;
				text = "";
				break;

			case 2:
				temp[3] = newString;
				text = "";
				break;

			case 3:
				temp[4] = newString;
				text = "";
				break;

			case 4:
				temp[5] = newString;
				text = "";
				break;

			case 5:
				temp[6] = newString;
				text = "";
				break;

			case 6:
				temp[7] = newString;
				text = "";
				break;

			case 7:
				temp[8] = newString;
				text = "";
				break;

			case 8:
				temp[9] = newString;
				text = "";
				break;

			case 9:
				temp[10] = newString;
				text = "";
				break;

			case 10:
				temp[11] = newString;
				text = "";
				break;

			case 11:
				temp[12] = newString;
				break decode;

			default:
				temp[0] = newString;
				text = "";
			}
			state++;
		}
		strings = temp;
	}
}
