/*
 * Modal dialog that lists the database script tree and passes check-out, delete and refresh
 * requests for the one selected node to the DatabaseController. The tree starts without a model
 * and shows nothing until setModel supplies one. Every button action runs inside a wrapper that
 * reports an exception as a nonfatal error on this dialog instead of letting it reach the event
 * thread.
 */
package com.mitebex.apex.toolkit.scriptide.gui.database;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the database's script tree; the selected node can be checked out
 * into the workspace or deleted from the database.
 */
public class CheckOutDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final DatabaseController dbCtrl;
    /**
     * A null model leaves the tree empty until setModel is called.
     */
    private final JTree tree = new JTree((TreeModel) null);

    public CheckOutDialog(DatabaseController dbCtrl, JFrame parent) {
        super(parent, Localization.getLabel("checkoutdialog_Title"), true);
        Validator.nonnull(dbCtrl);
        this.dbCtrl = dbCtrl;
        // Single selection makes the last selected path component the only node any button acts
        // on.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JPanel buttons = new JPanel();
        buttons.add(button("checkoutdialog_CheckOut", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Node node = getSelectedNode();
                if (node != null) {
                    // The dialog is hidden before checkOut runs, so while the check-out proceeds
                    // the modal dialog no longer blocks its parent frame.
                    setVisible(false);
                    CheckOutDialog.this.dbCtrl.checkOut(node);
                }
            }
        }));
        buttons.add(button("checkoutdialog_Delete", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Node node = getSelectedNode();
                if (node != null) {
                    // Deleting leaves the dialog open, so further nodes can be handled in the same
                    // session.
                    CheckOutDialog.this.dbCtrl.delete(node);
                }
            }
        }));
        buttons.add(button("checkoutdialog_Refresh", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Refresh only asks the controller to rebuild; the dialog reloads nothing itself,
                // and the tree shows whatever model it is given.
                CheckOutDialog.this.dbCtrl.rebuildModel();
            }
        }));
        buttons.add(button("checkoutdialog_Close", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }));
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Shows the given database tree. */
    public void setModel(TreeModel model) {
        tree.setModel(model);
    }

    private JButton button(String key, final ActionListener listener) {
        JButton button = new JButton(Localization.getLabel(key));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Catches Exception, not Throwable, so a failing controller call becomes an error
                // message while Errors still propagate.
                try {
                    listener.actionPerformed(e);
                } catch (Exception ex) {
                    ErrorHandler.nonfatalInform(CheckOutDialog.this, ex);
                }
            }
        });
        return button;
    }

    private Node getSelectedNode() {
        Object node = tree.getLastSelectedPathComponent();
        // Null when nothing is selected or the selected component is not a Node, so the buttons
        // then do nothing.
        return node instanceof Node ? (Node) node : null;
    }
}
