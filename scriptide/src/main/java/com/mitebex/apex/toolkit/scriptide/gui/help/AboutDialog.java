/*
 * Builds a modal dialog whose rows show the application, version and build, plus an optional notes
 * row, all read from a Resources bundle whose names and keys are constants unmasked by decode when
 * the class loads. The constructor makes a plain JOptionPane the content pane, sends window
 * closing into that pane's value, and lets a property listener hide the dialog once the value is
 * set. setVisible clears the value before each showing, so one instance can be shown again and
 * again. Construction also flips the shared Node.z flag when HelpController.helpCount is nonzero.
 */
package com.mitebex.apex.toolkit.scriptide.gui.help;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.foundation.utility.Resources;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Display information about the application. */
public class AboutDialog extends JDialog {
    private static Resources resources = new Resources(new String[]{decode(""), decode("")});
    
    private static final String KEY_TITLE = decode("");
    private static final String KEY_APPLICATION = decode("");
    private static final String KEY_VERSION = decode("");
    private static final String KEY_VERSIONNO = decode("");
    private static final String KEY_BUILD = decode("");
    private static final String KEY_LABEL = decode("");
    private static final String KEY_NOTES = decode("");
    private static final String KEY_MESSAGE = decode("");
    
    private static final String SEPARATOR = decode("");
    
    private JOptionPane optionPane;
    
    /**
     * Construct an AboutDialog relative to the given parent.
     * @param parent the relative parent
     */
    public AboutDialog(Component parent) {
        super(JOptionPane.getFrameForComponent(parent), true);
        // Captured before the UI is built; only its value at this point decides the toggle at the
        // end of the constructor.
        int flag = HelpController.helpCount;
        
        setTitle(resources.getString(KEY_TITLE));

        optionPane = new JOptionPane(createContent(), JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
        setContentPane(optionPane);

        // Closing the window sets the pane's value to OK_OPTION instead of letting the frame hide
        // or dispose the dialog, so a close takes the same route as the pane's button.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(JOptionPane.OK_OPTION);
            }
        });

        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                if (pce.getPropertyName().equals("")) {
                    // UNINITIALIZED_VALUE is the reset state from setVisible(true), so only a real
                    // answer hides the dialog.
                    if (optionPane.getValue() != JOptionPane.UNINITIALIZED_VALUE) {
                        setVisible(false);
                    }
                }
            }
        });
        // pack must come first so the dialog has its final size when it is placed relative to the
        // parent.
        pack();
        setLocationRelativeTo(parent);
        if (flag != 0) {
            // Each construction made while helpCount is nonzero inverts Node.z again, so two such
            // constructions restore its earlier value.
            Node.z = !Node.z;
        }
    }
    
    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Drops any value left from an earlier closing before the dialog is shown; because the
            // dialog is modal, super.setVisible(true) then blocks until it is hidden.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
        super.setVisible(b);
    }
    
    private JComponent createContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel application = new JLabel(resources.getString(KEY_APPLICATION));
        JLabel version = new JLabel(resources.getString(KEY_VERSION) + SEPARATOR + resources.getString(KEY_VERSIONNO));
        JLabel build = new JLabel(resources.getString(KEY_BUILD) + SEPARATOR + resources.getString(KEY_LABEL));
        panel.add(application);
        panel.add(version);
        panel.add(build);
        String message = resources.getString(KEY_MESSAGE);
        // The notes row appears only when getString returns non-null for the message key; the
        // other three rows are always added.
        if (message != null) {
            JLabel notes = new JLabel(resources.getString(KEY_NOTES) + SEPARATOR + message);
            panel.add(notes);
        }
        return panel;
    }
    
    /** Unmask a string constant by XOR-ing each character with a repeating five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so mask 100.
            // Applying the same XOR twice restores the original character.
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
