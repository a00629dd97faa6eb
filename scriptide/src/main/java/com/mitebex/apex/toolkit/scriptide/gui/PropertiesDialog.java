/*
 * Base for modal property dialogs built on a JOptionPane with OK and Cancel. A subclass must call
 * buildGUI before the dialog is shown. OK runs updateFromDialog: if it succeeds the dialog closes
 * with Response.ok, and if it throws, the error is reported and the dialog stays open. Cancel and
 * the window's close button both end with Response.cancel, and each showing starts again from
 * cancel.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal dialog that edits the properties of an item. On OK the entered
 * values are applied by {@link #updateFromDialog()}; if they are rejected,
 * the error is shown and the dialog stays open.
 */
public abstract class PropertiesDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /** The user's answer. */
    public enum Response {ok, cancel}

    private Component parent;
    private JOptionPane optionPane;
    /**
     * Starts as cancel, so any close other than a successful OK reports cancel.
     */
    private Response response = Response.cancel;

    protected PropertiesDialog(Component parent) {
        super(JOptionPane.getFrameForComponent(parent), true);
        this.parent = parent;
    }

    /** Sets the title and the content of the dialog. */
    protected void buildGUI(String title, JComponent content) {
        optionPane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        setContentPane(optionPane);
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                Object value = optionPane.getValue();
                // The option pane fires this when a button sets its value; resetting to
                // UNINITIALIZED_VALUE fires it too, and that case is ignored here.
                if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())
                        && value != JOptionPane.UNINITIALIZED_VALUE) {
                    if (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION) {
                        try {
                            updateFromDialog();
                            response = Response.ok;
                            setVisible(false);
                        } catch (InvalidPropertiesException ex) {
                            ErrorHandler.nonfatalInform(PropertiesDialog.this, ex);
                            // Resetting the value lets the next OK press fire a change again,
                            // since setting the same value twice fires no event.
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        }
                    } else {
                        response = Response.cancel;
                        setVisible(false);
                    }
                }
            }
        });
        // Closing the window goes through the option pane as CANCEL_OPTION, so the listener
        // handles it like the Cancel button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                optionPane.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION));
            }
        });
        setTitle(title);
        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    public void setVisible(boolean visible) {
        // Resetting here lets one dialog be shown again after an earlier answer; it uses
        // optionPane, which only buildGUI sets, so buildGUI must have run first.
        if (visible) {
            response = Response.cancel;
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
        super.setVisible(visible);
    }

    /** Returns how the user closed the dialog. */
    public Response getResponse() {
        return response;
    }

    /** Applies the entered values to the edited item. */
    protected abstract void updateFromDialog() throws InvalidPropertiesException;
}
