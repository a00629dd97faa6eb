/*
 * Builds the main window by loading the persisted models, creating controllers around them, and
 * then building the views and menus that use both. loadModels reads the workspace, connection and
 * config models from files named by Settings. If one fails to load, the user may replace it with a
 * default; otherwise the failure ends construction. createControllers must run before createViews,
 * because the views and menus take the controllers. The ws, dt, cn and cfg fields are shared by
 * every controller and view, so replacing ws means rebuilding the controllers.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.FileType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.connection.ConnectionController;
import com.mitebex.apex.toolkit.scriptide.gui.database.DatabaseController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopView;
import com.mitebex.apex.toolkit.scriptide.gui.findreplace.FindReplaceController;
import com.mitebex.apex.toolkit.scriptide.gui.help.HelpController;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceController;
import com.mitebex.apex.toolkit.scriptide.gui.workspace.WorkspaceTreeView;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.TextUtilities;

import java.io.IOException;
import java.io.InputStream;

import javax.help.HelpSetException;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

public class MainFrame extends JFrame {
    private static final long serialVersionUID = 6585606110913597426L;

    /**
     * Filled by loadModels; ws is also replaced by cleanWorkspace, after which the constructor
     * rebuilds the controllers so none keeps the old model.
     */
    private WorkspaceModel ws;
    private DesktopModel dt;
    private ConnectionModel cn;
    private ConfigModel cfg;
    private WorkspaceController wsCtrl;
    private DesktopController dtCtrl;
    private ConnectionController cnCtrl;
    private DatabaseController dbCtrl;
    private FindReplaceController frCtrl;
    private HelpController hpCtrl;
    private ActionController actCtrl;
    private WorkspaceTreeView wsTreeView;
    private DesktopView dtView;
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu workspaceMenu;
    private JMenu connectionMenu;
    private JMenu databaseMenu;
    private JMenu windowMenu;
    private JMenu helpMenu;

    /**
     * Filled once at class load, entry by entry, through decode; the indexes are used as keys for
     * labels, messages and layout constraints.
     */
    private static final String[] strings;
    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "",
            "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String encoded) {
        // XOR with the same mask is its own inverse, so applying the masks again restores the
        // text; the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            // The five masks repeat by position, e.g. the char at index 7 uses 7 % 5 = 2, so mask
            // 31.
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public MainFrame() throws HelpSetException, Exception {
        super(Localization.getLabel(strings[11]));

        // The models must exist first, because each controller is built around them.
        loadModels();
        createControllers();

        // If the views reject the workspace, cleanWorkspace lets the user replace it. The
        // controllers are then rebuilt against the new ws before the views are tried again. A
        // second failure propagates out of the constructor.
        try {
            createViews();
        } catch (final IllegalArgumentException ex) {
            cleanWorkspace(ex);
            createControllers();
            createViews();
        }

        // The menu fields are set only by createViews, so this must follow it; menus appear left
        // to right in the order they are added.
        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(workspaceMenu);
        menuBar.add(connectionMenu);
        menuBar.add(databaseMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // The content pane of a JFrame uses BorderLayout by default, so the strings entries act as
        // region constraints for the toolbar and the split pane.
        getContentPane().add(new MainToolbar(actCtrl), strings[10]);

        final JSplitPane splitPane = new JSplitPane(
            JSplitPane.HORIZONTAL_SPLIT, wsTreeView, dtView);
        splitPane.setOneTouchExpandable(true);
        getContentPane().add(splitPane, strings[9]);
    }

    public void exit() {
        // The process ends only if closeAll returns true; otherwise the frame stays open and
        // wsCtrl.cleanup is not run.
        if (dtCtrl.closeAll()) {
            wsCtrl.cleanup();
            System.exit(0);
        }
    }

    /**
     * The three file-backed models are loaded in turn. On a failure, an error dialog offers two
     * options, with the second preselected. Result 0 (the first option) replaces the model with a
     * default and writes it back. Any other result, including -1 when the dialog is closed,
     * rethrows the original exception.
     */
    private void loadModels() throws Exception {
        try {
            ws = new WorkspaceModel(Settings.getWorkspaceFile(), FileType.save);
        } catch (final Exception ex) {
            final String dfltOp = Localization.getLabel(strings[1]);
            final String canOp = Localization.getLabel(strings[3]);
            final String msg = StandardMessages.newInstance(strings[2],
                ex.getMessage());
            final String title = StandardMessages.newInstance(strings[0]);
            final int result = JOptionPane.showOptionDialog(MainFrame.this, msg,
                title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                null, new Object[] {dfltOp, canOp}, canOp);

            switch (result) {
            case 0: // the default option
                // The new empty model is saved at once, so the workspace file is readable on the
                // next start.
                ws = new WorkspaceModel();
                ws.save(Settings.getWorkspaceFile(),
                    Settings.getWorkspaceEncoding());
                break;

            default:
                throw ex;
            }
        }

        try {
            cn = new ConnectionModel(Settings.getConnectionsFile());
        } catch (final Exception ex) {
            final String dfltOp = Localization.getLabel(strings[1]);
            final String canOp = Localization.getLabel(strings[3]);
            final String msg = StandardMessages.newInstance(strings[8],
                ex.getMessage());
            final String title = StandardMessages.newInstance(strings[6]);
            final int result = JOptionPane.showOptionDialog(MainFrame.this, msg,
                title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                null, new Object[] {dfltOp, canOp}, canOp);

            switch (result) {
            case 0: // the default option
                cn = new ConnectionModel();
                cn.save(Settings.getConnectionsFile(),
                    Settings.getConnectionsEncoding());
                break;

            default:
                throw ex;
            }
        }

        try {
            cfg = new ConfigModel(Settings.getConfigFile());
        } catch (final Exception ex) {
            final String dfltOp = Localization.getLabel(strings[1]);
            final String canOp = Localization.getLabel(strings[3]);
            final String msg = StandardMessages.newInstance(strings[7],
                ex.getMessage());
            final String title = StandardMessages.newInstance(strings[5]);
            final int result = JOptionPane.showOptionDialog(MainFrame.this, msg,
                title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                null, new Object[] {dfltOp, canOp}, canOp);

            switch (result) {
            case 0: // the default option
                // The default config is a classpath resource copied over the config file, which is
                // then reloaded; an error in that reload propagates.
                final InputStream instream = ClassLoader
                    .getSystemClassLoader().getResourceAsStream(strings[4]);
                try {
                    FileUtilities.copy(instream, Settings.getConfigFile());
                } finally {
                    instream.close();
                }
                cfg = new ConfigModel(Settings.getConfigFile());
                break;

            default:
                throw ex;
            }
        }

        // The desktop model is never read from a file and always starts new.
        dt = new DesktopModel();
    }

    /**
     * Both the constructor and its retry path call this. wsCtrl is built before dbCtrl, which
     * takes it, and actCtrl receives all the others. setActionResourcesAndUpdateActions therefore
     * runs only after everything it refers to exists.
     */
    private void createControllers() throws HelpSetException {
        dtCtrl = new DesktopController(dt, MainFrame.this);
        cnCtrl = new ConnectionController(cn, MainFrame.this);
        wsCtrl = new WorkspaceController(ws, dt, MainFrame.this);
        dbCtrl = new DatabaseController(cn, ws, dt, wsCtrl, MainFrame.this);
        frCtrl = new FindReplaceController(ws, dt, MainFrame.this);
        hpCtrl = new HelpController(MainFrame.this);
        actCtrl = new ActionController(ws, dt, cn, wsCtrl, dtCtrl, cnCtrl,
            dbCtrl, frCtrl, hpCtrl, MainFrame.this);
        actCtrl.setActionResourcesAndUpdateActions();
    }

    private void createViews() throws IOException {
        wsTreeView = new WorkspaceTreeView(ws, dt, wsCtrl, dtCtrl, actCtrl);
        dtView = new DesktopView(dt, cfg, ws, dtCtrl, MainFrame.this);
        fileMenu = new FileMenu(actCtrl);
        editMenu = new EditMenu(actCtrl);
        workspaceMenu = new WorkspaceMenu(actCtrl);
        connectionMenu = new ConnectionMenu(cn, cnCtrl, actCtrl);
        databaseMenu = new DatabaseMenu(actCtrl);
        windowMenu = new WindowMenu(dt, dtCtrl, actCtrl);
        helpMenu = new HelpMenu(actCtrl);
        // The views link back to the controllers only after dtView exists, so these calls must
        // stay last.
        dtCtrl.setView(dtView);
        actCtrl.setView(dtView);
        frCtrl.setView(dtView);
    }

    /**
     * Shows the same choice as a failed workspace load, but strips HTML tags from the message.
     * Choosing the first option deletes the workspace file and saves a fresh model in its place.
     * Any other result rethrows ex, which ends construction.
     */
    private void cleanWorkspace(final Exception ex) throws Exception {
        final String dfltOp = Localization.getLabel(strings[1]);
        final String canOp = Localization.getLabel(strings[3]);
        final String msg = StandardMessages.newInstance(strings[2],
            TextUtilities.removeHTMLTag(ex.getMessage()));
        final String title = StandardMessages.newInstance(strings[0]);
        final int result = JOptionPane.showOptionDialog(MainFrame.this, msg,
            title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null,
            new Object[] {dfltOp, canOp}, canOp);

        switch (result) {
        case 0: // the default option
            Settings.getWorkspaceFile().delete();
            ws = new WorkspaceModel();
            ws.save(Settings.getWorkspaceFile(),
                Settings.getWorkspaceEncoding());
            break;

        default:
            throw ex;
        }
    }
}
