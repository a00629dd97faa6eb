package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog box that alerts the user that an {@link Exception} was thrown when trying to compile
 * a {@link WSScript}, and asks them for a yes/no response.
 * 
 */
public class ValidationExceptionDialog extends JDialog {
    private static final long serialVersionUID = 9203878292082319118L;

    public enum Response {yes, no}

    private JLabel locationLabel;
    private JTextArea exceptionArea;
    private JOptionPane optionPane;

    /**
     * Creates a new, initially invisible <code>ValidationExceptionDialog</code> with the
     * <code>Frame</code> of the specified component as its parent.
     * 
     * @param parent the <code>Component</code> used to determine the <code>Frame</code>
     *     in which the dialog is displayed; if the <code>Frame</code> has no
     *     <code>Frame</code> parent, a default <code>Frame</code> owner is used
     */
    public ValidationExceptionDialog(Component parent) {
        super(JOptionPane.getFrameForComponent(parent), true); //Make the dialog modal, so it will block further input until used

        // Labels
        JPanel labels = new JPanel(new BorderLayout());
        
        locationLabel = new JLabel(StandardMessages.newInstance(
                messages[2], messages[3], messages[9], messages[4], messages[11]));
        labels.add(locationLabel, messages[6]);
        
        exceptionArea = new JTextArea(
                Settings.getExceptionTraceSize().height, Settings.getExceptionTraceSize().width);
        exceptionArea.setEditable(false);
        JScrollPane exceptionScroll = new JScrollPane(exceptionArea);
        labels.add(exceptionScroll, messages[5]);
        
        labels.add(new JLabel(StandardMessages.newInstance(messages[8])), messages[7]);

        // Create a JOptionPane
        optionPane = new JOptionPane(labels,
                JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);

        // Set the JOptionPane as the contentPane.
        setContentPane(optionPane);

        // Disable the default close operation and handle it below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Handle window closing correctly.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                /*
                 * Instead of directly closing the window,
                 * we're going to change the JOptionPane's
                 * value property.
                 */
                optionPane.setValue(new Integer(JOptionPane.NO_OPTION));
            }
        });

        // Handle value change
        optionPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();

                    if ((prop.equals(""))
                     && (optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE)) {
                        setVisible(false); //Hide the dialog
                    }
                }
            }
        );

        setTitle(StandardMessages.newInstance(messages[10]));
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Set the dialog visibility. If it is becoming visible, then uninitialize the {@link JOptionPane}.
     */
    public void setVisible(boolean flag) {
        if (flag) { //Dialog is becoming visible
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
        
        super.setVisible(flag);
    }
    
    /**
     * Returns the user's response to the dialog.
     * @return the user's response to the dialog
     */
    public Response getResponse() {
        int optionValue = (Integer)optionPane.getValue();
        
        switch (optionValue) {
        case JOptionPane.YES_OPTION: return Response.yes;
        case JOptionPane.NO_OPTION: return Response.no;
        default: throw StandardExceptions.newInstance(
                IllegalStateException.class, messages[0], optionValue);
        }
    }

    /**
     * Set the script associated with the {@link Exception}.
     * @param script the script
     */
    public void setScript(WSScript script) {
        Validator.nonnull(script);

        //Get the script type, version, and package
        WSScriptType scriptType = (WSScriptType)script.getParent();
        if (scriptType == null) throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[1]);
        
        WSPackageVersion version = (WSPackageVersion)scriptType.getParent();
        if (version == null) throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[1]);
        
        WSScriptPackage scriptPackage = (WSScriptPackage)version.getParent();
        if (scriptPackage == null) throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[1]);

        //Set the location label
        locationLabel.setText(StandardMessages.newInstance(messages[2], scriptPackage.getName(),
                version.getVersion(), scriptType.getType().toString(), script.getName()));
    }
    
    /**
     * Set the {@link Exception}.
     * @param e the exception causing this warning
     */
    public void setException(Exception e) {
        Validator.nonnull(e);
        exceptionArea.setText(e.getMessage());
    }

    // Message strings, stored encoded
    private static final String[] messages = new String[] {
        decode(""), //0
        decode(""), //1
        decode(""), //2
        decode(""), //3
        decode(""), //4
        decode(""), //5
        decode(""), //6
        decode(""), //7
        decode(""), //8
        decode(""), //9
        decode(""), //10
        decode("") //11
    };

    /**
     * Decodes a string that was XOR-encoded with a repeating five-character key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 120; break;
            case 1: key = 114; break;
            case 2: key = 39; break;
            case 3: key = 16; break;
            default: key = 16; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
