/*
 * Builds the Connection menu from the three shared connection actions and a separator, then
 * refills the rest each time the menu opens with one radio item for each connection in the model.
 * Choosing an item asks the connection controller to select that connection, and the radio state
 * mirrors the model's selection at the moment the menu opened.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionInfo;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.ConnectionModel;
import com.mitebex.apex.toolkit.scriptide.gui.connection.ConnectionController;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The Connection menu: the connection actions, then one item a connection
 * to select it.
 */
public class ConnectionMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    private static final String labelKey = "connectionmenu_Label";
    /**
     * The three actions and the separator occupy indices 0 to 3; adding or removing a fixed entry
     * in the constructor means changing this too, or addConnections removes the wrong components.
     */
    private static final int FIRST_CONNECTION_INDEX = 4;

    private final ConnectionModel cn;
    private final ConnectionController cnCtrl;

    public ConnectionMenu(ConnectionModel cn, ConnectionController cnCtrl, ActionController actCtrl) {
        super(Localization.getLabel(labelKey));
        Validator.nonnull(cn);
        Validator.nonnull(cnCtrl);
        Validator.nonnull(actCtrl);
        this.cn = cn;
        this.cnCtrl = cnCtrl;
        setMnemonic(Localization.getMnemonic(labelKey));
        add(actCtrl.getNewConnectionAction());
        add(actCtrl.getEditConnectionAction());
        add(actCtrl.getDeleteConnectionAction());
        addSeparator();
        // Rebuilding each time the menu is opened keeps the list current without listening to the
        // model.
        addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                addConnections();
            }

            public void menuDeselected(MenuEvent e) {/* Do nothing. */}

            public void menuCanceled(MenuEvent e) {/* Do nothing. */}
        });
    }

    private void addConnections() {
        // Removes the previous connection items and keeps the fixed entries; with no connections
        // the menu ends at the separator.
        while (getMenuComponentCount() > FIRST_CONNECTION_INDEX) {
            remove(FIRST_CONNECTION_INDEX);
        }
        // A fresh group for each rebuild lets at most one connection item be checked.
        ButtonGroup group = new ButtonGroup();
        for (Enumeration<ConnectionInfo> e = cn.getConnections(); e.hasMoreElements();) {
            // Declared final so the listener below can capture it.
            final ConnectionInfo info = e.nextElement();
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(info.getName());
            // Compares by identity, so only the exact instance the model holds as its selection is
            // checked.
            item.setSelected(cn.hasSelection() && cn.getSelection() == info);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    cnCtrl.select(info);
                }
            });
            group.add(item);
            add(item);
        }
    }
}
