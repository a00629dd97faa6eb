/*
 * Presents the workspace tree model in a scrolling JTree and turns tree gestures into controller
 * calls. Each selection change is copied into the workspace controller, and then the action
 * controller refreshes its actions, so menu and popup entries follow the selected node. A popup
 * trigger first selects the node under the mouse, which runs that same listener, and then shows
 * the four item actions; a double click on a script node fires the open action.
 */
package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ActionController;
import com.mitebex.apex.toolkit.scriptide.gui.desktop.DesktopController;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the workspace as a tree. Selecting a node selects its item in the
 * workspace, a double click opens a script, and a right click shows the
 * item's actions.
 */
public class WorkspaceTreeView extends JScrollPane {
    private static final long serialVersionUID = 1L;

    private final JTree tree;

    public WorkspaceTreeView(final WorkspaceModel ws, final DesktopModel dt, final WorkspaceController wsCtrl,
            final DesktopController dtCtrl, final ActionController actCtrl) {
        Validator.nonnull(ws);
        Validator.nonnull(dt);
        Validator.nonnull(wsCtrl);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(actCtrl);

        tree = new JTree(ws.getTreeModel());
        tree.setCellRenderer(new CellRenderer(ws, dt));
        // Single selection keeps the workspace selection to at most one item.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = tree.getSelectionPath();
                // A null path, as when the selection is cleared, or a node that is not a WSItem
                // both clear the workspace selection.
                if (path != null && path.getLastPathComponent() instanceof WSItem) {
                    wsCtrl.select((WSItem) path.getLastPathComponent());
                } else {
                    wsCtrl.clearSelection();
                }
                // Runs after the workspace selection is updated, so the actions see the new state.
                actCtrl.updateActions();
            }
        });

        // The popup holds the action controller's own action objects, so their enabled state is
        // the one updateActions sets.
        final JPopupMenu popup = new JPopupMenu();
        popup.add(actCtrl.getPropertiesAction());
        popup.add(actCtrl.getSaveScriptsAction());
        popup.add(actCtrl.getValidateAction());
        popup.add(actCtrl.getDeleteItemAction());

        tree.addMouseListener(new MouseAdapter() {
            // Platforms differ on whether the press or the release is the popup trigger, so both
            // events are checked.
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // A double click opens only when it lands on a script node; clicks on empty space
                // give a null path and do nothing.
                if (e.getClickCount() == 2 && path != null && path.getLastPathComponent() instanceof WSScript) {
                    actCtrl.getFileOpenAction().actionPerformed(
                        new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null));
                }
            }

            private void showPopup(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.isPopupTrigger() && path != null) {
                    // Selecting before showing makes the popup actions apply to the clicked node
                    // rather than to the previous selection.
                    tree.setSelectionPath(path);
                    popup.show(tree, e.getX(), e.getY());
                }
            }
        });
        setViewportView(tree);
    }
}
