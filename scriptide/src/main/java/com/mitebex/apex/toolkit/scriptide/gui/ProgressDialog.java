package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A dialog that displays the status of a long running task.  The dialog is
 * modal and shows an indicator on the progress of the task.
 */
public class ProgressDialog extends JDialog {
    private static final long serialVersionUID = 5332855028555907966L;

    private Runnable runnable;
    private Thread thread;
    private boolean canceled;
    private boolean complete;
    private JLabel noteLabel;
    private JProgressBar bar;
    private JOptionPane optionPane;
    private JButton cancelButton;
    private JButton closeButton;

    private static final String[] strings;
    static {
        final String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Create a new instance of this class.
     *
     * @param title
     *            the title for the dialog
     * @param parentComponent
     *            the parent frame component
     * @param runnable
     *            the task that will be run in a background thread
     */
    public ProgressDialog(final String title, final Component parentComponent,
            final Runnable runnable) {
        super(JOptionPane.getFrameForComponent(parentComponent), title, true);

        Validator.nonnull(runnable);

        this.runnable = runnable;
        noteLabel = new JLabel(Localization.getLabel(strings[4]));
        bar = new JProgressBar();
        bar.setIndeterminate(true);

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(noteLabel, strings[3]);
        panel.add(bar, strings[1]);

        cancelButton = new JButton(Localization.getLabel(strings[0]));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                canceled = true;
                if (thread != null && thread.isAlive()) {
                    thread.interrupt();
                }
            }
        });
        closeButton = new JButton(Localization.getLabel(strings[2]));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
            }
        });

        optionPane = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE);
        optionPane.setOptions(new Object[] {cancelButton});
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(parentComponent);
    }

    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            thread = new Thread(runnable);
            thread.start();
        }
        super.setVisible(visible);
    }

    /**
     * @param note
     *            text displayed during progress
     */
    public void setNote(final String note) {
        noteLabel.setText(note);
        pack();
    }

    /**
     * @return if the dialog is canceled
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Cancel the operation.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * @return if the dialog is complete
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Complete the operation.
     */
    public void complete() {
        complete = true;
        bar.setIndeterminate(false);
        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setValue(100);

        optionPane.setOptions(new Object[] {closeButton});
        pack();
    }
}
