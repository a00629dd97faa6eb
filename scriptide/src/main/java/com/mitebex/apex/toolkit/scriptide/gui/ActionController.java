/*
 * Turns menu and toolbar commands into calls on the workspace, desktop, connection, database,
 * find-replace and help controllers, and keeps each command's enabled state in step with the
 * models. Every action is a ControllerAction that adds itself to the actions list when its field
 * is initialised, so the list holds all of them once construction finishes. After any action runs,
 * and whenever the desktop or connection model reports an event, updateActions recomputes every
 * enabled flag from the current selections. setView must supply the desktop view before the
 * view-dependent actions can be enabled, and setActionResourcesAndUpdateActions loads the
 * resources of every listed action.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListEvent;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.connection.ConnectionController;
import com.mitebex.apex.toolkit.scriptide.gui.database.DatabaseController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopView;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceController;
import com.mitebex.apex.toolkit.scriptide.gui.help.HelpController;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceController;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Holds the actions of the menus and the toolbar. Each action hands its
 * work to the controller that does it, and is enabled while the models'
 * state allows it.
 */
public class ActionController {

    /** Package of the actions' resource bundles, one bundle an action. */
    private static final String BUNDLE_PREFIX = "com.mitebex.apex.toolkit.scriptide.gui.actions.";

    /**
     * The models whose selections decide both what an action works on and whether it is enabled;
     * the constructor passes each one to Validator.nonnull before storing it.
     */
    private WorkspaceModel ws;
    private DesktopModel dt;
    private ConnectionModel cn;
    /**
     * Controllers that do the actual work; the perform methods below only delegate to them.
     */
    private WorkspaceController wsCtrl;
    private DesktopController dtCtrl;
    private ConnectionController cnCtrl;
    private DatabaseController dbCtrl;
    private FindReplaceController frCtrl;
    private HelpController hpCtrl;
    /**
     * The frame that exit is called on and that error messages from failed actions are shown
     * against.
     */
    private MainFrame parent;
    /**
     * Stays null until setView is called; while it is null, printing, editing, find-replace and
     * tiling stay disabled, which also keeps getEditor from being reached.
     */
    private DesktopView dtView;

    /**
     * Must be declared above the action fields: field initialisers run in source order and each
     * ControllerAction constructor adds itself here, so a list initialised later would still be
     * null when the first action is created.
     */
    private final List<ControllerAction> actions = new ArrayList<ControllerAction>();

    /**
     * Brings the script's desktop file forward if it is already open, and opens it otherwise. The
     * cast holds because updateActions enables this action only while the workspace selection is a
     * WSScript.
     */
    private final ControllerAction fileOpenAction = new ControllerAction("FileOpen") {
        void perform() {
            WSScript script = (WSScript) ws.getSelection();
            if (dt.contains(script)) {
                dtCtrl.select(dt.find(script));
            } else {
                dtCtrl.open(script);
            }
        }
    };
    /**
     * The file actions from here to print work on the desktop's selected file, so updateActions
     * enables them only while the desktop has a selection.
     */
    private final ControllerAction fileCloseAction = new ControllerAction("FileClose") {
        void perform() {
            dtCtrl.close(dt.getSelection());
        }
    };
    /**
     * Enabled whenever at least one file is open, whether or not one is selected.
     */
    private final ControllerAction fileCloseAllAction = new ControllerAction("FileCloseAll") {
        void perform() {
            dtCtrl.closeAll();
        }
    };
    private final ControllerAction fileSaveAction = new ControllerAction("FileSave") {
        void perform() {
            dtCtrl.save(dt.getSelection());
        }
    };
    /**
     * Enabled when any open file is outdated, not only the selected one.
     */
    private final ControllerAction fileSaveAllAction = new ControllerAction("FileSaveAll") {
        void perform() {
            dtCtrl.saveAll();
        }
    };
    /**
     * Revert, like save, is enabled only when the selected file is outdated.
     */
    private final ControllerAction fileRevertAction = new ControllerAction("FileRevert") {
        void perform() {
            dtCtrl.revert(dt.getSelection());
        }
    };
    private final ControllerAction filePrintAction = new ControllerAction("FilePrint") {
        void perform() {
            dtCtrl.print(dt.getSelection());
        }
    };
    private final ControllerAction exitAction = new ControllerAction("Exit") {
        void perform() {
            parent.exit();
        }
    };
    /**
     * Cut, copy and paste go to the editor of the selected file's internal frame, and are enabled
     * only with both a selected file and a view, the two things getEditor needs.
     */
    private final ControllerAction cutAction = new ControllerAction("Cut") {
        void perform() {
            getEditor().cut();
        }
    };
    private final ControllerAction copyAction = new ControllerAction("Copy") {
        void perform() {
            getEditor().copy();
        }
    };
    private final ControllerAction pasteAction = new ControllerAction("Paste") {
        void perform() {
            getEditor().paste();
        }
    };
    /**
     * Needs a selected file and a view, like the clipboard actions.
     */
    private final ControllerAction findReplaceAction = new ControllerAction("FindReplace") {
        void perform() {
            frCtrl.showDialog();
        }
    };
    /**
     * Enabled only when the workspace selection is a script package, a package version or a
     * script.
     */
    private final ControllerAction propertiesAction = new ControllerAction("Properties") {
        void perform() {
            wsCtrl.properties();
        }
    };
    /**
     * Opens the same check-out dialog as checkOutAction, but is enabled only when the workspace
     * root is selected and a connection is selected.
     */
    private final ControllerAction newOrganizationAction = new ControllerAction("NewOrganization") {
        void perform() {
            dbCtrl.showCheckOutDialog();
        }
    };
    /**
     * The three new-item actions share one perform and differ only in resource name and enabling
     * rule: one each for a selected WSOrganization, WSScriptPackage and WSScriptType.
     */
    private final ControllerAction newScriptPackageAction = new NewItemAction("NewScriptPackage");
    private final ControllerAction newPackageVersionAction = new NewItemAction("NewPackageVersion");
    private final ControllerAction newScriptAction = new NewItemAction("NewScript");
    /**
     * The delete actions also share one perform; their rules split the selections so that exactly
     * one is enabled for any non-null selection: script packages for WSRoot, scripts for
     * WSScriptType, item for everything else.
     */
    private final ControllerAction deleteScriptPackagesAction = new DeleteAction("DeleteScriptPackages");
    private final ControllerAction deleteItemAction = new DeleteAction("DeleteItem");
    private final ControllerAction deleteScriptsAction = new DeleteAction("DeleteScripts");
    /**
     * Saving scripts and validating are enabled for any non-null workspace selection.
     */
    private final ControllerAction saveScriptsAction = new ControllerAction("SaveScripts") {
        void perform() {
            wsCtrl.saveScripts();
        }
    };
    private final ControllerAction validateAction = new ControllerAction("Validate") {
        void perform() {
            wsCtrl.validate();
        }
    };
    /**
     * Export and import are never disabled by updateActions.
     */
    private final ControllerAction exportAction = new ControllerAction("Export") {
        void perform() {
            wsCtrl.exportWorkspace();
        }
    };
    private final ControllerAction importAction = new ControllerAction("Import") {
        void perform() {
            wsCtrl.importWorkspace(dbCtrl);
        }
    };
    /**
     * New connection is always enabled; edit and delete need a selected connection.
     */
    private final ControllerAction newConnectionAction = new ControllerAction("NewConnection") {
        void perform() {
            cnCtrl.newConnection();
        }
    };
    private final ControllerAction editConnectionAction = new ControllerAction("EditConnection") {
        void perform() {
            cnCtrl.edit();
        }
    };
    private final ControllerAction deleteConnectionAction = new ControllerAction("DeleteConnection") {
        void perform() {
            cnCtrl.delete();
        }
    };
    /**
     * Enabled whenever a connection is selected, regardless of the workspace selection.
     */
    private final ControllerAction checkOutAction = new ControllerAction("CheckOut") {
        void perform() {
            dbCtrl.showCheckOutDialog();
        }
    };
    /**
     * Checks in the workspace selection; enabled only with a selected connection and the root, an
     * organization, a script package or a package version selected.
     */
    private final ControllerAction checkInAction = new ControllerAction("CheckIn") {
        void perform() {
            dbCtrl.checkIn(ws.getSelection());
        }
    };
    /**
     * The tiling actions call the view directly and are enabled whenever a view is set, even with
     * no open files.
     */
    private final ControllerAction tileAction = new ControllerAction("Tile") {
        void perform() {
            dtView.tile();
        }
    };
    private final ControllerAction tileHorizontallyAction = new ControllerAction("TileHorizontally") {
        void perform() {
            dtView.tileHorizontally();
        }
    };
    private final ControllerAction tileVerticallyAction = new ControllerAction("TileVertically") {
        void perform() {
            dtView.tileVertically();
        }
    };
    /**
     * Help and about, like exit, are never disabled by updateActions.
     */
    private final ControllerAction helpAction = new ControllerAction("Help") {
        void perform() {
            hpCtrl.webHelp();
        }
    };
    private final ControllerAction aboutAction = new ControllerAction("About") {
        void perform() {
            hpCtrl.about();
        }
    };

    /**
     * Takes every model and controller the actions delegate to; the view is supplied later through
     * setView.
     */
    public ActionController(WorkspaceModel ws, DesktopModel dt, ConnectionModel cn, WorkspaceController wsCtrl,
            DesktopController dtCtrl, ConnectionController cnCtrl, DatabaseController dbCtrl,
            FindReplaceController frCtrl, HelpController hpCtrl, MainFrame parent) {
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(cn);
        Validator.nonnull(wsCtrl);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(cnCtrl);
        Validator.nonnull(dbCtrl);
        Validator.nonnull(frCtrl);
        Validator.nonnull(hpCtrl);
        Validator.nonnull(parent);
        this.ws = ws;
        this.dt = dt;
        this.cn = cn;
        this.wsCtrl = wsCtrl;
        this.dtCtrl = dtCtrl;
        this.cnCtrl = cnCtrl;
        this.dbCtrl = dbCtrl;
        this.frCtrl = frCtrl;
        this.hpCtrl = hpCtrl;
        this.parent = parent;
        // Listening to the desktop and connection models means adding, removing, changing or
        // selecting a file or connection re-enables the actions at once.
        dt.addSelectableListListener(new UpdateListener<DesktopFile>());
        cn.addSelectableListListener(new UpdateListener<ConnectionInfo>());
    }

    /**
     * Recomputes the flags immediately, because the view-dependent actions stay disabled until a
     * view is set.
     */
    public void setView(DesktopView v) {
        Validator.nonnull(v);
        this.dtView = v;
        updateActions();
    }

    /** Reads the actions' resources and updates their state. */
    public void setActionResourcesAndUpdateActions() {
        // Reaches every action because each registered itself in its constructor.
        for (ControllerAction action : actions) {
            action.setActionResource();
        }
        updateActions();
    }

    /** Enables the actions that the models' current state allows. */
    public void updateActions() {
        // Reads each selection once, and every flag below depends only on the models' state, so
        // repeated calls are harmless. Example: with a WSScriptType selected in the workspace, a
        // connection selected and no open files, newScript, deleteScripts, saveScripts, validate,
        // checkOut and the connection actions are enabled, while fileOpen, the file actions,
        // properties, deleteItem, newOrganization and checkIn are disabled.
        WSItem sel = ws.getSelection();
        boolean file = dt.hasSelection();
        boolean view = dtView != null;
        fileOpenAction.setEnabled(sel instanceof WSScript);
        fileCloseAction.setEnabled(file);
        fileCloseAllAction.setEnabled(dt.getNumFiles() > 0);
        // The && short-circuit calls dt.getSelection() only when file is true, so isOutdated is
        // never asked of a missing selection.
        fileSaveAction.setEnabled(file && dt.getSelection().isOutdated());
        fileSaveAllAction.setEnabled(dt.containsOutdated());
        fileRevertAction.setEnabled(file && dt.getSelection().isOutdated());
        filePrintAction.setEnabled(file && view);
        cutAction.setEnabled(file && view);
        copyAction.setEnabled(file && view);
        pasteAction.setEnabled(file && view);
        findReplaceAction.setEnabled(file && view);
        propertiesAction.setEnabled(sel instanceof WSScriptPackage || sel instanceof WSPackageVersion
            || sel instanceof WSScript);
        newScriptPackageAction.setEnabled(sel instanceof WSOrganization);
        newPackageVersionAction.setEnabled(sel instanceof WSScriptPackage);
        newScriptAction.setEnabled(sel instanceof WSScriptType);
        deleteScriptPackagesAction.setEnabled(sel instanceof WSRoot);
        deleteScriptsAction.setEnabled(sel instanceof WSScriptType);
        // Leaves out the two selections that have their own delete actions.
        deleteItemAction.setEnabled(sel != null && !(sel instanceof WSRoot) && !(sel instanceof WSScriptType));
        saveScriptsAction.setEnabled(sel != null);
        validateAction.setEnabled(sel != null);
        editConnectionAction.setEnabled(cn.hasSelection());
        deleteConnectionAction.setEnabled(cn.hasSelection());
        checkOutAction.setEnabled(cn.hasSelection());
        newOrganizationAction.setEnabled(sel instanceof WSRoot && cn.hasSelection());
        checkInAction.setEnabled(cn.hasSelection() && (sel instanceof WSRoot || sel instanceof WSOrganization
            || sel instanceof WSScriptPackage || sel instanceof WSPackageVersion));
        tileAction.setEnabled(view);
        tileHorizontallyAction.setEnabled(view);
        tileVerticallyAction.setEnabled(view);
    }

    /**
     * Requires a set view and a selected desktop file; it is reached only through actions that are
     * enabled under both conditions.
     */
    private Editor getEditor() {
        return dtView.getInternalFrame(dt.getSelection()).getEditor();
    }

    /**
     * Hands out the shared Action instances, so a menu item and a toolbar button built from the
     * same action follow one enabled state and run the same work.
     */
    public Action getFileOpenAction() { return fileOpenAction; }
    public Action getFileCloseAction() { return fileCloseAction; }
    public Action getFileCloseAllAction() { return fileCloseAllAction; }
    public Action getFileSaveAction() { return fileSaveAction; }
    public Action getFileSaveAllAction() { return fileSaveAllAction; }
    public Action getFileRevertAction() { return fileRevertAction; }
    public Action getFilePrintAction() { return filePrintAction; }
    public Action getExitAction() { return exitAction; }
    public Action getCutAction() { return cutAction; }
    public Action getCopyAction() { return copyAction; }
    public Action getPasteAction() { return pasteAction; }
    public Action getFindReplaceAction() { return findReplaceAction; }
    public Action getPropertiesAction() { return propertiesAction; }
    public Action getNewOrganizationAction() { return newOrganizationAction; }
    public Action getNewScriptPackageAction() { return newScriptPackageAction; }
    public Action getNewPackageVersionAction() { return newPackageVersionAction; }
    public Action getNewScriptAction() { return newScriptAction; }
    public Action getDeleteScriptPackagesAction() { return deleteScriptPackagesAction; }
    public Action getDeleteItemAction() { return deleteItemAction; }
    public Action getDeleteScriptsAction() { return deleteScriptsAction; }
    public Action getSaveScriptsAction() { return saveScriptsAction; }
    public Action getValidateAction() { return validateAction; }
    public Action getExportAction() { return exportAction; }
    public Action getImportAction() { return importAction; }
    public Action getNewConnectionAction() { return newConnectionAction; }
    public Action getEditConnectionAction() { return editConnectionAction; }
    public Action getDeleteConnectionAction() { return deleteConnectionAction; }
    public Action getCheckOutAction() { return checkOutAction; }
    public Action getCheckInAction() { return checkInAction; }
    public Action getTileAction() { return tileAction; }
    public Action getTileHorizontallyAction() { return tileHorizontallyAction; }
    public Action getTileVerticallyAction() { return tileVerticallyAction; }
    public Action getHelpAction() { return helpAction; }
    public Action getAboutAction() { return aboutAction; }

    /** An action that runs its work and reports what fails. */
    private abstract class ControllerAction extends LocalizedAction {
        private static final long serialVersionUID = 1L;

        /**
         * The name selects the resource bundle, so "FileOpen" becomes BUNDLE_PREFIX followed by
         * FileOpen, and the action then adds itself to the enclosing controller's list, which must
         * already exist.
         */
        ControllerAction(String name) {
            super(BUNDLE_PREFIX + name);
            actions.add(this);
        }

        /**
         * Any Exception from perform is shown as a nonfatal error instead of propagating out of
         * the event handler, and updateActions then runs in both cases, so the flags reflect
         * whatever state the work left. Throwables that are not Exceptions are not caught and skip
         * the update.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                perform();
            } catch (Exception ex) {
                ErrorHandler.nonfatalInform(parent, ex);
            }
            updateActions();
        }

        /**
         * Does the action's work; called only from actionPerformed.
         */
        abstract void perform();
    }

    /** Creates a new item below the selected one. */
    private class NewItemAction extends ControllerAction {
        private static final long serialVersionUID = 1L;

        NewItemAction(String name) {
            super(name);
        }

        void perform() {
            // Passes no arguments, so what is created depends on the workspace controller's own
            // state.
            wsCtrl.newItem();
        }
    }

    /** Deletes the selected item, or the children of the root or a script type. */
    private class DeleteAction extends ControllerAction {
        private static final long serialVersionUID = 1L;

        DeleteAction(String name) {
            super(name);
        }

        void perform() {
            // Passes no arguments either; what is deleted depends on the workspace controller's
            // own state.
            wsCtrl.delete();
        }
    }

    /**
     * Recomputes every action on each kind of list event from the desktop or connection model; T
     * only matches the element type of the list it is registered with.
     */
    private class UpdateListener<T> implements SelectableListListener<T> {
        public void itemAdded(SelectableListEvent<T> e) {
            updateActions();
        }

        public void itemRemoved(SelectableListEvent<T> e) {
            updateActions();
        }

        public void itemChanged(SelectableListEvent<T> e) {
            updateActions();
        }

        public void itemSelected(SelectableListEvent<T> e) {
            updateActions();
        }

        public void selectionCleared(SelectableListEvent<T> e) {
            updateActions();
        }
    }
}
